// Stand-in for the server API: a player clicks a slot of an open inventory window.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

	private final InventoryType.SlotType slotType;
	private final int rawSlot;
	private final ClickType click;

	public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click) {
		super(view);
		this.slotType = slotType;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public ClickType getClick() {
		return click;
	}

	public boolean isLeftClick() {
		return click.isLeftClick();
	}

	public boolean isRightClick() {
		return click.isRightClick();
	}

	public boolean isShiftClick() {
		return click.isShiftClick();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot index inside the clicked inventory. */
	public int getSlot() {
		return getView().convertSlot(rawSlot);
	}

	public InventoryType.SlotType getSlotType() {
		return slotType;
	}

	/** The inventory the clicked slot belongs to, null for a click outside the window. */
	public Inventory getClickedInventory() {
		return getView().getInventory(rawSlot);
	}

	/** The item in the clicked slot (the live stack; null for an empty slot). */
	public ItemStack getCurrentItem() {
		return getView().getItem(rawSlot);
	}

	public ItemStack getCursor() {
		return getView().getCursor();
	}

	public void setCursor(ItemStack item) {
		getView().setCursor(item);
	}
}
