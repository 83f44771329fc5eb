/*
 * A storage device with no action or menu logic of its own. The constructor marks all 27 slots as
 * both input and clickable and turns on the standard mover behaviour. addChestRecipe builds the
 * crafting recipe shared by the logistic chests, and RequesterChest.addRecipe calls it with blue
 * dye in place of red.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * A 27-slot storage device. Logistic robots of the roboports on its grid take whole stacks from
 * it. Movers use all its slots both ways.
 */
public class ProviderChest extends Device {

	private static final long serialVersionUID = 7571974070728037040L;

	public ProviderChest(Location loc) {
		super(loc);
		setMaterial("RED_SHULKER_BOX");
		deviceName = "Provider Chest";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		standardMoverBehavior = true;
		// These are slots 0 to 26 inclusive, which is 27 slots, the full inventory.
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for (int i = 0; i <= 26; i++) {
			slots.add(i);
		}
		setInputSlots(slots);
		setClickableSlots(slots);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Logistic robots take items from this chest.");
		lore.add("- It must share a power grid with a roboport.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
	}

	public static void addRecipe() {
		ItemStack stack = new ProviderChest(null).getDeviceStack();
		addChestRecipe(stack, Material.RED_DYE);
	}

	/**
	 * The recipe of the logistic chests, told apart by their dye. It is only built when no recipe
	 * makes the stack yet.
	 */
	static void addChestRecipe(ItemStack stack, Material dye) {
		RecipeData data = RecipeData.getRecipeData(stack);
		// The recipe is built only when no recipe data exists yet for this stack, so calling
		// addRecipe again does not build a second one.
		if (data == null) {
			data = new RecipeData();
			// The key comes from the new data's file name, so each recipe gets its own key.
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Layout: iron plates fill the top corners and the bottom row, the dye sits top
			// centre, the circuits are on both sides, and the chest is in the centre.
			recipe.shape("IDI", "ECE", "III");
			// ExactChoice accepts only the exact component item, while the dye and chest slots
			// accept any item of their material.
			recipe.setIngredient('I', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('D', dye);
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('C', Material.CHEST);
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			// The recipe ID is the stack's display name with the colour codes stripped.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
