// Stand-in for the server API: a player drags the cursor stack over several slots of a window.
package org.bukkit.event.inventory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

	private static final HandlerList HANDLERS = new HandlerList();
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

	public Map<Integer, ItemStack> getNewItems() {
		return addedItems;
	}

	public Set<Integer> getRawSlots() {
		return addedItems.keySet();
	}

	public Set<Integer> getInventorySlots() {
		Set<Integer> slots = new HashSet<>();
		for (int raw : addedItems.keySet()) {
			slots.add(getView().convertSlot(raw));
		}
		return slots;
	}

	public ItemStack getCursor() {
		return newCursor;
	}

	public ItemStack getOldCursor() {
		return oldCursor == null ? null : oldCursor.clone();
	}

	public boolean isRightClick() {
		return rightClick;
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
