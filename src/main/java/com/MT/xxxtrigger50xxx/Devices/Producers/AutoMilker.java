/*
 * A powered device that trades an empty bucket from its inputs for a milk bucket in its outputs
 * whenever an adult cow is within 16 blocks. The cow serves only as a condition and as the place
 * the sound plays; nothing about it changes, so the same cow can serve every action. Power, an
 * empty output slot and a bucket are all checked before the cow search.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class AutoMilker extends Device {

	private static final long serialVersionUID = 7571974070728037037L;

	public AutoMilker(Location loc) {
		super(loc);
		setMaterial("SMOOTH_QUARTZ_SLAB");

		deviceName = "Auto Milker";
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
		lore.add("- Will milk any nearby cow!");
		lore.add("- This requires empty buckets to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");

		lore.add("- Each milk bucket is placed into its own output slot.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 16 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.BUCKET, 0.5);
	}

	/**
	 * Fills one empty bucket from the first adult cow in range each action.
	 */
	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}
			// Checked before anything is used, because each milk bucket needs a slot of its own.
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}

			ItemStack bucket = getPlainInputItem(stack -> stack.getType().equals(Material.BUCKET) && stack.getAmount() > 0);
			if (bucket == null) {
				spawnInactiveParticles();
				setFailReason("Missing Bucket");
				return;
			}

			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				// The first living adult cow found is enough, and returning after it limits output
				// to one bucket per action.
				if (entity instanceof Cow && ((Cow)entity).isAdult() && !entity.isDead()) {
					useInputItem(bucket, 1);
					outputItem(new ItemStack(Material.MILK_BUCKET));

					consumeActionPower();
					playSoundNearby(MineMain.closeDistance, entity.getLocation(), Sound.ENTITY_COW_MILK, 1, 1);
					return;
				}
			}
			// Reached when no living adult cow is in range; neither the bucket nor the power is
			// used.
			setFailReason("No cows");
		}
	}
}
