/*
 * Produces a fresh copy of a saved template stack on each action, at no power cost. Clicking slot
 * 22 stores the cursor stack as a string, and getTemplate decodes it lazily into a transient cache
 * that the click resets. action skips when there is no template or no output space; otherwise it
 * outputs a clone into slots 15 to 17, which are also the slots players may click.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Operator device that forges copies of a template item, one copy per action, into the crafter
 * output slots 15 to 17. The template is set by clicking slot 22 with the item on the cursor.
 */
public class ItemForge extends Device {

	private static final long serialVersionUID = 7571974070728037050L;

	/**
	 * Serialized template; null means nothing is selected, and the forge then idles with a fail
	 * reason.
	 */
	private String templateString = null;

	/**
	 * Transient, so it is null after load and is rebuilt from templateString on first use.
	 */
	private transient ItemStack cachedTemplate = null;

	public ItemForge(Location loc) {
		super(loc);
		setMaterial("NETHERITE_BLOCK");

		deviceName = "Item Forge";
		setActionTimer(1);
		setGridRange(0);
		setUseUI(true);
		setIdlePower(0);
		setActionPower(0);

		// Slots 15, 16 and 17 serve as outputs and are made clickable so that forged items can be
		// taken out.
		ArrayList<Integer> outputSlots = new ArrayList<>();
		outputSlots.add(15);
		outputSlots.add(16);
		outputSlots.add(17);
		setOutputSlots(outputSlots);
		setClickableSlots(new ArrayList<>(outputSlots));
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add(MineItems.descColor + "- Forges copies of the item in its template slot.");
		lore.add(MineItems.descColor + "- Click the template slot with an item to select it.");
		lore.add(MineItems.descColor + "- Outputs forged items into output slots.");
		return lore;
	}

	private ItemStack getTemplate() {
		if (cachedTemplate == null && templateString != null) {
			cachedTemplate = TUItems.createStackFromString(templateString);
		}
		return cachedTemplate;
	}

	@Override
	public void updateUI() {
		ItemStack pane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++) {
			// Slot 4 gets the info icon, slots 15 to 17 keep their forged items, and slot 22 is
			// left for the template display.
			if (i != 4 && i != 15 && i != 16 && i != 17 && i != 22) getInventory().setItem(i, pane);
		}
		getInventory().setItem(4, createInfoIcon());

		showTarget(getTemplate(), "No Template Selected", ChatColor.GOLD + "Click With Item: " + ChatColor.WHITE + "Set Template",
				ChatColor.GOLD + "Click Empty Handed: " + ChatColor.WHITE + "Clear Template");
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdateAssembler(nearbyPlayer, getTemplate());
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		if (event.getSlot() != 22) return;
		ItemStack cursor = event.getCursor();
		// Unlike the crafter, the cursor stack is stored without setting its amount to 1; an empty
		// cursor clears the template.
		templateString = TUItems.isValid(cursor) ? TUItems.createStackString(cursor.clone()) : null;
		// Clearing the cache makes the next getTemplate decode the new string.
		cachedTemplate = null;
		iconCleanup();
		updateUI();
		Player player = (Player) event.getWhoClicked();
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
	}

	@Override
	public void action() {
		ItemStack template = getTemplate();
		if (template == null) {
			setFailReason("No Template Selected");
			return;
		}

		if (!makeOutputSpace()) {
			return;
		}

		// A clone is output so the cached template itself is not handed over or changed.
		outputItem(template.clone());
	}
}
