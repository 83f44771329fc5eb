/*
 * A powered device that breaks the next breakable block in the area searched by findInArea, using
 * a pickaxe from its inputs, and stores the drops. Each action checks power, then the pickaxe,
 * then for a target, then whether the drops fit. Only after the drops are stored does it clear the
 * block, wear the pickaxe and run consumeActionPower. isBreakable is static and is also used by
 * AutoMiner to pick which blocks to mine.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * Breaks the blocks of the same rectangle an AutoPlacer fills, top layer first, with a pickaxe
 * from its input slots. The drops go to its output slots.
 */
public class AutoBreaker extends AutoPlacer {

	private static final long serialVersionUID = 7571974070728037032L;

	public AutoBreaker(Location loc) {
		super(loc);
		setMaterial("POLISHED_DEEPSLATE_SLAB");

		deviceName = "Auto Breaker";
		setActionTimer(2);
		setActionPower(4);
		setPollutionGen(5);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Breaks the blocks in a rectangle, one each action.");
		lore.add("- This requires a pickaxe to be in the input slots to operate.");
		lore.add("- The width, length, height and side are set in its menu.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Drops are placed into the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.STONE_PICKAXE, 0.5);
	}

	/**
	 * Unbreakable blocks, liquids and the blocks of devices, movers and belts are left alone.
	 */
	static boolean isBreakable(Block block) {
		Material mat = block.getType();
		// Negative hardness marks unbreakable blocks such as bedrock; air, water and lava are
		// excluded because they are not solid blocks to take.
		if (mat.isAir() || mat.equals(Material.WATER) || mat.equals(Material.LAVA) || mat.getHardness() < 0) {
			return false;
		}
		Location loc = block.getLocation();
		// A device, belt or mover at the location is left in place, so the breaker does not
		// dismantle the factory around it.
		return !Device.isDevice(loc) && Belt.getBelt(loc) == null && !Mover.isMover(loc);
	}

	public void action() {
		if (isPowered()) {
			// consumeActionPower runs only after a block is broken, so none of the early returns
			// below pays the action power.
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}

			ItemStack pick = getPlainInputItem("_PICKAXE");
			if (pick == null) {
				spawnInactiveParticles();
				setFailReason("Missing pickaxe");
				return;
			}

			// isBreakable is the filter for the search; null means no block in the area passes it.
			Block target = findInArea(true, block -> isBreakable(block));
			if (target == null) {
				setFailReason("Nothing to break");
				return;
			}

			// When the drops do not fit, the block stays and neither the pickaxe nor the power is
			// touched, so the block can be tried again on a later action.
			if (!outputDrops(target.getDrops(pick))) {
				return;
			}
			target.setType(Material.AIR);

			MineUtil.damageItemStack(pick, getLocation(), getInventory(), MineMain.pickaxeDMG);
			consumeActionPower();
			playSoundNearby(MineMain.closeDistance, getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 1f);
		}
	}

	public static void addRecipe() {
		// The instance built with a null location is used only to get its item stack for the
		// recipe.
		ItemStack stack = new AutoBreaker(null).getDeviceStack();
		MineRecipes.addAutoRecipeDefault(stack, Material.IRON_PICKAXE);
	}
}
