package com.MT.triggersUtility.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired on the main thread once a second by TUEvents.
 */
public class ServerTimeUpdate extends Event {

	private static final HandlerList HANDLERS = new HandlerList();
	private final int time;

	public ServerTimeUpdate(int time) {
		this.time = time;
	}

	/**
	 * Seconds since the plugin was enabled, the same count as TUEvents.serverTimeSeconds.
	 */
	public int getTime() {
		return time;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS;
	}

	/**
	 * Bukkit finds an event's handlers through this static method; it must return the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
