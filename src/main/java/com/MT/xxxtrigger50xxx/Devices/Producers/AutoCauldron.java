/*
 * A powered device that turns a full cauldron on one of its six sides into a filled bucket,
 * spending one empty bucket from its inputs and resetting the cauldron to empty. Each action
 * checks power, an empty output slot and a bucket, then walks the faces in order and handles only
 * the first full cauldron it finds. getFilledBucket decides both whether a cauldron counts as full
 * and which bucket it yields.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.inventory.ItemStack;

/**
 * Empties a full cauldron next to it (or below or above it) into an empty bucket from its
 * inputs, leaving an empty cauldron.
 */
public class AutoCauldron extends Device {

	private static final long serialVersionUID = 7571974070728037042L;

	/**
	 * The order of the side checks is below first, then the four sides, then above, so when two
	 * cauldrons are full the one earlier in this list is emptied first.
	 */
	private static final BlockFace[] faces = {BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP};

	public AutoCauldron(Location loc) {
		super(loc);
		setMaterial("MUD_BRICK_SLAB");

		deviceName = "Auto Cauldron";
		setActionTimer(2);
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
		lore.add("- Fills buckets from full cauldrons touching it.");
		lore.add("- Works with water, lava and powder snow.");
		lore.add("- This requires empty buckets to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Each filled bucket is placed into its own output slot.");
		lore.add("- Output slots are the bottom row of slots.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.WATER_BUCKET, 0.5);
	}

	/**
	 * The bucket a full cauldron fills, or null when the block is not a full cauldron.
	 */
	private static Material getFilledBucket(Block block) {
		Material type = block.getType();
		// A lava cauldron is not checked for a level and always counts as full.
		if (type.equals(Material.LAVA_CAULDRON)) {
			return Material.LAVA_BUCKET;
		}
		if (type.equals(Material.WATER_CAULDRON) || type.equals(Material.POWDER_SNOW_CAULDRON)) {
			Levelled level = (Levelled)block.getBlockData();
			// Water and powder snow cauldrons fill in levels; a cauldron below its maximum level
			// yields nothing and is skipped.
			if (level.getLevel() >= level.getMaximumLevel()) {
				return type.equals(Material.WATER_CAULDRON) ? Material.WATER_BUCKET : Material.POWDER_SNOW_BUCKET;
			}
		}
		return null;
	}

	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}
			// An empty slot is required because each filled bucket goes into a slot of its own,
			// and it is checked before the cauldron is changed.
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}

			// The amount check keeps empty stacks from being chosen as the bucket.
			ItemStack bucket = getPlainInputItem(stack -> stack.getType().equals(Material.BUCKET) && stack.getAmount() > 0);
			if (bucket == null) {
				spawnInactiveParticles();
				setFailReason("Missing Bucket");
				return;
			}

			Block device = getLocation().getBlock();
			for (BlockFace face : faces) {
				Block cauldron = device.getRelative(face);
				Material filled = getFilledBucket(cauldron);
				if (filled == null) continue;

				// Emptying the cauldron, using a bucket and outputting the filled one run back to
				// back with no check between them, relying on the output slot confirmed above.
				cauldron.setType(Material.CAULDRON);
				useInputItem(bucket, 1);
				outputItem(new ItemStack(filled));

				consumeActionPower();
				playSoundNearby(MineMain.closeDistance, cauldron.getLocation(), Sound.ITEM_BUCKET_FILL, 1, 1);
				return;
			}
			// None of the six neighbours is full, so the bucket and the power are untouched.
			setFailReason("No full cauldron");
		}
	}

	public static void addRecipe() {
		// The instance built with a null location is used only to get its item stack for the
		// recipe.
		ItemStack stack = new AutoCauldron(null).getDeviceStack();
		MineRecipes.addAutoRecipeDefault(stack, Material.CAULDRON);
	}
}
