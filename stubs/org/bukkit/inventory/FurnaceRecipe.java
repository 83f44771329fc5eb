// Stand-in for the server API: a smelting recipe.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class FurnaceRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private final RecipeChoice input;
	private final float experience;
	private final int cookingTime;

	public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
		this(key, result, new RecipeChoice.MaterialChoice(source), experience, cookingTime);
	}

	public FurnaceRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
		this.key = key;
		this.result = result.clone();
		this.input = input;
		this.experience = experience;
		this.cookingTime = cookingTime;
	}

	public NamespacedKey getKey() {
		return key;
	}

	public ItemStack getInput() {
		return input.getItemStack();
	}

	public RecipeChoice getInputChoice() {
		return input.clone();
	}

	public float getExperience() {
		return experience;
	}

	public int getCookingTime() {
		return cookingTime;
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}
}
