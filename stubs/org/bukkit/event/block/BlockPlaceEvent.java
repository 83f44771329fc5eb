// Stand-in for the server API: a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {

	private Block placedAgainst;
	private ItemStack itemInHand;
	private Player player;
	private boolean cancelled;

	public BlockPlaceEvent(Block placed, Block placedAgainst, ItemStack itemInHand, Player player) {
		super(placed);
		this.placedAgainst = placedAgainst;
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Block getBlockAgainst() {
		return placedAgainst;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}
}
