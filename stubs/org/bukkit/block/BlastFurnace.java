// Stand-in for the server API: blast furnace block state.
package org.bukkit.block;

public interface BlastFurnace extends Furnace {
}
