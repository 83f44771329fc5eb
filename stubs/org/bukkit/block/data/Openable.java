// Stand-in for the server API: block data that can be open.
package org.bukkit.block.data;

public interface Openable extends BlockData {

	boolean isOpen();

	void setOpen(boolean open);
}
