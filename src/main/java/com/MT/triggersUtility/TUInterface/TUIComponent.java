package com.MT.triggersUtility.TUInterface;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One button of a TUInterface: a slot and the stack shown there. The click hooks do nothing
 * until overridden.
 */
public class TUIComponent {

	private int slot;
	private ItemStack linkStack;
	private String tag = null;
	/**
	 * Private so that it never hides a variable named face in the classes that extend this one.
	 */
	private TUInterface tuface = null;

	/**
	 * The stack is copied, so stacks shared between buttons are never changed through one of
	 * them.
	 */
	public TUIComponent(int slot, ItemStack linkStack) {
		this.slot = slot;
		this.linkStack = linkStack == null ? null : linkStack.clone();
	}

	public void onLeftClick(Player player) {}

	public void onRightClick(Player player) {}

	/**
	 * Called on every component after a scrolling interface redraws its scrolling slots.
	 */
	public void onUpdate() {}

	/**
	 * The stored stack itself; changes to it show after createItemStack.
	 */
	public ItemStack getLinkedStack() {
		return linkStack;
	}

	public void setLinkedStack(ItemStack linkStack) {
		// Stored as given, not copied as the constructor does.
		this.linkStack = linkStack;
	}

	/**
	 * Draws the linked stack into this slot of the interface. Does nothing before the component is
	 * added to one.
	 */
	public void createItemStack() {
		if (tuface != null) {
			// A copy goes into the slot, so later changes to the stored stack show only on the
			// next draw.
			tuface.getInv().setItem(slot, linkStack == null ? null : linkStack.clone());
		}
	}

	public TUInterface getTuface() {
		return tuface;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * The interface keys the component by this slot, so it can not change once added.
	 */
	int getSlot() {
		return slot;
	}

	void setTuface(TUInterface tuface) {
		this.tuface = tuface;
	}
}
