package com.MT.triggersUtility.TUInterface;

import com.MT.triggersUtility.TUItems;

import java.util.ArrayList;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A chest menu made of components, one per slot. The inventory exists from the start, so
 * components can be drawn before the menu is opened. TUInventory hands each click in it back
 * here.
 */
public class TUInterface {

	private Inventory inv;
	/**
	 * Sorted by slot, which gives getComponents its order; one component per slot.
	 */
	private TreeMap<Integer, TUIComponent> components = new TreeMap<Integer, TUIComponent>();
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<Integer> exemptCancelSlots = new ArrayList<Integer>();

	public TUInterface(String displayName, int rows) {
		this.inv = TUInventory.createInventory(this, displayName, rows);
	}

	/**
	 * Puts the component in its slot, replacing any component already there, and draws it.
	 */
	public void addComponent(TUIComponent comp) {
		TUIComponent old = components.put(comp.getSlot(), comp);
		// Adding the same component again keeps its link.
		if (old != null && old != comp) {
			old.setTuface(null);
		}
		comp.setTuface(this);
		comp.createItemStack();
	}

	public void removeComponent(int slot) {
		TUIComponent old = components.remove(slot);
		if (old != null) {
			old.setTuface(null);
			// The slot is cleared only when a component was in it, so items drawn there otherwise
			// stay.
			inv.setItem(slot, null);
		}
	}

	/**
	 * The component in that slot, or null.
	 */
	public TUIComponent getComponent(int slot) {
		return components.get(slot);
	}

	/**
	 * All components in slot order.
	 */
	public ArrayList<TUIComponent> getComponents() {
		return new ArrayList<TUIComponent>(components.values());
	}

	public void openInterface(Player player) {
		player.openInventory(inv);
	}

	public Inventory getInv() {
		return inv;
	}

	/**
	 * Clicks on these slots are not cancelled, so the player can put items in and take them out.
	 * The list is kept, not copied.
	 */
	public void setExempCancelSlots(ArrayList<Integer> slots) {
		this.exemptCancelSlots = slots;
	}

	//======================================================================================//
	//			Tags
	//======================================================================================//

	public void addTag(String tag) {
		if (!tags.contains(tag)) {
			tags.add(tag);
		}
	}

	/**
	 * Removes every tag starting with the text, so removeTag("CAT:") clears "CAT:BOOK".
	 */
	public void removeTag(String tag) {
		tags.removeIf(t -> t.startsWith(tag));
	}

	/**
	 * Matches the whole tag, unlike removeTag and getTag.
	 */
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	/**
	 * The whole first tag starting with the prefix, or null.
	 */
	public String getTag(String prefix) {
		for (String tag : tags) {
			if (tag.startsWith(prefix)) {
				return tag;
			}
		}
		return null;
	}

	//======================================================================================//
	//			Clicks
	//======================================================================================//

	/**
	 * Called for a click, other than a double click, on a non-empty slot of the player's own
	 * inventory while this menu is open. The click is cancelled only if it is a shift click.
	 */
	public void playerInventoryClick(Player player, ItemStack stack, InventoryClickEvent event) {}

	/**
	 * Clicks in the menu are cancelled except on exempt slots, and go to the component there.
	 * Shift and double clicks in the player's inventory are cancelled so nothing moves into the
	 * menu. Double clicks reach no component.
	 */
	void click(Player player, InventoryClickEvent event) {
		int raw = event.getRawSlot();
		// Negative for clicks outside the window.
		if (raw < 0) {
			return;
		}
		// A double click gathers matching items from the whole window, menu slots included. It
		// follows a normal click on the same slot, which has already been handled.
		if (event.getClick() == ClickType.DOUBLE_CLICK) {
			event.setCancelled(true);
			return;
		}
		// Raw slots from the menu size on are the player's inventory: with 3 rows, raw 27 is its
		// first slot.
		if (raw >= inv.getSize()) {
			if (event.isShiftClick()) {
				event.setCancelled(true);
			}
			// Empty slots do not reach playerInventoryClick.
			if (TUItems.isValid(event.getCurrentItem())) {
				playerInventoryClick(player, event.getCurrentItem(), event);
			}
			return;
		}
		// On exempt slots the item moves as usual while the component still hears the click.
		if (!exemptCancelSlots.contains(raw)) {
			event.setCancelled(true);
		}
		clickSlot(player, raw, event);
	}

	void clickSlot(Player player, int slot, InventoryClickEvent event) {
		TUIComponent comp = components.get(slot);
		if (comp == null) {
			return;
		}
		// Shift clicks count as left or right; a middle click or number key reaches neither hook.
		if (event.isRightClick()) {
			comp.onRightClick(player);
		} else if (event.isLeftClick()) {
			comp.onLeftClick(player);
		}
	}

	/**
	 * True if a drag over these raw slots may go ahead.
	 */
	boolean canDrag(Iterable<Integer> rawSlots) {
		for (int raw : rawSlots) {
			// One non-exempt menu slot blocks the whole drag; slots of the player's inventory
			// never do.
			if (raw < inv.getSize() && !exemptCancelSlots.contains(raw)) {
				return false;
			}
		}
		return true;
	}
}
