/*
 * Each action counts up. When the device is powered and has grid power and a free output slot, it
 * gives 1 or 2 feathers from the first adult, living chicken within 16 blocks that has not been
 * plucked in the last 60 actions. The cooldown map stores, for each chicken's UUID, the action
 * count at which it was plucked. Entries are removed once they are 60 actions old.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class AutoPlucker extends Device {

	private static final long serialVersionUID = 7571974070728037038L;

	/**
	 * The action count at which each chicken was last plucked. Transient, so it is null after
	 * deserialization and every chicken can be plucked again.
	 */
	private transient HashMap<UUID, Long> plucked = null;
	/**
	 * This counter is transient, so it starts at 0 again after loading, together with the emptied
	 * cooldown map.
	 */
	private transient long actions = 0;

	public AutoPlucker(Location loc) {
		super(loc);
		setMaterial("DIORITE_SLAB");

		deviceName = "Auto Plucker";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(3);

		useAutoSlots();
		setPollutionGen(3);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will pluck feathers from any nearby chicken!");
		lore.add("- A chicken can be plucked once every 5 minutes.");

		lore.add("- Feathers collected are placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 16 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.FEATHER, 0.5);
	}

	/**
	 * Plucks 1 or 2 feathers from the first adult chicken in range not plucked in the last 60
	 * actions (5 minutes).
	 */
	public void action() {
		// The count goes up before the power check, so cooldowns keep running while the device is
		// unpowered.
		actions++;
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}
			// A result of -1 means there is no free output slot, so nothing is plucked.
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}
			if (plucked == null) {
				plucked = new HashMap<>();
			}

			// Example: a chicken plucked at action 10 is removed at action 70, since 70 − 10 = 60,
			// and can then be plucked again.
			plucked.values().removeIf(last -> actions - last >= 60);
			// The search box reaches 16 blocks each way from the device in every axis.
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				if (!(entity instanceof Chicken) || !((Chicken)entity).isAdult() || entity.isDead()) continue;
				if (plucked.containsKey(entity.getUniqueId())) continue;

				plucked.put(entity.getUniqueId(), actions);
				outputItem(new ItemStack(Material.FEATHER, TUMaths.rollRange(1, 2)));
				// Merging the output stacks combines the new feathers with partial feather stacks
				// already there.
				MineUtil.mergeItemStacks(getInventory(), getOutSlots());

				consumeActionPower();
				playSoundNearby(MineMain.closeDistance, entity.getLocation(), Sound.ENTITY_CHICKEN_EGG, 1, 1);
				// Only one chicken is plucked per action.
				return;
			}
			setFailReason("No chickens ready");
		}
	}
}
