// Stand-in for the server API: an open inventory window; raw slots count the top inventory first, then the player's main rows and hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {

	public static final int OUTSIDE = -999;

	private final Inventory top;
	private final Inventory bottom;
	private final HumanEntity player;
	private final String title;

	public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
		this.top = top;
		this.bottom = bottom;
		this.player = player;
		this.title = title;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return bottom;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public String getTitle() {
		return title;
	}

	public InventoryType getType() {
		return top.getType();
	}

	public ItemStack getCursor() {
		return player.getItemOnCursor();
	}

	public void setCursor(ItemStack item) {
		player.setItemOnCursor(item);
	}

	public int countSlots() {
		return top.getSize() + (bottom instanceof PlayerInventory ? 36 : bottom.getSize());
	}

	/** The inventory a raw slot lies in, or null outside the window. */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) {
			return null;
		}
		return rawSlot < top.getSize() ? top : bottom;
	}

	/** The slot index inside getInventory(rawSlot). */
	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize()) {
			return rawSlot;
		}
		int slot = rawSlot - top.getSize();
		if (bottom instanceof PlayerInventory) {
			return slot < 27 ? slot + 9 : slot - 27;
		}
		return slot;
	}

	/**
	 * Only OUTSIDE, QUICKBAR or CONTAINER come back here, unlike Bukkit, which also reports
	 * RESULT, FUEL, CRAFTING and ARMOR slots.
	 */
	public InventoryType.SlotType getSlotType(int rawSlot) {
		if (getInventory(rawSlot) == null) {
			return InventoryType.SlotType.OUTSIDE;
		}
		if (rawSlot >= top.getSize() && bottom instanceof PlayerInventory && convertSlot(rawSlot) < 9) {
			return InventoryType.SlotType.QUICKBAR;
		}
		return InventoryType.SlotType.CONTAINER;
	}

	public ItemStack getItem(int rawSlot) {
		Inventory inv = getInventory(rawSlot);
		return inv == null ? null : inv.getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		Inventory inv = getInventory(rawSlot);
		if (inv != null) {
			inv.setItem(convertSlot(rawSlot), item);
		}
	}

	public void close() {
		player.closeInventory();
	}
}
