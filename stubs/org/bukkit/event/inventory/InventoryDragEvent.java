// Stand-in for the server API: a player drags the cursor stack over several slots of a window.
package org.bukkit.event.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

	private final ItemStack newCursor;
	private final ItemStack oldCursor;
	private final boolean rightClick;
	private final Map<Integer, ItemStack> addedItems;

	/** addedItems: raw slot to the stack that slot will hold. */
	public InventoryDragEvent(InventoryView view, ItemStack newCursor, ItemStack oldCursor, boolean rightClick, Map<Integer, ItemStack> addedItems) {
		super(view);
		this.newCursor = newCursor;
		this.oldCursor = oldCursor;
		this.rightClick = rightClick;
		this.addedItems = new HashMap<>(addedItems);
	}

	public Set<Integer> getRawSlots() {
		return addedItems.keySet();
	}

	public ItemStack getCursor() {
		return newCursor;
	}

	public ItemStack getOldCursor() {
		return oldCursor == null ? null : oldCursor.clone();
	}

	/**
	 * Bukkit exposes this as getType(), SINGLE for right, EVEN otherwise.
	 */
	public boolean isRightClick() {
		return rightClick;
	}
}
