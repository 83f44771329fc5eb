// Stand-in for the server API: redstone wire block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.AnaloguePowerable;

public interface RedstoneWire extends AnaloguePowerable {
}
