/*
 * Turns dirt into mud and concrete powder into concrete using piped water. Each action needs
 * power, at least WATER_PER_ITEM water and output space. It then takes one item from the first
 * input that can be infused, removes the water and outputs one converted item. Other inputs are
 * passed over, and a fail reason is set when none qualify.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;

/**
 * Infuses items with piped water, one item per action: concrete powder becomes concrete and dirt
 * becomes mud.
 */
public class Infuser extends Device {

	private static final long serialVersionUID = 7571974070728037049L;

	/** Water used for each infused item. */
	private static final int WATER_PER_ITEM = 10;

	public Infuser(Location loc) {
		super(loc);
		setMaterial("AMETHYST_BLOCK");

		deviceName = "Infuser";
		setActionTimer(2);
		setGridRange(5);
		setUseUI(true);
		setIdlePower(1);
		setActionPower(5);
		setPollutionGen(2);

		// Holds up to 1000 water, enough for 100 items at 10 each.
		addLiquidType(LiquidType.WATER, 1000);

		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Infuses items with water piped into it.");
		lore.add("- Concrete powder becomes concrete, dirt becomes mud.");
		lore.add("- Uses " + WATER_PER_ITEM + " water for each item.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();
		// Shows the current and the maximum water in the info lore.
		lore.add(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER) + "/" + getMaxLiquid(LiquidType.WATER)));
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.WATER_BUCKET, 1.0);
	}

	/**
	 * The infused form of a material, or null if it cannot be infused.
	 */
	private static Material infusedType(Material type) {
		if (type.equals(Material.DIRT)) return Material.MUD;
		// Strips "_POWDER" from the name, so WHITE_CONCRETE_POWDER becomes WHITE_CONCRETE; a name
		// with no matching material gives null and the input is skipped.
		if (type.toString().endsWith("_CONCRETE_POWDER")) return Material.matchMaterial(type.toString().replace("_POWDER", ""));
		return null;
	}

	@Override
	public void action() {
		if (!hasActionPower()) {
			return;
		}

		// Water is checked before output space, so a dry infuser reports the missing water.
		if (getStoredLiquid(LiquidType.WATER) < WATER_PER_ITEM) {
			setFailReason("Not Enough Water");
			return;
		}

		if (!makeOutputSpace()) {
			return;
		}

		for (ItemStack input : getInputItems()) {
			Material infused = infusedType(input.getType());
			if (infused == null) continue;

			// Exactly one item and 10 water are used per action, whatever the size of the stack.
			useInputItem(input, 1);
			removeLiquid(LiquidType.WATER, WATER_PER_ITEM);
			// The output is a new stack of one, and it carries none of the input's metadata.
			outputItem(new ItemStack(infused));

			consumeActionPower();
			playSoundNearby(MineMain.nearDistance, getLocation(), Sound.ITEM_BUCKET_EMPTY, 0.5f, 1f);
			return;
		}

		setFailReason("Nothing to infuse");
		spawnInactiveParticles();
	}
}
