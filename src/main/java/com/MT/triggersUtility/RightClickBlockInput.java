package com.MT.triggersUtility;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Asks a player to right-click a block. TUEvents hands the player's next block right-click to
 * inputAction and cancels that click. All fields stay private, so the classes that extend this
 * one keep seeing the names of their own surroundings.
 */
public abstract class RightClickBlockInput {

	/**
	 * A plain map is enough here, as interact events arrive on the main thread.
	 */
	private static final HashMap<UUID, RightClickBlockInput> waiting = new HashMap<UUID, RightClickBlockInput>();

	private final String startMessage;

	public RightClickBlockInput(String startMessage) {
		this.startMessage = startMessage;
	}

	public abstract void inputAction(Block block);

	/**
	 * Shows the start message and waits for the player's next block right-click. A later start for
	 * the same player replaces this one.
	 */
	public void start(Player player) {
		waiting.put(player.getUniqueId(), this);
		player.sendMessage(startMessage);
	}

	/**
	 * Removes and returns the input the player is answering, or null.
	 */
	public static RightClickBlockInput takeInput(Player player) {
		// One click ends the input; a player who never clicks stays in the map.
		return waiting.remove(player.getUniqueId());
	}
}
