// Stand-in for the server API: smoker block state.
package org.bukkit.block;

public interface Smoker extends Furnace {
}
