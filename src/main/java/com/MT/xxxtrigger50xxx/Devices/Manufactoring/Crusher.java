/*
 * Crushes input items with the crusher table, one product per action. Each action first makes
 * output space, then uses the first input the table can crush: it takes that input's required
 * count and outputs one copy of the product. Power is consumed only when something is crushed.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MinetorioTables;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;

/**
 * Crushes items by the crusher table: each action takes the needed amount of the first
 * crushable input and makes one crushed product.
 */
public class Crusher extends Device {

	private static final long serialVersionUID = 7571974070728037046L;

	public Crusher(Location loc) {
		super(loc);
		setMaterial("GRINDSTONE");

		deviceName = "Crusher";
		setActionTimer(2);
		setGridRange(5);
		setUseUI(true);
		setIdlePower(1);
		setActionPower(5);
		setPollutionGen(5);

		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Crushes items down, such as stone into gravel and gravel into sand.");
		lore.add("- The recipes can be viewed in the crusher table.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GRAVEL, 1.0);
	}

	@Override
	public void action() {
		// Output space is checked before any input is used.
		if (!hasActionPower() || !makeOutputSpace()) {
			return;
		}

		for (ItemStack input : getInputItems()) {
			// A null product marks this item as not crushable, so the next input is tried.
			ItemStack crushed = MinetorioTables.crushStack(input);
			if (crushed == null) continue;

			// Takes as many items as the table asks for this input, then outputs a clone so the
			// table's own stack is not handed out.
			useInputItem(input, MinetorioTables.crushCount(input));
			outputItem(crushed.clone());

			consumeActionPower();
			playSoundNearby(MineMain.nearDistance, getLocation(), Sound.BLOCK_PISTON_EXTEND, 0.5f, 1f);
			return;
		}

		// Reached only when no input can be crushed.
		setFailReason("Nothing to crush");
		spawnInactiveParticles();
	}
}
