// Stand-in for the server API: a smelting recipe.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class FurnaceRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private final RecipeChoice input;

	public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
		this(key, result, new RecipeChoice.MaterialChoice(source), experience, cookingTime);
	}

	/** Experience and cooking time are not kept: the stand-in does not smelt. */
	public FurnaceRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
		this.key = key;
		this.result = result.clone();
		this.input = input;
	}

	public NamespacedKey getKey() {
		return key;
	}

	public ItemStack getInput() {
		return input.getItemStack();
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}
}
