// Stand-in for the server API: the handler list an event class declares (the stand-in bus dispatches by type instead).
package org.bukkit.event;

public class HandlerList {

	/**
	 * Unlike the server API, constructing this registers it nowhere, and it holds no handlers.
	 */
	public HandlerList() {
	}
}
