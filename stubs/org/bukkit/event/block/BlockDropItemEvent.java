// Stand-in for the server API: a broken block drops its items.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockDropItemEvent extends BlockEvent implements Cancellable {

	private Player player;
	private List<Item> items;
	private boolean cancelled;

	public BlockDropItemEvent(Block block, Player player, List<Item> items) {
		super(block);
		this.player = player;
		this.items = items;
	}

	public Player getPlayer() {
		return player;
	}

	public List<Item> getItems() {
		return items;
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
