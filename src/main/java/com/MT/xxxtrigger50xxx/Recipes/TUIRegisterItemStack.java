package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Base of the recipe viewer's save button. It sees the viewer's current selection, and every
 * ingredient it records with createComponent is written straight into the selected recipe.
 */
public abstract class TUIRegisterItemStack extends TUIComponent {

	/**
	 * The 3x3 grid, row by row.
	 */
	protected static final int[] CRAFTING_SLOTS = {10, 11, 12, 19, 20, 21, 28, 29, 30};

	/**
	 * The viewer's selected recipe, kept in step by the viewer.
	 */
	protected RecipeData selectedData;
	/**
	 * True when the viewer was opened for an item that has a tech-tree entry. Such recipes are not
	 * saved to file.
	 */
	protected boolean isMaterialRecipe = false;

	private TUIGuideScroller face;

	public TUIRegisterItemStack(int slot, ItemStack linkStack, boolean canEdit, TUIGuideScroller face, ItemStack pane, ArrayList<TUIComponent> comps) {
		super(slot, linkStack);
		this.face = face;
		// Only the selection at construction is copied here. Later changes come through
		// setSelected, after addRegister.
		this.selectedData = face.selectedData;
		face.addRegister(this);

		ItemStack forced = face.getForced();
		if (forced != null && forced.getItemMeta() != null && forced.getItemMeta().hasDisplayName()
				&& TechTree.getNeededTech(ChatColor.stripColor(forced.getItemMeta().getDisplayName())) != null) {
			isMaterialRecipe = true;
		}
	}

	public Inventory getInv() {
		return face.getInv();
	}

	public TUIComponent getComponent(int slot) {
		return face.getComponent(slot);
	}

	/**
	 * Shows the stack in that grid slot, then writes the whole grid into the selected recipe as a
	 * shaped recipe of exact items, one of each. Empty slots and the concrete and barrier markers
	 * are left out.
	 */
	public void createComponent(int slot, ItemStack stack) {
		TUIComponent comp = getComponent(slot);
		if (comp != null) {
			comp.setLinkedStack(stack.clone());
			comp.createItemStack();
		}
		if (selectedData == null) {
			return;
		}

		String[] shape = new String[3];
		HashMap<Character, ItemStack> ingredients = new HashMap<Character, ItemStack>();
		// Keys a to i in reading order. Every filled slot gets its own key, even when two slots
		// hold equal items.
		char key = 'a';
		for (int row = 0; row < 3; row++) {
			StringBuilder line = new StringBuilder();
			for (int col = 0; col < 3; col++) {
				ItemStack item = getInv().getItem(CRAFTING_SLOTS[row * 3 + col]);
				if (isIngredient(item)) {
					ItemStack one = item.clone();
					// Stack sizes in the grid are ignored; each ingredient counts as one item.
					one.setAmount(1);
					ingredients.put(key, one);
					line.append(key);
					key++;
				} else {
					// Empty and marker slots become spaces, so the shape is always three rows of
					// three.
					line.append(' ');
				}
			}
			shape[row] = line.toString();
		}

		// A new recipe with the same key replaces the selected one on every call.
		ShapedRecipe recipe = new ShapedRecipe(selectedData.getRecipeNameSpacedKey(), selectedData.getResult().clone());
		recipe.shape(shape);
		for (char car : ingredients.keySet()) {
			recipe.setIngredient(car, new RecipeChoice.ExactChoice(ingredients.get(car)));
		}
		selectedData.setRecipe(recipe);
	}

	private static boolean isIngredient(ItemStack item) {
		return TUItems.isValid(item) && !item.getType().equals(Material.LIME_CONCRETE)
				&& !item.getType().equals(Material.BARRIER) && !TUItems.getStrippedItemName(item).equals("Select Item");
	}

	/**
	 * The stack the viewer was opened for, or else the selected recipe's result. A result without
	 * a display name gets its material's name, so the recipe ID taken from it names the item.
	 */
	public ItemStack getForced() {
		if (face.getForced() != null) {
			return face.getForced();
		}
		// Needs a selection when the viewer was not opened for a stack.
		ItemStack result = selectedData.getResult().clone();
		if (!result.getItemMeta().hasDisplayName()) {
			TUItems.setName(result, MineUtil.formatMaterialName(result.getType()));
		}
		return result;
	}

	/**
	 * Success feedback after a saved recipe. A crafting-table recipe is registered again so the
	 * crafting table uses the new ingredients.
	 */
	public void win(Player player) {
		// A recipe without ingredients is not registered with the crafting table.
		if (!selectedData.getRecipe().getIngredientMap().isEmpty()) {
			selectedData.registerMCCraftingRecipe();
		}
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
		player.sendMessage(ChatColor.GREEN + "Recipe saved!");
	}
}
