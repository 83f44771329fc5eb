/*
 * Deletes whole input stacks, one per action, and records each one as a negative amount in the
 * item log. It walks the input slots in order and empties the first slot holding a valid item,
 * then consumes action power and plays a fire sound. When every input slot is empty it sets a fail
 * reason instead.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;

/**
 * Destroys one input stack per action, at the cost of pollution.
 */
public class Incinerator extends Device {

	private static final long serialVersionUID = 7571974070728037048L;

	public Incinerator(Location loc) {
		super(loc);
		setMaterial("MAGMA_BLOCK");

		deviceName = "Incinerator";
		setActionTimer(2);
		setGridRange(5);
		setUseUI(true);
		setIdlePower(1);
		setActionPower(5);
		setPollutionGen(25);

		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Vaporizes any item put into its input slots.");
		lore.add("- Creates a lot of pollution while burning.");
		lore.add("- Input slots are the top row of slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.BLAZE_POWDER, 1.0);
	}

	@Override
	public void action() {
		if (!hasActionPower()) {
			return;
		}

		// No output space check is needed because nothing is produced.
		for (int slot : getInSlots()) {
			ItemStack input = getInventory().getItem(slot);
			if (!TUItems.isValid(input)) continue;

			// The whole stack is logged as a negative amount before the slot is cleared; for
			// example, a stack of 64 records -64.
			logItem(input.clone(), -input.getAmount());
			getInventory().setItem(slot, null);

			// Power is consumed only when a stack is actually destroyed.
			consumeActionPower();
			playSoundNearby(MineMain.nearDistance, getLocation(), Sound.BLOCK_FIRE_AMBIENT, 1f, 1f);
			return;
		}

		setFailReason("Nothing to incinerate");
		spawnInactiveParticles();
	}
}
