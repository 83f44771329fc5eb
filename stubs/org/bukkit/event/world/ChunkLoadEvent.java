// Stand-in for the server API: a chunk is loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ChunkLoadEvent extends Event {

	private static final HandlerList HANDLERS = new HandlerList();
	private Chunk chunk;
	private boolean newChunk;

	public ChunkLoadEvent(Chunk chunk, boolean newChunk) {
		this.chunk = chunk;
		this.newChunk = newChunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

	public boolean isNewChunk() {
		return newChunk;
	}

	public World getWorld() {
		return chunk.getWorld();
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
