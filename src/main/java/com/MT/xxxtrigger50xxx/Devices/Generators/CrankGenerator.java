/*
 * Turns player cranks into grid power. Code outside the class sets the public cranked flag. The
 * next action adds the power generation of 20 to the grid once and then clears the flag. addRecipe
 * builds a shaped crafting-table recipe for the device item, but only when no recipe data exists
 * for that item yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * A player cranks it with a right click, which costs one food point and sets cranked (the
 * listener does this). The next action turns one crank into one action of power.
 */
public class CrankGenerator extends Device {

	private static final long serialVersionUID = -1871409797254451315L;

	/**
	 * Written from outside and reset by every action, so several cranks within one action period
	 * still yield only one payout.
	 */
	public boolean cranked = false;

	public CrankGenerator(Location loc) {
		super(loc);
		setMaterial("GRINDSTONE");
		this.deviceName = "Crank Generator";
		setActionTimer(1);
		setGridRange(5);
		setStoreForm(false);
		setPowerGen(20);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Right click to crank it, this costs some hunger.");
		lore.add("- Each crank makes power for one second.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		setProducingPower(false);
		if (cranked && getGrid() != null) {
			getGrid().addPower(this, getPowerGen());
			setProducingPower(true);
		}
		// Cleared even when no power was added, so a crank made while no grid is attached is lost
		// rather than saved for later.
		cranked = false;
	}

	public static void addRecipe() {
		// A device with a null location is built only to get its item stack, which serves as the
		// recipe result and the lookup key.
		ItemStack stack = new CrankGenerator(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// When data already exists for this stack, nothing is rebuilt, so repeat calls do no work.
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("ILI", "CRC", "III");
			recipe.setIngredient('I', Material.IRON_INGOT);
			recipe.setIngredient('L', Material.LEVER);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('R', Material.REDSTONE);
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setPremiumRecipe(true);
			// The ID is the item's display name with its color codes stripped.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
