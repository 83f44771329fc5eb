// Stand-in for the server API: block data with a power level 0..15.
package org.bukkit.block.data;

public interface AnaloguePowerable extends BlockData {

	int getPower();

	void setPower(int power);
}
