// Stand-in for the server API: a player takes the result out of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {

	private final Recipe recipe;

	public CraftItemEvent(Recipe recipe, InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click) {
		super(view, slotType, rawSlot, click);
		this.recipe = recipe;
	}

	public Recipe getRecipe() {
		return recipe;
	}
}
