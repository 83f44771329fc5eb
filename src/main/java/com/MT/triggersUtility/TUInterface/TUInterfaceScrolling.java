package com.MT.triggersUtility.TUInterface;

import com.MT.triggersUtility.TUItems;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A TUInterface with a list of scrolling slots that show one page of entries at a time. The
 * entry for each slot comes from defineScrolling(page * slot count + position).
 */
public abstract class TUInterfaceScrolling extends TUInterface {

	/**
	 * Entry order follows the order of this list.
	 */
	private ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
	private TUIComponent leftComp = null;
	private TUIComponent rightComp = null;
	private int page = 0;

	public TUInterfaceScrolling(String displayName, int rows) {
		super(displayName, rows);
	}

	/**
	 * The stack for an entry index, or null to leave the slot empty.
	 */
	public abstract ItemStack defineScrolling(int index);

	/**
	 * Called for a click on a non-empty scrolling slot; the stack is the one shown there. The
	 * event is already cancelled.
	 */
	public abstract void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent event);

	public void setScrollingSlots(ArrayList<Integer> slots) {
		this.scrollingSlots = slots;
	}

	/**
	 * Clicking this component calls its onLeftClick and then goes one page back, never below the
	 * first page.
	 */
	public void setLeftComp(TUIComponent comp) {
		this.leftComp = comp;
	}

	/**
	 * Clicking this component calls its onLeftClick and then goes one page on, if the current page
	 * is full.
	 */
	public void setRightComp(TUIComponent comp) {
		this.rightComp = comp;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		// Does not redraw and has no bounds; call updateScrolling after.
		this.page = page;
	}

	/**
	 * Fills every scrolling slot for the current page, then calls onUpdate on every component.
	 */
	public void updateScrolling() {
		int size = scrollingSlots.size();
		for (int i = 0; i < size; i++) {
			// With 7 slots, page 2, position 3 shows entry 17.
			ItemStack stack = defineScrolling(page * size + i);
			getInv().setItem(scrollingSlots.get(i), stack == null ? null : stack.clone());
		}
		for (TUIComponent comp : getComponents()) {
			comp.onUpdate();
		}
	}

	@Override
	void clickSlot(Player player, int slot, InventoryClickEvent event) {
		// Checked before components, so a component in a scrolling slot gets no clicks.
		if (scrollingSlots.contains(slot)) {
			if (TUItems.isValid(event.getCurrentItem())) {
				scrollingActionClick(player, event.getCurrentItem(), event);
			}
			return;
		}
		TUIComponent comp = getComponent(slot);
		// The null check keeps a slot with no component from matching an unset leftComp.
		if (comp != null && comp == leftComp) {
			comp.onLeftClick(player);
			if (page > 0) {
				setPage(page - 1);
			}
			updateScrolling();
			return;
		}
		if (comp != null && comp == rightComp) {
			comp.onLeftClick(player);
			// A next page opens whenever the last scrolling slot is filled, so 14 entries in 7
			// slots allow an empty third page.
			if (scrollingSlots.size() > 0 && TUItems.isValid(getInv().getItem(scrollingSlots.get(scrollingSlots.size() - 1)))) {
				setPage(page + 1);
			}
			updateScrolling();
			return;
		}
		super.clickSlot(player, slot, event);
	}
}
