/*
 * Shows its grid's power figures read-only. Each updateUI call builds the lore of one observer
 * item at slot 13 from the grid's last generated and consumed power, potentials, battery charge,
 * power and connection count. The other slots from 0 to 26 are filled with gold panes. addDevice
 * registers the class under its spaced name, lists its stack in the POWER item category, and
 * creates the recipe data once.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Shows the power figures of the grid it is connected to; the UI is redrawn each second while open.
 */
public class PowerMeter extends Device {

	private static final long serialVersionUID = -3911232797254451316L;

	/**
	 * Serves as the device name, the deviceClasses key and the item menu name, so all three stay
	 * in step.
	 */
	private static String classSpacedNamed = "Power Meter";

	public PowerMeter(Location loc) {
		super(loc);
		setMaterial("OBSERVER");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		// Zero idle and action power, so the meter never draws from the grid it measures.
		setIdlePower(0);
		setActionPower(0);
		setOpenable(true);
		setGridRange(10);
		setUseUI(true);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shows the power made, used and stored");
		lore.add("- by the grid it is connected to.");
		return lore;
	}

	@Override
	public void updateUI() {
		ArrayList<String> gridInfo = new ArrayList<String>();
		PowerGrid grid = getGrid();
		// Without a grid the item shows a single red line and no figures.
		if (grid != null) {
			gridInfo.add(MineUtil.colon(" Power Production", grid.getLastGenerate() + ""));
			gridInfo.add(MineUtil.colon(" Power Usage", grid.getLastConsume() + ""));
			// Uses the last tick's figures. With 120 made and 150 used the net is -30, shown in
			// red; zero is red too, because only a value above 0 turns green.
			int netRate = grid.getLastGenerate() - grid.getLastConsume();
			gridInfo.add(MineUtil.colon(" Net Power", (netRate > 0 ? ChatColor.GREEN : ChatColor.RED) + "" + netRate));
			gridInfo.add(MineUtil.colon(" Potential Generation", grid.getPotentialGeneration() + ""));
			gridInfo.add(MineUtil.colon(" Potential Load", grid.getPotentialLoad() + ""));
			// Stored charge over capacity, each shortened by simplifyNumber.
			gridInfo.add(MineUtil.colon(" Stored Power", TUMaths.simplifyNumber(grid.batteryPower()) + "/" + TUMaths.simplifyNumber(grid.batteryMaxCapacity())));
			gridInfo.add(MineUtil.colon(" Grid Power", grid.getPower() + ""));
			gridInfo.add(MineUtil.colon(" Grid Connections", grid.gridSize() + ""));
		} else {
			gridInfo.add(MineItems.redBold() + " No Grid Connection");
		}
		Inventory inv = getInventory();
		inv.setItem(13, TUItems.setModelData(TUItems.createItem(Material.OBSERVER, MineItems.whiteBold() + "Grid Information", gridInfo), 9524));
		ItemStack gPane = MainMenu.createGoldPane();
		// Covers slots 0 to 26, skipping 13 so the info item is not overwritten.
		for (int i = 0; i <= 26; i++) {
			if (i != 13) inv.setItem(i, gPane);
		}
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerMeter.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerMeter(null).getDeviceStack(), false);

		// A second instance supplies the stack used for the recipe lookup and result.
		ItemStack stack = new PowerMeter(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// The recipe is created only when no RecipeData exists yet: iron plates around glass, a
		// comparator and redstone, made in the Basic Assembler.
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("IGI", "ICI", "IRI");
			recipe.setIngredient('I', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('G', Material.GLASS);
			recipe.setIngredient('C', Material.COMPARATOR);
			recipe.setIngredient('R', Material.REDSTONE);
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
