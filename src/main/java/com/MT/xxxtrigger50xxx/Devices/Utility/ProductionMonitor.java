/*
 * Shows the per-minute item log of its grid. updateUI first fills slots 0 to 26 with gold panes.
 * It then places a barrier at 13 when there is no grid, or two concrete items at 11 and 15 whose
 * lore logLore builds from getMinuteLogType(true) for production and getMinuteLogType(false) for
 * consumption. The device draws 1 idle power; addRecipe creates its crafting-table recipe data
 * only when none exists.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Shows what its grid produced and consumed over the last minute, from the grid's item log.
 */
public class ProductionMonitor extends Device {

	private static final long serialVersionUID = -7741232797254451315L;

	public ProductionMonitor(Location loc) {
		super(loc);
		setMaterial("LECTERN");
		deviceName = "Production Monitor";
		setActionTimer(1);
		setIdlePower(1);
		setOpenable(true);
		setGridRange(10);
		setUseUI(true);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shows the items made and used per minute");
		lore.add("- by the devices on its power grid.");
		return lore;
	}

	@Override
	public void updateUI() {
		Inventory inv = getInventory();
		ItemStack gPane = MainMenu.createGoldPane();
		// Every slot gets a pane first, and the info items then overwrite their own slots.
		for (int i = 0; i <= 26; i++) {
			inv.setItem(i, gPane);
		}
		if (getGrid() == null) {
			inv.setItem(13, TUItems.createItem(Material.BARRIER, MineItems.redBold() + "No Grid Connection"));
			return;
		}
		inv.setItem(11, TUItems.createItem(Material.LIME_CONCRETE, MineItems.greenBold() + "Produced Per Minute", logLore(getGrid().getMinuteLogType(true))));
		inv.setItem(15, TUItems.createItem(Material.RED_CONCRETE, MineItems.redBold() + "Consumed Per Minute", logLore(getGrid().getMinuteLogType(false))));
	}

	/**
	 * One line per item, largest amount first, at most 20 lines. Material keys get readable names.
	 */
	private ArrayList<String> logLore(HashMap<String, Integer> log) {
		ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(log.entrySet());
		// Sorts by absolute size, largest first, so values 5, -12 and 3 list as -12, 5, 3.
		entries.sort((a, b) -> Math.abs(b.getValue()) - Math.abs(a.getValue()));
		ArrayList<String> lore = new ArrayList<String>();
		for (Map.Entry<String, Integer> entry : entries) {
			// Zero entries are skipped before the size check, so they never use up one of the 20
			// lines.
			if (entry.getValue() == 0) continue;
			if (lore.size() >= 20) break;
			String name = entry.getKey();
			// Keys that match a Material, such as "IRON_INGOT", are named through
			// formatMaterialName; any other key is shown as it is.
			Material material = Material.matchMaterial(name);
			if (material != null) name = MineUtil.formatMaterialName(material);
			// The absolute value is shown, so an entry displays without its sign.
			lore.add(MineUtil.colon(" " + name, Math.abs(entry.getValue()) + ""));
		}
		// An empty or all-zero log still gives the item one gray line.
		if (lore.size() == 0) lore.add(ChatColor.GRAY + " Nothing logged");
		return lore;
	}

	public static void addRecipe() {
		ItemStack stack = new ProductionMonitor(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// Crafted at a crafting table from glass, comparators, redstone and iron ingots; unlike
		// the other devices it is not marked premium.
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("GGG", "CRC", "III");
			recipe.setIngredient('G', Material.GLASS);
			recipe.setIngredient('C', Material.COMPARATOR);
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('I', Material.IRON_INGOT);
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
