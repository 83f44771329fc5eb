/*
 * Crafts the item produced by a chosen recipe data file using "Advanced Assembler" recipes. Solid
 * ingredients come from the input slots and liquid ingredients from per-type tanks. getTargetCraft
 * turns the selected file name into a cached result stack. action gathers every assembler recipe
 * whose result matches that stack, splits each recipe's ingredients into items and summed liquid
 * amounts, and crafts with the first recipe whose items and liquids are all on hand, draining
 * liquids only after craftFromInputs reports success. Tallies from the last attempt are kept in
 * transient maps so updateUI can show needed against stored amounts.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * Crafts the selected "Advanced Assembler" recipe like the Basic Assembler. Ingredients named
 * "LIQUID:TYPE:AMOUNT" are taken from the liquid tanks instead of the input slots.
 */
public class AdvancedAssembler extends Device {

	private static final long serialVersionUID = 7571974070728037044L;

	/**
	 * Name of the selected recipe data file, saved with the device; null means nothing is
	 * selected, and getTargetCraft clears it when the file can no longer be loaded.
	 */
	public String recipeDataFileName = null;

	/**
	 * Transient, so after the device is loaded it is rebuilt from recipeDataFileName on first use.
	 */
	public transient ItemStack cachedTarget = null;
	/**
	 * Name of the file that cachedTarget was built from; when it differs from recipeDataFileName,
	 * the target is reloaded.
	 */
	private transient String cachedFileName = null;

	// Tallies of the last craft attempt, shown in the information lore.
	private transient HashMap<ItemStack, Integer> lastIngredients = new HashMap<>();
	/**
	 * Transient fields come back null after deserialization, so these tallies are read through
	 * null-safe paths rather than assumed present.
	 */
	private transient HashMap<ItemStack, Integer> lastStored = new HashMap<>();
	private transient HashMap<LiquidType, Integer> lastLiquids = new HashMap<>();

	/**
	 * Sets up a crafter-slot device that accepts every liquid type, each with a capacity of 1000.
	 */
	public AdvancedAssembler(Location loc) {
		super(loc);

		setMaterial("SMITHING_TABLE");

		deviceName = "Advanced Assembler";

		setActionTimer(5);
		setGridRange(0);
		setUseUI(true);
		setIdlePower(2);
		setActionPower(10);
		setPollutionGen(10);

		// Same layout as the Basic Assembler.
		useCrafterSlots();

		// Every liquid can be piped in, as liquid recipes may name any type.
		for (LiquidType type : LiquidType.values()) {
			addLiquidType(type, 1000);
		}
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add(MineItems.descColor + "- Attempts to craft the item in the craft slot.");
		lore.add(MineItems.descColor + "- Uses resources from in its input slots to craft.");
		lore.add(MineItems.descColor + "- Liquid ingredients are piped into the assembler.");
		lore.add(MineItems.descColor + "- Outputs crafted item into output slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		ItemStack targetCraft = getTargetCraft();
		// Ingredient lines come from the tallies of the last action, and liquid lines are added
		// below them.
		ArrayList<String> lore = crafterLore(this, targetCraft, lastIngredients(), lastStored == null ? new HashMap<>() : lastStored);
		for (LiquidType type : lastLiquids().keySet()) {
			// Shows the current tank level against the amount the last tried recipe needs, for
			// example 300 stored against 250 needed.
			lore.add(MineUtil.colon(" " + type, getStoredLiquid(type) + "/" + lastLiquids.get(type)));
		}
		updateCrafterUI(targetCraft, Material.SMITHING_TABLE, lore, ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "Change Recipe");
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdateAssembler(nearbyPlayer, getTargetCraft());
	}

	/**
	 * The result of the selected recipe data, reloaded whenever the selected file changes (the
	 * selector and recipe pasting only set recipeDataFileName). Null when nothing is selected.
	 */
	public ItemStack getTargetCraft() {
		// Objects.equals treats null against null as unchanged, so with no selection only a null
		// cachedTarget triggers a lookup.
		if (cachedTarget == null || !Objects.equals(cachedFileName, recipeDataFileName)) {
			cachedFileName = recipeDataFileName;
			RecipeData data = RecipeData.getRecipeData(recipeDataFileName);
			// An unknown file clears the whole selection, so later calls return null and action
			// reports that no target was found.
			if (data == null) {
				recipeDataFileName = null;
				cachedFileName = null;
				cachedTarget = null;
			} else {
				// Cloned so that callers who change the returned stack do not alter the recipe's
				// own result.
				cachedTarget = data.getRecipe().getResult().clone();
			}
		}
		return cachedTarget;
	}

	/**
	 * Drops the tallies of the last attempt, so the UI shows no stale counts until the next
	 * action.
	 */
	public void resetCraftingCache() {
		lastIngredients = new HashMap<>();
		lastStored = new HashMap<>();
		lastLiquids = new HashMap<>();
	}

	private HashMap<ItemStack, Integer> lastIngredients() {
		if (lastIngredients == null) lastIngredients = new HashMap<>();
		return lastIngredients;
	}

	private HashMap<LiquidType, Integer> lastLiquids() {
		if (lastLiquids == null) lastLiquids = new HashMap<>();
		return lastLiquids;
	}

	@Override
	public void action() {
		if (!hasActionPower()) {
			return;
		}

		ItemStack targetCraft = getTargetCraft();
		if (targetCraft == null) {
			setFailReason("No Target Craft Found");
			return;
		}

		if (getOutputSlot() == -1) {
			setFailReason("No output space");
			return;
		}

		// The stored totals are recorded before any recipe check, so the UI reflects the inputs
		// even when no recipe matches.
		HashMap<ItemStack, Integer> stored = getTotaledStacks(getInputItemsAsClones());
		lastStored = stored;

		ArrayList<Recipe> recipes = new ArrayList<>();
		// Candidates are only recipes registered under this device's name whose result is similar
		// to the target; several can match when a result has alternative recipes.
		for (Recipe recipe : MineRecipes.getRecipes(deviceName)) {
			if (recipe.getResult().isSimilar(targetCraft)) recipes.add(recipe);
		}

		// This stays as the reason when there is no candidate; each pass of the loop overwrites
		// it.
		setFailReason("No Recipe Available");

		Recipe chosen = null;
		ArrayList<ItemStack> items = new ArrayList<>();
		HashMap<LiquidType, Integer> liquids = new HashMap<>();

		for (Recipe recipe : recipes) {
			setFailReason(recipes.size() == 1 ? "Missing Ingredients" : "Missing Ingredients - Multiple Recipes");

			items = new ArrayList<>();
			liquids = new HashMap<>();
			boolean valid = true;
			ArrayList<ItemStack> ings = getIngrediants(recipe);
			for (ItemStack ing : ings) {
				if (ing == null) continue;
				// Colour codes are stripped so that a coloured "LIQUID:" name still parses; stacks
				// without a display name count as ordinary items.
				String name = ing.hasItemMeta() && ing.getItemMeta().hasDisplayName() ? ChatColor.stripColor(ing.getItemMeta().getDisplayName()) : "";
				if (!name.startsWith("LIQUID:")) {
					items.add(ing);
					continue;
				}
				// "LIQUID:WATER:250" splits into three parts, picks the type whose toString is
				// WATER and adds 250 to the WATER total; two such ingredients give 500.
				String[] parts = name.split(":");
				LiquidType type = null;
				for (LiquidType t : LiquidType.values()) {
					// A name without exactly three parts leaves type null, and short-circuiting
					// then keeps parts[2] from being read below.
					if (parts.length == 3 && t.toString().equals(parts[1])) type = t;
				}
				// An unknown type or a non-numeric amount rejects the whole recipe, not just this
				// ingredient.
				if (type == null || !TUMaths.containsOnlyNumber(parts[2])) {
					valid = false;
					break;
				}
				liquids.put(type, liquids.getOrDefault(type, 0) + Integer.parseInt(parts[2]));
			}
			// A recipe whose ingredient list is empty is skipped as well.
			if (!valid || ings.size() == 0) continue;

			HashMap<ItemStack, Integer> needed = getTotaledStacks(items);
			// These tallies are overwritten for each recipe tried, so after a failure the UI shows
			// what the last candidate needed.
			lastIngredients = needed;
			lastLiquids = liquids;

			ItemStack missing = findMissingIngredient(needed, stored);
			boolean hasIngredients = missing == null;
			// Messages naming an ingredient or a liquid are given only when there is a single
			// candidate; with several, the generic multiple-recipes message stays.
			if (missing != null && recipes.size() == 1) setFailReason("Missing Ingredient - " + displayName(missing));
			for (LiquidType type : liquids.keySet()) {
				// Once an item or a liquid is short, the remaining liquids are not compared, so
				// only the first missing liquid is named.
				if (hasIngredients && getStoredLiquid(type) < liquids.get(type)) {
					hasIngredients = false;
					if (recipes.size() == 1) setFailReason("Missing Liquid - " + type);
				}
			}

			if (hasIngredients) {
				chosen = recipe;
				break;
			}
		}

		// When no recipe is chosen, the fail reason set inside the loop remains.
		if (chosen == null) {
			return;
		}

		// Each filled bucket item (not a liquid ingredient) hands back an empty bucket.
		ItemStack result = targetCraft.clone();
		// The amount comes from the chosen recipe, since recipes for the same result may yield
		// different counts.
		result.setAmount(chosen.getResult().getAmount());
		if (!craftFromInputs(items, result)) {
			return;
		}
		// Liquids are removed only after the item craft succeeds, so a failed craft leaves the
		// tanks unchanged.
		for (LiquidType type : liquids.keySet()) {
			removeLiquid(type, liquids.get(type));
		}
	}

	/**
	 * Prefers the colour-stripped display name; otherwise uses the material name with underscores
	 * turned into spaces, so IRON_INGOT shows as "IRON INGOT".
	 */
	private static String displayName(ItemStack stack) {
		if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName()) {
			return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		}
		return stack.getType().toString().replace("_", " ");
	}
}
