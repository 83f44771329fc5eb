// Stand-in for the server API: repeater block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

public interface Repeater extends Directional, Powerable {

	int getDelay();

	void setDelay(int delay);
}
