// Stand-in for the server API: chest block state.
package org.bukkit.block;

public interface Chest extends Container {
}
