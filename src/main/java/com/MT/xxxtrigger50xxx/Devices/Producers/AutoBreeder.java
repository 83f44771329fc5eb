/*
 * A powered device that feeds adult animals within 16 blocks from its input slots so that pairs
 * enter love mode. Each action scans nearby entities and keeps the first eligible animal of each
 * entity type waiting in a map. When a second animal of that type appears, it checks for two
 * matching food items, spends them, puts both animals into love mode and pays the action power. If
 * no pair can be fed, the fail reason tells whether animals or food were missing.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class AutoBreeder extends Device {

	private static final long serialVersionUID = 7571974070728037039L;

	public AutoBreeder(Location loc) {
		super(loc);
		setMaterial("MOSSY_STONE_BRICK_SLAB");

		deviceName = "Auto Breeder";
		setActionTimer(10);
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
		lore.add("- Will feed nearby animals so they breed!");
		lore.add("- This requires their breeding food to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- One pair of animals is fed each action.");
		lore.add("- Range is limited to 16 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.WHEAT, 0.5);
	}

	/**
	 * Renamed items are never used as food, and the amount check passes over empty stacks.
	 */
	private static boolean isFood(Animals animal, ItemStack stack) {
		return stack.getAmount() > 0 && !stack.getItemMeta().hasDisplayName() && animal.isBreedItem(stack.getType());
	}

	/**
	 * Puts the first two adults of one kind that can breed and are not in love already into love
	 * mode, using one food item from the inputs for each.
	 */
	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}

			// Set once two animals of a kind are found.
			boolean hasAnimals = false;
			HashMap<EntityType, Animals> waiting = new HashMap<>();
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				// Dead, young, already-in-love or non-breeding animals never enter the waiting
				// map, so neither half of a pair can be one of them.
				if (!(entity instanceof Animals) || entity.isDead()) continue;
				Animals animal = (Animals)entity;
				if (!animal.isAdult() || !animal.canBreed() || animal.isLoveMode()) continue;

				// Pairs are matched by EntityType: the first animal of a type waits in the map and
				// the next one of that type becomes its mate.
				Animals mate = waiting.get(animal.getType());
				if (mate == null) {
					waiting.put(animal.getType(), animal);
					continue;
				}
				hasAnimals = true;

				// Both mates eat, so the inputs must hold two of their food.
				int food = 0;
				for (ItemStack stack : getInputItems()) {
					if (isFood(animal, stack)) food += stack.getAmount();
				}
				// With fewer than two items, for example one wheat for two cows, this pair is
				// skipped and the scan goes on, so a pair of another type further on can still be
				// fed.
				if (food < 2) continue;
				// The inputs are read again for each of the two items, so both can come from one
				// stack, or from two stacks when the first holds only one.
				for (int fed = 0; fed < 2; fed++) {
					for (ItemStack stack : getInputItems()) {
						if (isFood(animal, stack)) {
							useInputItem(stack, 1);
							break;
						}
					}
				}

				// 600 ticks is 30 seconds at the normal 20 ticks per second.
				animal.setLoveModeTicks(600);
				mate.setLoveModeTicks(600);
				consumeActionPower();
				// Returning here limits each action to one pair.
				return;
			}

			spawnInactiveParticles();
			setFailReason(hasAnimals ? "Missing food" : "No animals");
		}
	}
}
