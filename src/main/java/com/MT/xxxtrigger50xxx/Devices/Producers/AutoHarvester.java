package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;

/**
 * Harvests fully grown wheat, carrots, potatoes, beetroots and nether wart within 8 blocks
 * sideways and 2 up or down. The crop block becomes air, so an auto planter can replant it.
 */
public class AutoHarvester extends Device {

	private static final long serialVersionUID = 7571974070728037034L;

	public AutoHarvester(Location loc) {
		super(loc);
		setMaterial("STONE_BRICK_SLAB");

		deviceName = "Auto Harvester";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(2);

		useAutoSlots();
		setPollutionGen(3);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will harvest any nearby fully grown crops!");
		lore.add("- This requires a hoe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");

		lore.add("- Crops collected are placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 8 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_HOE, 0.5);
	}

	private static boolean isCrop(Material mat) {
		return mat.equals(Material.WHEAT) || mat.equals(Material.CARROTS) || mat.equals(Material.POTATOES)
				|| mat.equals(Material.BEETROOTS) || mat.equals(Material.NETHER_WART);
	}

	/**
	 * Each harvested crop costs the action power and one use of the first plain hoe. It stops
	 * when power, output space or the hoe runs out.
	 */
	public void action() {
		if (isPowered()) {
			// Only checks that a hoe exists. Power and wear are handled per block by
			// breakWithInputTool.
			if (getPlainInputItem("_HOE") == null) {
				spawnInactiveParticles();
				setFailReason("Missing Hoe");
				return;
			}

			Block center = getLocation().getBlock();
			// 5 layers by 17 by 17 is 1445 blocks scanned per action.
			for (int y = -2; y <= 2; y++) {
				for (int x = -8; x <= 8; x++) {
					for (int z = -8; z <= 8; z++) {
						Block block = center.getRelative(x, y, z);
						if (!isCrop(block.getType())) continue;
						// Safe, because all five crops are Ageable.
						Ageable crop = (Ageable)block.getBlockData();
						if (crop.getAge() < crop.getMaximumAge()) continue;

						// The hoe is looked up again each time, since one that breaks leaves the inventory.
						if (!breakWithInputTool(block, "_HOE")) {
							// A failed break ends the whole scan. The next action starts again
							// from the bottom corner.
							return;
						}
					}
				}
			}
		}
	}
}
