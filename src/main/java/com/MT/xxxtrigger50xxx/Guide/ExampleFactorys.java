package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Example factories seen from above, built from the blocks and devices the guide describes. Up in
 * the menu is north. The names are the plain guide names of the "Factory Examples" category.
 */
public class ExampleFactorys {

	public static void openExampleFactory(Player player, String name) {
		TUInterface face = new TUInterface(MineItems.goldBold() + "Example: " + name, 6);
		// The menu has 6 rows of 9 slots. Slot 45 starts the bottom row, which also holds the
		// return arrow at 49 and the info at 53.
		MainMenu.fillRowWithGoldPanes(face, 45);
		face.addComponent(createReturnArrow());

		// The null check comes before equals, so a null name falls to the unknown branch instead
		// of throwing.
		if (name != null && name.equals("Chest Sorting")) {
			buildChestSorting(face);
		} else if (name != null && name.equals("Auto Smelting")) {
			buildAutoSmelting(face);
		} else {
			// An unknown name cannot be shown; the guide opens without an example remembered.
			MineUtil.sendWarning(player, "There is no example factory called " + name + ".");
			GuideMenu.openGuideMenu(player, false);
			return;
		}

		face.openInterface(player);
	}

	/**
	 * An input chest feeds a motorized mover that runs a carpet belt east. Three filter grabbers
	 * along the belt pull iron, copper and cobblestone into their chests to the north, and a
	 * grabber without a filter at the end of the belt catches everything else.
	 */
	private static void buildChestSorting(TUInterface face) {
		// Slot = row * 9 + column. Slots 18 to 26 make the third row, running west to east from
		// chest to belt end.
		face.addComponent(part(18, Material.CHEST, "Input Chest", "Put the unsorted items in here."));
		face.addComponent(part(19, Material.DROPPER, "Motorized Mover", "A mover whose back faces the input chest and whose front faces the belt. A repeater on top of it makes it a motor that moves the whole belt."));
		for (int i = 20; i <= 26; i++) {
			face.addComponent(part(i, Material.WHITE_CARPET, "Belt", "Carpet is the belt. Items ride it east."));
		}

		// Each grabber sits directly north of a belt slot, and its chest directly north of it. For
		// example, 12 is above belt slot 21 and 3 is above 12.
		face.addComponent(part(12, Material.DROPPER, "Iron Grabber", "A mover whose back faces the belt, so it grabs off the belt. One Iron Ingot inside it is its filter, so it only grabs iron."));
		face.addComponent(part(3, Material.CHEST, "Iron Chest", "The iron grabber puts iron in here."));
		face.addComponent(part(14, Material.DROPPER, "Copper Grabber", "One Copper Ingot inside it is its filter, so it only grabs copper."));
		face.addComponent(part(5, Material.CHEST, "Copper Chest", "The copper grabber puts copper in here."));
		face.addComponent(part(16, Material.DROPPER, "Stone Grabber", "One Cobblestone inside it is its filter, so it only grabs cobblestone."));
		face.addComponent(part(7, Material.CHEST, "Stone Chest", "The stone grabber puts cobblestone in here."));

		// Slot 35 is south of the last belt slot 26, and 44 is south of that.
		face.addComponent(part(35, Material.DROPPER, "Overflow Grabber", "An empty mover has no filter, so it grabs whatever reaches the end of the belt."));
		face.addComponent(part(44, Material.CHEST, "Overflow Chest", "Everything the filters did not take ends up here."));

		face.addComponent(part(36, Material.SHEARS, "Wire Tool", "Right click a mover with it to switch its filter between an allow list and a deny list."));
		face.addComponent(MineUtil.createInfoComponent(53, "Movers use their inventory as a filter list. Only one motorized mover may run a belt, and grabbers only grab from a motorized belt. Belts of different colors never merge."));
	}

	/**
	 * Cobblestone is smelted into stone, and a mover moves the stone into a second furnace that
	 * smelts it again into smooth stone. A fuel chest keeps the second furnace burning.
	 */
	private static void buildAutoSmelting(TUInterface face) {
		// The chain runs along the third row from slot 19 to 25. Slots 10 and 28 show the input
		// items above and below the input chest.
		face.addComponent(part(10, Material.COBBLESTONE, "Cobblestone", "Goes in the input chest."));
		face.addComponent(part(28, Material.COAL, "Coal", "Goes in the input chest and in the fuel chest."));
		face.addComponent(part(19, Material.CHEST, "Input Chest", "Holds the cobblestone and the coal."));
		face.addComponent(part(20, Material.DROPPER, "Input Mover", "A mover whose back faces the input chest and whose front faces the furnace. Cobblestone goes in the smelting slot and coal in the fuel slot."));
		face.addComponent(part(21, Material.FURNACE, "First Furnace", "Smelts cobblestone into stone."));
		face.addComponent(part(22, Material.DROPPER, "Middle Mover", "Its back faces the first furnace, so it only takes the stone out of the result slot and moves it into the second furnace."));
		face.addComponent(part(23, Material.FURNACE, "Second Furnace", "Smelts the stone again into smooth stone."));
		// Slot 32 is directly south of the second furnace at 23, and the fuel chest at 41 is south
		// of that.
		face.addComponent(part(32, Material.DROPPER, "Fuel Mover", "Its back faces the fuel chest and its front the second furnace, so coal goes in the fuel slot."));
		face.addComponent(part(41, Material.CHEST, "Fuel Chest", "Holds coal for the second furnace."));
		face.addComponent(part(24, Material.DROPPER, "Output Mover", "Its back faces the second furnace, so it only takes the smooth stone."));
		face.addComponent(part(25, Material.CHEST, "Output Chest", "The smooth stone ends up here."));
		face.addComponent(part(16, Material.SMOOTH_STONE, "Smooth Stone", "Ends up in the output chest."));

		face.addComponent(MineUtil.createInfoComponent(53, "Movers move items out of chests and furnace result slots and into furnaces, chests and devices. Keep the chests stocked and the furnaces never stop."));
	}

	private static TUIComponent part(int slot, Material mat, String name, String desc) {
		// Descriptions wrap at 30 characters per line.
		return new TUIComponent(slot, TUItems.createItem(mat, MineItems.goldBold() + name, MineUtil.wrapText(desc, 30, ChatColor.WHITE)));
	}

	private static TUIComponent createReturnArrow() {
		return new TUIComponent(49, MainMenu.createReturnArrow()) {
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				GuideMenu.openGuideMenu(player, false);
			}
		};
	}
}
