// Stand-in for the server API: a hopper looks for the inventory it takes from or feeds.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.Inventory;

public class HopperInventorySearchEvent extends BlockEvent {

	private Inventory inventory;
	private ContainerType containerType;
	private Block searchBlock;

	public HopperInventorySearchEvent(Inventory inventory, ContainerType containerType, Block hopper, Block searchBlock) {
		super(hopper);
		this.inventory = inventory;
		this.containerType = containerType;
		this.searchBlock = searchBlock;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public Block getSearchBlock() {
		return searchBlock;
	}

	public enum ContainerType {
		SOURCE, DESTINATION
	}
}
