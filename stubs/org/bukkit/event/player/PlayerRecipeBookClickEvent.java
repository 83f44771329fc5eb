// Stand-in for the server API: a player clicks a recipe in the recipe book.
package org.bukkit.event.player;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRecipeBookClickEvent extends PlayerEvent {

	private static final HandlerList HANDLERS = new HandlerList();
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

	public void setRecipe(NamespacedKey recipe) {
		this.recipe = recipe;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public void setShiftClick(boolean shiftClick) {
		this.shiftClick = shiftClick;
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
