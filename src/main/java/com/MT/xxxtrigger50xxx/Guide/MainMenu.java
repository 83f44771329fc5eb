package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.ConfigEditor;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Pollution.PollutionMap;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The hub menu that /mt menu opens and every return arrow leads back to, plus the shared panes
 * and return arrow used by the other menus.
 */
public class MainMenu {

	/**
	 * The sub-menu each player was last in: "Guide", "Items", "Sharing", "Recipes" or "Research".
	 * Opening the hub forgets it, so "Last" then opens the hub again.
	 */
	public static HashMap<UUID, String> lastMenu = new HashMap<UUID, String>();

	/**
	 * page "Last" reopens the sub-menu recorded in lastMenu, or the hub when none is recorded.
	 * "Main", null or anything else opens the hub.
	 */
	public static void openGuideMenu(Player player, String page) {
		// "Last" is honoured only when a record exists and opens. If openSubMenu returns false,
		// the hub is opened instead.
		if (page != null && page.equals("Last") && lastMenu.containsKey(player.getUniqueId())) {
			if (openSubMenu(player, lastMenu.get(player.getUniqueId()), true)) {
				return;
			}
		}

		// This also drops a record that failed to open, so it is not tried again.
		lastMenu.remove(player.getUniqueId());

		TUInterface face = new TUInterface(MineItems.goldBold() + "Minetorio Menu", 5);
		fillRowWithGoldPanes(face, 0);
		fillRowWithGoldPanes(face, 36);
		// These are the side columns of rows 1 to 3 (slots 9/17, 18/26, 27/35). Rows 0 and 4 come
		// from fillRowWithGoldPanes.
		for (int i = 9; i < 36; i += 9) {
			face.addComponent(new TUIComponent(i, createGoldPane()));
			face.addComponent(new TUIComponent(i + 8, createGoldPane()));
		}

		face.addComponent(new menuButton(11, Material.BOOK, "Guide", "Guides for getting started and example factories.", "Guide"));
		face.addComponent(new menuButton(13, Material.CHEST, "Items", "Every Minetorio item and device.", "Items"));
		face.addComponent(new menuButton(15, Material.CRAFTING_TABLE, "Recipes", "How each item is crafted and where.", "Recipes"));
		face.addComponent(new menuButton(20, Material.BREWING_STAND, "Research", "Pick the technology to research.", "Research"));
		face.addComponent(new menuButton(22, Material.NAME_TAG, "Factory Sharing", "Let other players use your devices.", "Sharing"));
		face.addComponent(new menuButton(24, Material.MAP, "Pollution Map", "Pollution and biter nests around you.", "Map"));
		// Op buttons are shown only to ops. openSubMenu checks again because "Last" can reopen a
		// recorded op menu.
		if (player.isOp()) {
			face.addComponent(new menuButton(30, Material.COMPOSTER, "Tables", "Edit the sifter, crusher and resource zone tables.", "Tables"));
			face.addComponent(new menuButton(32, Material.COMPARATOR, "Config", "Edit the config settings in game.", "Config"));
		}
		face.addComponent(MineUtil.createInfoComponent(40, "Pick a menu! Using /mt on its own opens the last menu you had open."));

		// The rest of the middle rows stays plain white.
		for (int i = 10; i < 35; i++) {
			if (face.getComponent(i) == null) {
				face.addComponent(new TUIComponent(i, createWhitePane()));
			}
		}

		face.openInterface(player);
	}

	/**
	 * Opens one sub-menu by its lastMenu name. False when the name is unknown, or an op menu is
	 * asked for by a player who is not op.
	 */
	private static boolean openSubMenu(Player player, String menu, boolean last) {
		// menu must not be null, because a switch on a null String throws NullPointerException.
		switch (menu) {
			case "Guide":
				GuideMenu.openGuideMenu(player, last);
				return true;
			case "Items":
				ItemMenu.openItemMenu(player);
				return true;
			case "Recipes":
				MineRecipes.openRecipeViewer(player, "Last", "Main Menu", null);
				return true;
			case "Research":
				ResearchLab.openResearchSelect(player, null);
				return true;
			case "Sharing":
				PlayerData.openFactorySharing(player);
				return true;
			case "Map":
				PollutionMap.openPollutionMap(player);
				return true;
			case "Tables":
				if (!player.isOp()) {
					return false;
				}
				TablesMenu.openTablesMenu(player);
				return true;
			case "Config":
				if (!player.isOp()) {
					return false;
				}
				ConfigEditor.openConfigEditor(player);
				return true;
		}
		return false;
	}

	private static class menuButton extends TUIComponent {

		private final String menu;

		public menuButton(int slot, Material mat, String name, String desc, String menu) {
			super(slot, TUItems.createItem(mat, MineItems.goldBold() + name, MineUtil.wrapText(desc, 30, ChatColor.WHITE)));
			this.menu = menu;
		}

		@Override
		public void onLeftClick(Player player) {
			player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
			// A false result is ignored, so the click then does nothing beyond the sound.
			openSubMenu(player, menu, false);
		}
	}

	public static ItemStack createGoldPane() {
		return TUItems.setModelData(TUItems.createItem(Material.ORANGE_STAINED_GLASS_PANE, " "), 9500);
	}

	public static ItemStack createWhitePane() {
		return TUItems.setModelData(TUItems.createItem(Material.WHITE_STAINED_GLASS_PANE, " "), 9501);
	}

	public static ItemStack createYellowPane() {
		return TUItems.setModelData(TUItems.createItem(Material.YELLOW_STAINED_GLASS_PANE, " "), 9521);
	}

	public static ItemStack createReturnArrow() {
		ArrayList<String> lore = TUItems.basicLore(ChatColor.WHITE + "Back to the previous menu.");
		return TUItems.createItem(Material.ARROW, MineItems.goldBold() + "Return", lore);
	}

	/**
	 * Nine gold panes from firstSlot on.
	 */
	public static void fillRowWithGoldPanes(TUInterface face, int firstSlot) {
		// For a whole row, firstSlot should be a multiple of 9. For example, 36 fills 36 to 44.
		for (int i = 0; i < 9; i++) {
			face.addComponent(new TUIComponent(firstSlot + i, createGoldPane()));
		}
	}
}
