// Stand-in for the server API: a player swaps the items in main and off hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, this stub has no setters for the two hand items.
 */
public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {

	private ItemStack mainHandItem;
	private ItemStack offHandItem;
	private boolean cancelled;

	public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
		super(player);
		this.mainHandItem = mainHandItem;
		this.offHandItem = offHandItem;
	}

	public ItemStack getMainHandItem() {
		return mainHandItem;
	}

	public ItemStack getOffHandItem() {
		return offHandItem;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
