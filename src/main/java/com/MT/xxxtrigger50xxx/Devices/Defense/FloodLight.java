/*
 * Lights a fixed cone of spots in front of the device with LIGHT blocks while it is powered and a
 * player is near. The pattern is worked out once from the block's facing and stored as location
 * strings. These are parsed into Locations whenever the transient cache is empty. Lights are
 * placed once per powered stretch and removed when power drops or cleanup runs.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class FloodLight extends Device {

	private static final long serialVersionUID = 1114975555558037017L;
	private transient Item item = null;
	/**
	 * Persisted pattern; once filled, it is never rebuilt.
	 */
	private ArrayList<String> lightLocations = new ArrayList<String>();
	private transient ArrayList<Location> bakedLoctions = new ArrayList<Location>();
	/**
	 * Persisted, so lights already placed are not placed again after a reload while the device
	 * stays powered.
	 */
	private boolean lightsSpawned = false;

	public FloodLight(Location loc) {
		super(loc);
		setMaterial("DISPENSER");
		deviceName = "Flood Light";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(false);
		setRefreshInv(false);
		setIdlePower(3);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Covers a massive area with light.");
		lore.add("- Light is only created in air spaces.");
		lore.add("- Only works when powered.");
		return lore;
	}

	public void updateUI() {

	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.REDSTONE_LAMP, 1.0);
	}

	/**
	 * Only positions that still hold LIGHT are cleared, so blocks placed there since are left
	 * alone.
	 */
	public void cleanup() {
		if (item != null)
			item.remove();
		if (bakedLoctions != null && bakedLoctions.size() > 0) {
			for (Location loc : bakedLoctions) 
				if (loc.getBlock().getType().equals(Material.LIGHT)) 
					loc.getBlock().setType(Material.AIR);
		}
	}

	@Override
	public void action() {
		
		if(bakedLoctions == null)
			bakedLoctions = new ArrayList<Location>();

		// With no player within distantDistance nothing changes, and the lights stay in whatever
		// state they were.
		if (TUMaths.isPlayerNearby(getLocation(), MineMain.distantDistance)) {
			if (isPowered()) {

				// Make light pattern - only done once
				if (lightLocations.size() == 0) {

					// Casts the block data to Directional, so the device block must have a facing.
					Directional dis = ((Directional) getLocation().getBlock().getBlockData());

					Block center = getLocation().getBlock();
					for (int i = 0; i < 5; i++)
						center = center.getRelative(dis.getFacing());

					BlockFace facing = dis.getFacing();
					BlockFace leftFace = TUMaths.rotateBlockFace(facing, 90);
					BlockFace rightFace = TUMaths.rotateBlockFace(facing, 270);

					int cone = 2;
					Location lastLeft = null, lastRight = null, left, right;

					int spacing = 3;

					// Thirteen steps of 3 blocks, starting 8 blocks out and ending 44 blocks out.
					// For i from 0 to 12 the side lights widen from 2 to 6 blocks off centre. From
					// 15 to 30 they run straight ahead from the last pair, and at 33 and 36 only
					// the centre is lit, giving 35 locations in all.
					for (int i = 0; i < 38; i += spacing) {
						center = center.getRelative(dis.getFacing(), spacing);
						if (i <= 32) {
							if (i <= 12) {
								left = center.getRelative(leftFace, cone).getLocation();
								right = center.getRelative(rightFace, cone).getLocation();
								lightLocations.add(TUMaths.locationString(left));
								lightLocations.add(TUMaths.locationString(right));
								lastLeft = left;
								lastRight = right;
								cone++;
							} else {
								left = lastLeft.getBlock().getRelative(facing, spacing).getLocation();
								right = lastRight.getBlock().getRelative(facing, spacing).getLocation();
								lastLeft = left;
								lastRight = right;
								lightLocations.add(TUMaths.locationString(left));
								lightLocations.add(TUMaths.locationString(right));
							}
						}
						lightLocations.add(TUMaths.locationString(center));

					}
				}

				// Bake out the light locations for performance.
				if (bakedLoctions.size() == 0) {
					// The cache is empty after a reload because it is transient, so the strings
					// are parsed again.
					for (String str : lightLocations) 
						bakedLoctions.add(TUMaths.getStringLocation(str));
				}

				//Spawn lights
				if (lightsSpawned == false) {
					// Set first, so placement runs once per powered stretch even when no spot can
					// take a light.
					lightsSpawned = true;
					for (Location loc : bakedLoctions) 
						if (canSpawnLight(loc.getBlock().getType()))
							loc.getBlock().setType(Material.LIGHT);
				}

			} else if (lightsSpawned) {
				lightsSpawned = false;
				for (Location loc : bakedLoctions) 
					if (loc.getBlock().getType().equals(Material.LIGHT)) 
						loc.getBlock().setType(Material.AIR);
			}
		}
	}

	/**
	 * Only air, short grass, tall grass and snow are replaced, so lights never overwrite other
	 * blocks.
	 */
	private boolean canSpawnLight(Material mat) {
		if (mat.equals(Material.AIR) || mat.equals(Material.TALL_GRASS) || mat.equals(Material.SHORT_GRASS) || mat.equals(Material.SNOW))
			return true;
		return false;
	}

	/**
	 * Builds the Basic Assembler recipe, a redstone lamp above a dropper, only when no RecipeData
	 * exists yet for the stack.
	 */
	public static void addRecipe() {
		ItemStack stack = new FloodLight(null).getDeviceStack();

		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();

			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);

			recipe.shape("R", "D");
			recipe.setIngredient('D', Material.DROPPER);
			recipe.setIngredient('R', Material.REDSTONE_LAMP);
			data.setRecipe(recipe);

			data.setCraftingDevice("Basic Assembler");

			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}

}
