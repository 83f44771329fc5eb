// Stand-in for the server API: marker for classes with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
