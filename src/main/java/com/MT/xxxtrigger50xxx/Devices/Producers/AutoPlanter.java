/*
 * Each action checks every block within 8 sideways and 2 up or down. It plants a crop on each
 * farmland or soul sand block with air above, for as long as matching seeds and grid power last.
 * getCrop links a seed and a soil to a crop block. The same call both filters the input stacks and
 * picks the block to place, so a seed is taken only for soil it can grow on. When seeds run out
 * for one soil type, that is recorded and the scan goes on, so other soil types can still be
 * planted.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

/**
 * Plants seeds from its input slots on empty farmland (nether wart on soul sand) within 8 blocks
 * sideways and 2 up or down.
 */
public class AutoPlanter extends Device {

	private static final long serialVersionUID = 7571974070728037035L;

	public AutoPlanter(Location loc) {
		super(loc);
		setMaterial("MOSSY_COBBLESTONE_SLAB");

		deviceName = "Auto Planter";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(2);

		useAutoSlots();
		setPollutionGen(2);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will plant seeds on any nearby empty farmland!");
		lore.add("- Takes wheat seeds, carrots, potatoes and beetroot seeds.");
		lore.add("- Nether wart is planted on soul sand.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Range is limited to 8 blocks.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.WHEAT_SEEDS, 0.5);
	}

	/**
	 * The crop block a seed item grows into on the given soil, or null.
	 */
	private static Material getCrop(Material seed, Material soil) {
		if (soil.equals(Material.FARMLAND)) {
			if (seed.equals(Material.WHEAT_SEEDS)) return Material.WHEAT;
			// Example: CARROT on FARMLAND gives CARROTS, while CARROT on SOUL_SAND falls through
			// to null.
			if (seed.equals(Material.CARROT)) return Material.CARROTS;
			if (seed.equals(Material.POTATO)) return Material.POTATOES;
			if (seed.equals(Material.BEETROOT_SEEDS)) return Material.BEETROOTS;
		}
		if (soil.equals(Material.SOUL_SAND) && seed.equals(Material.NETHER_WART)) return Material.NETHER_WART;
		return null;
	}

	/**
	 * Each planted seed costs the action power. It stops when power runs out.
	 */
	public void action() {
		if (isPowered()) {
			boolean missingSeeds = false;
			Block center = getLocation().getBlock();
			// The scan covers 5 × 17 × 17 = 1445 blocks per action, centred on the device.
			for (int y = -2; y <= 2; y++) {
				for (int x = -8; x <= 8; x++) {
					for (int z = -8; z <= 8; z++) {
						Block soil = center.getRelative(x, y, z);
						Material soilType = soil.getType();
						if (!soilType.equals(Material.FARMLAND) && !soilType.equals(Material.SOUL_SAND)) continue;
						Block above = soil.getRelative(BlockFace.UP);
						if (!above.getType().isAir()) continue;

						// The filter depends on this soil's type. On soul sand only nether wart
						// matches, and on farmland only the four field seeds match.
						ItemStack seed = getPlainInputItem(stack -> getCrop(stack.getType(), soilType) != null && stack.getAmount() > 0);
						if (seed == null) {
							missingSeeds = true;
							continue;
						}
						// Power is checked for each planting. Running out ends the action at once,
						// without setting the "Missing Seeds" reason.
						if (!getGrid().hasPower(getActionPower())) {
							return;
						}
						// getCrop cannot return null here, because the filter already accepted
						// this seed for this soil.
						above.setType(getCrop(seed.getType(), soilType));
						useInputItem(seed, 1);
						consumeActionPower();
					}
				}
			}
			if (missingSeeds) {
				spawnInactiveParticles();
				setFailReason("Missing Seeds");
			}
		}
	}
}
