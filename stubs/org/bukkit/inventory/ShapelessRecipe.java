// Stand-in for the server API: a crafting recipe whose ingredients may lie anywhere.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private final List<RecipeChoice> ingredients = new ArrayList<>();

	public ShapelessRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public NamespacedKey getKey() {
		return key;
	}

	public ShapelessRecipe addIngredient(Material material) {
		return addIngredient(new RecipeChoice.MaterialChoice(material));
	}

	/**
	 * There is no cap on the count here, unlike Bukkit, which rejects a tenth ingredient.
	 */
	public ShapelessRecipe addIngredient(RecipeChoice choice) {
		ingredients.add(choice);
		return this;
	}

	public List<ItemStack> getIngredientList() {
		List<ItemStack> list = new ArrayList<>();
		for (RecipeChoice c : ingredients) {
			list.add(c.getItemStack());
		}
		return list;
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}
}
