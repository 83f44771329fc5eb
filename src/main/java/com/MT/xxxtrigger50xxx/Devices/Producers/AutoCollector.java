package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;

/**
 * Moves dropped items within 8 blocks into its output slots.
 */
public class AutoCollector extends Device {

	private static final long serialVersionUID = 7571974070728037041L;

	public AutoCollector(Location loc) {
		super(loc);
		setMaterial("SMOOTH_SANDSTONE_SLAB");

		deviceName = "Auto Collector";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(2);

		useAutoSlots();
		setPollutionGen(1);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will collect any nearby dropped items!");
		lore.add("- Items on belts are left alone.");
		lore.add("- Items collected are placed into the output slots.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 8 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.HOPPER, 0.5);
	}

	/**
	 * Moves dropped items in range into empty output slots while any are left, paying the action
	 * power once when something was collected. Belt items ("NO PICKUP") and, with EliteMobs,
	 * items it marks to be ignored are skipped, as a mover's AIR input does.
	 */
	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}

			boolean collected = false;
			// Half-sizes, so the box is 17 blocks on each side.
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 8, 8, 8)) {
				if (!(entity instanceof Item) || entity.isDead()) continue;
				if (entity.hasMetadata("NO PICKUP") || (MineMain.usingEliteMobs && entity.hasMetadata("betterdrops_ignore"))) continue;
				// Items moved before the slots filled up stay collected, and the action is still
				// paid.
				if (getOutputSlot() == -1) {
					setFailReason("No output space");
					break;
				}
				outputItem(((Item)entity).getItemStack());
				entity.remove();
				MineUtil.mergeItemStacks(getInventory(), getOutSlots());
				collected = true;
			}

			// The charge is the same for one item or many.
			if (collected) {
				consumeActionPower();
			}
		}
	}
}
