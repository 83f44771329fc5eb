/*
 * Lets a player edit config.yml through a paged chest menu that lists its top-level keys as read
 * from disk when the menu opens. A click closes the menu and waits for one chat line; the text is
 * parsed into the type of the value saved on disk, written back and the config reinitialised.
 * Whether or not the text fitted, the menu reopens at the page the player was on, so the file is
 * read again each time.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The in-game config editor for ops. Every setting in config.yml is listed; clicking one asks for
 * the new value in chat, writes it to config.yml and reloads the config.
 */
public class ConfigEditor {

	public static void openConfigEditor(Player player) {
		openConfigEditor(player, 0);
	}

	private static void openConfigEditor(Player player, int page) {
		File file = getConfigFile();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Only top-level keys are listed; the captured list and config back every page of this
		// menu.
		ArrayList<String> keys = new ArrayList<String>(config.getKeys(false));

		TUInterfaceScrolling face = new TUInterfaceScrolling(MineItems.goldBold() + "Minetorio Config", 6) {

			@Override
			public ItemStack defineScrolling(int index) {
				// No setting for this index.
				if (index >= keys.size()) {
					return null;
				}
				return createSettingStack(keys.get(index), config.get(keys.get(index)));
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent event) {
				int position = event.getSlot();
				// Slots 0 to 44 hold 45 settings per page, so page 1, slot 3 is setting 48; slots
				// 45 and up are the control bar.
				int index = getPage() * 45 + position;
				if (position >= 45 || index >= keys.size()) {
					return;
				}
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				askForValue(player, keys.get(index), getPage());
			}
		};

		for (int i = 45; i <= 53; i++) {
			face.addComponent(new TUIComponent(i, MainMenu.createGoldPane()));
		}
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for (int i = 0; i < 45; i++) {
			scrollingSlots.add(i);
		}
		face.setScrollingSlots(scrollingSlots);

		TUIComponent leftScroll = MineUtil.createLeftScroll(47);
		TUIComponent rightScroll = MineUtil.createRightScroll(51);
		face.addComponent(leftScroll);
		face.addComponent(rightScroll);
		face.setLeftComp(leftScroll);
		face.setRightComp(rightScroll);
		face.addComponent(MineUtil.createReturnArrow());
		face.addComponent(MineUtil.createInfoComponent(53, "Click a setting and type its new value in chat. True or false for switches, a number for numbers, and a comma separated list for lists (none for an empty list). The config is saved and reloaded right away."));

		// The page is set before filling so a reopen after an edit shows the same settings again.
		face.setPage(page);
		face.updateScrolling();
		face.openInterface(player);
	}

	private static File getConfigFile() {
		return new File(MineMain.getPlugin().getDataFolder(), "config.yml");
	}

	private static ItemStack createSettingStack(String key, Object value) {
		// Switches show lime or red by their value, numbers paper, lists a book, anything else a
		// name tag.
		Material mat = Material.NAME_TAG;
		if (value instanceof Boolean) {
			mat = ((Boolean) value) ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
		} else if (value instanceof Number) {
			mat = Material.PAPER;
		} else if (value instanceof List) {
			mat = Material.BOOK;
		}
		ArrayList<String> lore = new ArrayList<String>();
		if (value instanceof List) {
			// For a list the value line is blank and each entry follows on its own line; an empty
			// list reads "none", the word parseValue accepts for it.
			lore.add(MineUtil.colon("Value", ((List<?>) value).isEmpty() ? "none" : ""));
			for (Object entry : (List<?>) value) {
				lore.add(ChatColor.WHITE + " - " + entry);
			}
		} else {
			lore.add(MineUtil.colon("Value", String.valueOf(value)));
		}
		lore.add(" ");
		lore.add(MineUtil.colon("Click", "Change in chat"));
		return TUItems.createItem(mat, MineItems.goldBold() + key, lore);
	}

	/**
	 * Closes the menu and reads the value from the player's next chat line. The value keeps the
	 * setting's type; text that does not fit it changes nothing.
	 */
	private static void askForValue(Player player, String key, int page) {
		// The value is read from disk again here, so its type, not the one shown in the menu,
		// decides how the typed text is parsed.
		Object current = YamlConfiguration.loadConfiguration(getConfigFile()).get(key);
		String type = describeType(current);

		ChatInput input = new ChatInput(ChatColor.GREEN + "Enter the new value for " + ChatColor.GOLD + key + ChatColor.GREEN + " (" + type + ") in chat.", false) {
			@Override
			public void inputAction(String message) {
				Object value = parseValue(current, message.trim());
				if (value == null) {
					MineUtil.sendWarning(player, "That is not " + type + ", " + key + " was not changed.");
				} else {
					setValue(player, key, value);
				}
				openConfigEditor(player, page);
			}
		};
		// The menu is closed before the chat input starts.
		player.closeInventory();
		input.start(player);
	}

	private static String describeType(Object current) {
		if (current instanceof Boolean) {
			return "true or false";
		}
		// Integer and Long are both asked for and parsed as whole numbers.
		if (current instanceof Integer || current instanceof Long) {
			return "a whole number";
		}
		if (current instanceof Number) {
			return "a number";
		}
		if (current instanceof List) {
			return "a comma separated list, or none";
		}
		return "text";
	}

	/**
	 * The typed text as the type of the current value, or null when it does not fit.
	 */
	private static Object parseValue(Object current, String text) {
		try {
			if (current instanceof Boolean) {
				if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
					return Boolean.valueOf(text);
				}
				return null;
			}
			if (current instanceof Integer || current instanceof Long) {
				// A Long setting is parsed as an Integer too, so text beyond the int range throws
				// and counts as not fitting.
				return Integer.valueOf(text);
			}
			if (current instanceof Number) {
				// Other numbers become doubles, so typing 3 stores 3.0.
				return Double.valueOf(text);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (current instanceof List) {
			ArrayList<String> list = new ArrayList<String>();
			if (text.equalsIgnoreCase("none") || text.equals("[]")) {
				return list;
			}
			// "a, ,b" gives [a, b]: each entry is trimmed and blank ones are dropped.
			for (String entry : text.split(",")) {
				if (!entry.trim().isEmpty()) {
					list.add(entry.trim());
				}
			}
			return list;
		}
		// Any other current value, including one whose key is no longer present, is stored as the
		// typed text.
		return text;
	}

	/**
	 * Writes one setting to config.yml and reloads the config through MineMain.initConfig.
	 */
	private static void setValue(Player player, String key, Object value) {
		File file = getConfigFile();
		// The file is loaded fresh so only this key changes and the rest of the file is kept as it
		// is on disk.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set(key, value);
		try {
			config.save(file);
		} catch (IOException e) {
			MineUtil.sendWarning(player, "The config file could not be saved: " + e.getMessage());
			// On a failed save the config is not reinitialised, so the change does not take
			// effect.
			return;
		}
		MineMain.initConfig();
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
		MineUtil.sendMessage(player, key + " is now " + value + ".");
	}
}
