/*
 * A device that extends a power grid's reach to PYLON_RANGE blocks around itself and, when opened,
 * shows that grid's figures in its menu. The constructor sets the block material, an action timer
 * of 1, an openable UI and the grid range. updateUI reads the grid from getGrid() each time it
 * runs and builds one information item for the middle slot from it. visualUpdate shows a lightning
 * rod icon.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PowerGrid;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Extends power grids: any device within a pylon's range joins the pylon's grid. Its menu shows
 * information about the connected grid.
 */
public class PowerPylon extends Device {

	private static final long serialVersionUID = -1830227505138842375L;
	/**
	 * The grid range the base pylon sets; PowerPylonMk2 overwrites it with 1.5 times this value.
	 */
	public static final int PYLON_RANGE = 16;

	public PowerPylon(Location loc) {
		super(loc);
		setMaterial("OBSERVER");
		deviceName = "Power Pylon";
		setActionTimer(1);
		setOpenable(true);
		setGridRange(PYLON_RANGE);
		setUseUI(true);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Connects devices within its range to one power grid.");
		lore.add("- Right click to see information about the grid.");
		return lore;
	}

	/**
	 * Slot 13 shows production, usage, net and stored power and the number of connections; the
	 * other slots are gold panes.
	 */
	@Override
	public void updateUI() {
		ArrayList<String> gridInfo = new ArrayList<String>();
		PowerGrid grid = getGrid();
		if (grid != null) {
			gridInfo.add(MineUtil.colon(" Power Production", grid.getLastGenerate() + ""));
			gridInfo.add(MineUtil.colon(" Power Usage", grid.getLastConsume() + ""));
			// Net power is production minus usage, and zero does not count as positive, so 40
			// produced and 40 used shows a red 0.
			int netRate = grid.getLastGenerate() - grid.getLastConsume();
			String rate = (netRate > 0 ? ChatColor.GREEN : ChatColor.RED) + "" + netRate;
			gridInfo.add(MineUtil.colon(" Net Power", rate));
			int maxCap = grid.batteryMaxCapacity();
			int bat = grid.batteryPower();
			String capStr = maxCap + "";
			String batStr = bat + "";
			// Only capacities over 1000 are shortened, and the stored amount is shortened with
			// them so both sides of the fraction read alike; 500/800 stays as written.
			if (maxCap > 1000) {
				capStr = TUMaths.simplifyNumber(maxCap);
				batStr = TUMaths.simplifyNumber(bat);
			}
			gridInfo.add(MineUtil.colon(" Stored Power", batStr + "/" + capStr));
			gridInfo.add(MineUtil.colon(" Grid Power", grid.getPower() + ""));
			gridInfo.add(MineUtil.colon(" Grid Connections", grid.gridSize() + ""));
		}
		else {
			// With no grid from getGrid() the item carries this single line instead of the
			// figures.
			gridInfo.add(MineItems.redBold() + " No Grid Connection");
		}
		ItemStack powerStack = TUItems.setModelData(TUItems.createItem(Material.OBSERVER, MineItems.whiteBold() + "Grid Information", gridInfo), 9524);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		ItemStack pane = MainMenu.createGoldPane();
		// Slots 0 through 26 are written, and every one except the information slot gets the same
		// pane.
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				inv.setItem(i, pane);
			}
		}
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.LIGHTNING_ROD, 1.0);
	}
}
