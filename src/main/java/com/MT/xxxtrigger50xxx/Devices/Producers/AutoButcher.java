/*
 * A powered device that culls adult animals within 16 blocks down to MineMain.butcherAmount per
 * entity type, killing one animal per action with a sword from its inputs and moving the loot into
 * its outputs. Each action checks power, an empty output slot and a sword, then groups nearby
 * adults by type and kills the first animal of the first group over the limit. The sword is worn
 * and the action power is paid only when an animal is killed.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps "Auto Butcher Amount" adults of each kind of animal in range alive and butchers the
 * rest, one per action.
 */
public class AutoButcher extends Device {

	private static final long serialVersionUID = 7571974070728037040L;

	public AutoButcher(Location loc) {
		super(loc);
		setMaterial("RED_NETHER_BRICK_SLAB");

		deviceName = "Auto Butcher";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(5);

		useAutoSlots();
		setPollutionGen(5);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will butcher nearby adult animals over a set amount of each kind!");
		lore.add("- This requires a sword to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");

		lore.add("- Drops collected are placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 16 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_SWORD, 0.5);
	}

	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}
			// Output space is checked before the kill, because loot that cannot be stored stays on
			// the ground.
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}

			ItemStack sword = getPlainInputItem("_SWORD");
			if (sword == null) {
				spawnInactiveParticles();
				setFailReason("Missing Sword");
				return;
			}

			HashMap<EntityType, ArrayList<Animals>> adults = new HashMap<>();
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				if (entity instanceof Animals && ((Animals)entity).isAdult() && !entity.isDead()) {
					// computeIfAbsent creates the list for the first adult of a type, so each list
					// holds all living adults of one type in range.
					adults.computeIfAbsent(entity.getType(), type -> new ArrayList<>()).add((Animals)entity);
				}
			}

			for (ArrayList<Animals> kind : adults.values()) {
				// With butcherAmount 2, three cows give a size of 3 > 2, so one cow dies; with two
				// left, that group is skipped on later actions.
				if (kind.size() <= MineMain.butcherAmount) continue;

				// Groups are visited in HashMap order, so which kind is culled first is not fixed.
				Animals animal = kind.get(0);
				// The location is saved before the kill so that the loot search and the sound use
				// the spot where the animal died.
				Location at = animal.getLocation();
				animal.setHealth(0);

				// The loot is dropped when the animal dies. Each drop near it takes an empty
				// output slot while one is left; the rest stays on the ground.
				for (Entity entity : at.getWorld().getNearbyEntities(at, 1.5, 1.5, 1.5)) {
					// Any loose item within 1.5 blocks is taken, not only this animal's loot, but
					// items marked "NO PICKUP" are left in place.
					if (!(entity instanceof Item) || entity.isDead() || entity.hasMetadata("NO PICKUP")) continue;
					if (getOutputSlot() == -1) break;
					outputItem(((Item)entity).getItemStack());
					entity.remove();
					// The output stacks are merged after each item, before the next free-slot
					// check.
					MineUtil.mergeItemStacks(getInventory(), getOutSlots());
				}

				// Unlike the pickaxe devices, no damage amount is passed here.
				MineUtil.damageItemStack(sword, getLocation(), getInventory());
				consumeActionPower();
				playSoundNearby(MineMain.closeDistance, at, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1, 1);
				return;
			}
			// Reached when no type has more adults in range than the limit; the sword and the
			// power are untouched.
			setFailReason("Not enough animals");
		}
	}
}
