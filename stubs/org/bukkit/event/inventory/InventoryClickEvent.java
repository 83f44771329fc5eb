// Stand-in for the server API: a player clicks a slot of an open inventory window.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

	private static final HandlerList HANDLERS = new HandlerList();
	private final InventoryType.SlotType slotType;
	private final int rawSlot;
	private final ClickType click;
	private final int hotbarButton;
	private ItemStack current;

	public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click) {
		this(view, slotType, rawSlot, click, -1);
	}

	public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click, int hotbarButton) {
		super(view);
		this.slotType = slotType;
		this.rawSlot = rawSlot;
		this.click = click;
		this.hotbarButton = hotbarButton;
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

	public int getHotbarButton() {
		return hotbarButton;
	}

	/** The inventory the clicked slot belongs to, null for a click outside the window. */
	public Inventory getClickedInventory() {
		return getView().getInventory(rawSlot);
	}

	/** The item in the clicked slot (the live stack; null for an empty slot). */
	public ItemStack getCurrentItem() {
		if (current != null) {
			return current;
		}
		return rawSlot == InventoryView.OUTSIDE ? null : getView().getItem(rawSlot);
	}

	public void setCurrentItem(ItemStack item) {
		if (rawSlot == InventoryView.OUTSIDE) {
			current = item;
		} else {
			getView().setItem(rawSlot, item);
		}
	}

	public ItemStack getCursor() {
		return getView().getCursor();
	}

	public void setCursor(ItemStack item) {
		getView().setCursor(item);
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
