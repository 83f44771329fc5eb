package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Chops the logs within 8 blocks sideways, from 2 below it to 30 above it. After a scan that
 * finds no log it waits 12 actions before scanning again, unless a tree grows nearby
 * (MinetorioListener.onTreeGrow calls resetCooldown).
 */
public class AutoLogger extends Device {

	private static final long serialVersionUID = 7571974070728037036L;

	/**
	 * Actions left to skip before the next scan.
	 */
	private int cooldown = 0;

	public AutoLogger(Location loc) {
		super(loc);
		setMaterial("COBBLED_DEEPSLATE_SLAB");

		deviceName = "Auto Logger";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(3);

		useAutoSlots();
		setPollutionGen(5);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will chop down any nearby trees!");
		lore.add("- This requires an axe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");

		lore.add("- Logs collected are placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 8 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_AXE, 0.5);
	}

	/**
	 * Makes the next action scan for logs at once.
	 */
	public void resetCooldown() {
		cooldown = 0;
	}

	/**
	 * Each log chopped costs the action power and one use of the first plain axe. It stops when
	 * power, output space or the axe runs out.
	 */
	public void action() {
		// Counts down before the power check, so the wait passes even while unpowered.
		if (cooldown > 0) {
			cooldown--;
			setFailReason("Waiting for trees");
			return;
		}
		if (isPowered()) {
			if (getPlainInputItem("_AXE") == null) {
				spawnInactiveParticles();
				setFailReason("Missing Axe");
				return;
			}

			boolean found = false;
			Block center = getLocation().getBlock();
			// 33 layers by 17 by 17 is 9537 blocks scanned per scan.
			for (int y = -2; y <= 30; y++) {
				for (int x = -8; x <= 8; x++) {
					for (int z = -8; z <= 8; z++) {
						Block block = center.getRelative(x, y, z);
						// Matches any material whose name ends in "_LOG", including stripped logs.
						if (!block.getType().toString().endsWith("_LOG")) continue;
						// Set before the break, so a break that fails never starts the cooldown.
						found = true;

						// The axe is looked up again each time, since one that breaks leaves the inventory.
						if (!breakWithInputTool(block, "_AXE")) {
							return;
						}
					}
				}
			}
			if (!found) {
				cooldown = 12;
				setFailReason("No trees");
			}
		}
	}
}
