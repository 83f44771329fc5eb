package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * Mines the chunk it stands in, one block per action, layer by layer from the block below it
 * down to "Max Auto Miner Depth" layers. With "Miner Mode" 0 it mines virtually: the blocks are
 * left in place, their drops are scaled by "Virtual Mining Drop Scaling", and it starts over at
 * the top after the last layer.
 */
public class AutoMiner extends Device {

	private static final long serialVersionUID = 7571974070728037033L;

	/**
	 * The mining position: layer counts down from the block below the device and index walks the
	 * 256 columns of the chunk, x first.
	 */
	private int layer = 0, index = 0;
	/**
	 * Virtual blocks mined since loading, up to 100. With "Virtual Mining Warmup" the drops are
	 * scaled by warmup/100, so a freshly loaded miner starts slowly.
	 */
	private transient int warmup = 0;

	public AutoMiner(Location loc) {
		super(loc);
		setMaterial("GRANITE_SLAB");

		deviceName = "Auto Miner";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(2);
		setActionPower(6);

		useAutoSlots();
		setPollutionGen(20);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Mines out the chunk it is placed in, layer by layer downwards.");
		lore.add("- This requires a pickaxe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");

		lore.add("- Each block mined is placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_PICKAXE, 0.5);
	}

	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add(MineUtil.colon(" Mode", MineMain.miningMode == 0 ? "Virtual" : "Physical"));
		lore.add(MineUtil.colon(" Layer", layer + "/" + MineMain.miningMaxDepth));
		return lore;
	}

	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}

			ItemStack pick = getPlainInputItem("_PICKAXE");
			if (pick == null) {
				spawnInactiveParticles();
				setFailReason("Missing pickaxe");
				return;
			}

			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}

			// Read on every action, so a change to the mode takes effect at once.
			boolean virtual = MineMain.miningMode == 0;
			Block target = findNextBlock(virtual);
			if (target == null) {
				setFailReason(layer >= MineMain.miningMaxDepth ? "Finished mining" : "Nothing to mine");
				return;
			}

			Collection<ItemStack> drops = target.getDrops(pick);
			if (virtual) {
				drops = scaleDrops(drops);
			}
			if (!outputDrops(drops)) {
				return;
			}
			// Virtual mining leaves the block, so the same chunk can be mined again after the
			// restart.
			if (!virtual) {
				target.setType(Material.AIR);
			}
			// Advanced only after a successful output, so a full output retries the same block.
			advance();

			MineUtil.damageItemStack(pick, getLocation(), getInventory(), MineMain.pickaxeDMG);
			consumeActionPower();
			playSoundNearby(MineMain.closeDistance, getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 0.8f);
		}
	}

	/**
	 * Walks at most one layer's worth of positions and returns the first mineable block without
	 * moving past it. Physical mining stops after the last layer, virtual mining starts over.
	 */
	private Block findNextBlock(boolean virtual) {
		Location loc = getLocation();
		// Rounds down to a multiple of 16, also for negative coordinates. For example, x = -5
		// gives -16.
		int minX = (loc.getBlockX() >> 4) << 4;
		int minZ = (loc.getBlockZ() >> 4) << 4;
		// Bounded to 256 positions per action, so a layer full of air takes at most one action to
		// skip.
		for (int steps = 0; steps < 256; steps++) {
			if (layer >= MineMain.miningMaxDepth) {
				if (!virtual) {
					return null;
				}
				layer = 0;
				index = 0;
			}
			// For example, index 37 gives a column 5 east and 2 south of the chunk corner, at 1 +
			// layer blocks below the device.
			Block block = loc.getWorld().getBlockAt(minX + index % 16, loc.getBlockY() - 1 - layer, minZ + index / 16);
			if (AutoBreaker.isBreakable(block)) {
				return block;
			}
			advance();
		}
		return null;
	}

	private void advance() {
		index++;
		if (index >= 256) {
			index = 0;
			layer++;
		}
	}

	/**
	 * Multiplies each drop amount by the drop scaling (and the warmup), rounding the fraction up
	 * by chance: 1.5 gives 1 or 2 at even odds.
	 */
	private ArrayList<ItemStack> scaleDrops(Collection<ItemStack> drops) {
		double scale = MineMain.vmDropScaling;
		if (MineMain.virtualMiningWarmpUp) {
			if (warmup < 100) {
				warmup++;
			}
			// At warmup 1 the scaling is a hundredth of its value. It reaches the full value after
			// 100 blocks.
			scale = scale * warmup / 100;
		}
		ArrayList<ItemStack> scaled = new ArrayList<>();
		for (ItemStack drop : drops) {
			double amount = drop.getAmount() * scale;
			int whole = (int)amount;
			// For example, 1 * 0.3 gives 0 plus a 30% chance of 1.
			if (TUMaths.rollRange(0d, 1d) < amount - whole) {
				whole++;
			}
			// Drops that come out at zero are left out of the result.
			if (whole > 0) {
				// Capped at one full stack.
				drop.setAmount(Math.min(whole, drop.getMaxStackSize()));
				scaled.add(drop);
			}
		}
		return scaled;
	}
}
