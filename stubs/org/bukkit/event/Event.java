// Stand-in for the server API: base class of all events.
package org.bukkit.event;

public abstract class Event {

	/** Events in the stand-in need no handler list; subclasses may still declare one. */
	public HandlerList getHandlers() {
		return null;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
