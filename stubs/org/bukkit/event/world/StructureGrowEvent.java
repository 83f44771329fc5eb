// Stand-in for the server API: a tree or mushroom grows from a sapling.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit, this stub keeps no tree species, so there is no getSpecies.
 */
public class StructureGrowEvent extends Event implements Cancellable {

	private Location location;
	private Player player;
	private List<BlockState> blocks;
	private boolean fromBonemeal;
	private boolean cancelled;

	public StructureGrowEvent(Location location, Player player, List<BlockState> blocks, boolean fromBonemeal) {
		this.location = location;
		this.player = player;
		this.blocks = blocks;
		this.fromBonemeal = fromBonemeal;
	}

	public Location getLocation() {
		return location;
	}

	public Player getPlayer() {
		return player;
	}

	public List<BlockState> getBlocks() {
		return blocks;
	}

	public boolean isFromBonemeal() {
		return fromBonemeal;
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
