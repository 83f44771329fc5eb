// Stand-in for the server API: a crafting recipe with a shape of up to 3x3 characters.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private String[] rows = new String[0];
	private final Map<Character, RecipeChoice> ingredients = new LinkedHashMap<>();

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public NamespacedKey getKey() {
		return key;
	}

	/** Sets the rows; ingredients of characters no longer in the shape are dropped. */
	public ShapedRecipe shape(String... shape) {
		// No size check is made, unlike Bukkit, which accepts only one to three rows of equal
		// length, one to three characters each.
		this.rows = shape.clone();
		Map<Character, RecipeChoice> kept = new LinkedHashMap<>();
		for (String row : rows) {
			for (char c : row.toCharArray()) {
				if (c != ' ') {
					kept.put(c, ingredients.get(c));
				}
			}
		}
		ingredients.clear();
		ingredients.putAll(kept);
		return this;
	}

	public String[] getShape() {
		return rows.clone();
	}

	public ShapedRecipe setIngredient(char key, Material material) {
		return setIngredient(key, new RecipeChoice.MaterialChoice(material));
	}

	public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
		if (!ingredients.containsKey(key)) {
			throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
		}
		ingredients.put(key, choice);
		return this;
	}

	/** Per shape character the choice, or null where none was set. */
	public Map<Character, RecipeChoice> getChoiceMap() {
		Map<Character, RecipeChoice> map = new HashMap<>();
		for (Map.Entry<Character, RecipeChoice> e : ingredients.entrySet()) {
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().clone());
		}
		return map;
	}

	/** Per shape character a representative stack, or null where no ingredient was set. */
	public Map<Character, ItemStack> getIngredientMap() {
		Map<Character, ItemStack> map = new HashMap<>();
		for (Map.Entry<Character, RecipeChoice> e : ingredients.entrySet()) {
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().getItemStack());
		}
		return map;
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}
}
