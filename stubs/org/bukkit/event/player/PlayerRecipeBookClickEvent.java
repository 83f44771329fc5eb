// Stand-in for the server API: a player clicks a recipe in the recipe book.
package org.bukkit.event.player;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;

public class PlayerRecipeBookClickEvent extends PlayerEvent {

	private NamespacedKey recipe;
	private boolean shiftClick;

	public PlayerRecipeBookClickEvent(Player player, NamespacedKey recipe, boolean shiftClick) {
		super(player);
		this.recipe = recipe;
		this.shiftClick = shiftClick;
	}

	public NamespacedKey getRecipe() {
		return recipe;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}
}
