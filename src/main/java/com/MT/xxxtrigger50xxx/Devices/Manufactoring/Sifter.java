/*
 * Sifts input items with the sifter table, one item per action. The first siftable input is rolled
 * for a result, one of it is used, and any result is output. Power is consumed and a sound played
 * even when the roll gives nothing.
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
 * Sifts items by the sifter table: each action uses one siftable input item and outputs what the
 * roll gives, if anything.
 */
public class Sifter extends Device {

	private static final long serialVersionUID = 7571974070728037047L;

	public Sifter(Location loc) {
		super(loc);
		setMaterial("SANDSTONE_SLAB");

		deviceName = "Sifter";
		setActionTimer(2);
		setGridRange(5);
		setUseUI(true);
		setIdlePower(1);
		setActionPower(3);
		setPollutionGen(2);

		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sifts sand and dirt for valuable resources.");
		lore.add("- The results can be viewed in the sifter table.");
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
		visualIconUpdate(nearbyPlayer, Material.SAND, 0.5);
	}

	@Override
	public void action() {
		// Output space is checked before any item is used.
		if (!hasActionPower() || !makeOutputSpace()) {
			return;
		}

		for (ItemStack input : getInputItems()) {
			if (!MinetorioTables.isSiftable(input)) continue;

			// The roll may give nothing, in which case the item is simply destroyed.
			ItemStack sifted = MinetorioTables.siftStack(input);
			// The roll is taken before the item is used, so it sees the stack as it was.
			useInputItem(input, 1);

			if (sifted != null) {
				outputItem(sifted);
			}

			// Power is charged for every item sifted, including rolls that give nothing.
			consumeActionPower();
			playSoundNearby(MineMain.nearDistance, getLocation(), Sound.BLOCK_SOUL_SOIL_BREAK, 0.5f, 1f);
			return;
		}

		setFailReason("Nothing to sift");
		spawnInactiveParticles();
	}
}
