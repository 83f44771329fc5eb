package com.MT.triggersUtility.TUInterface;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Makes the inventories of menus and devices, and routes clicks in a TUInterface to it.
 */
public class TUInventory implements Listener {

	/**
	 * An inventory of rows * 9 slots with that title. The id names the device kind for the caller;
	 * the inventory itself is found again by identity, so the id is not kept.
	 */
	public static Inventory createInventory(String title, int rows, String id) {
		// The holder has no interface, so clicks in these inventories are not routed.
		return create(new Holder(null), title, rows);
	}

	static Inventory createInventory(TUInterface face, String title, int rows) {
		return create(new Holder(face), title, rows);
	}

	private static Inventory create(Holder holder, String title, int rows) {
		// The inventory needs its holder first, so the holder learns its inventory afterwards.
		holder.inv = Bukkit.createInventory(holder, rows * 9, title);
		return holder.inv;
	}

	private static TUInterface getInterface(Inventory inv) {
		if (inv != null && inv.getHolder() instanceof Holder) {
			return ((Holder) inv.getHolder()).face;
		}
		return null;
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// The top inventory of the view, so clicks in the player's own inventory under a menu come
		// here too.
		TUInterface face = getInterface(event.getInventory());
		if (face != null && event.getWhoClicked() instanceof Player) {
			face.click((Player) event.getWhoClicked(), event);
		}
	}

	@EventHandler
	public void onDrag(InventoryDragEvent event) {
		TUInterface face = getInterface(event.getInventory());
		// Raw slots cover both inventories of the view.
		if (face != null && !face.canDrag(event.getRawSlots())) {
			event.setCancelled(true);
		}
	}

	private static class Holder implements InventoryHolder {
		private TUInterface face;
		private Inventory inv;

		private Holder(TUInterface face) {
			this.face = face;
		}

		@Override
		public Inventory getInventory() {
			return inv;
		}
	}
}
