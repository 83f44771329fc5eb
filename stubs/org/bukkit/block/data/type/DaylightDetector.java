// Stand-in for the server API: daylight detector block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.AnaloguePowerable;

public interface DaylightDetector extends AnaloguePowerable {

	boolean isInverted();

	void setInverted(boolean inverted);
}
