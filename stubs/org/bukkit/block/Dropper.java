// Stand-in for the server API: dropper block state.
package org.bukkit.block;

public interface Dropper extends Container {
}
