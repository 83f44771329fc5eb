/*
 * Each action places one block, taken from the input slots, into the first free cell of an
 * adjustable box in front of the device. The menu (updateUI and onUIClick) edits the width,
 * length, height and side fields. findInArea reads those fields every time it walks the box, so a
 * change takes effect on the next action. action checks grid power first, then picks a block item,
 * then looks for a target, and only then spends one item and the action power.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Places blocks from its input slots into a rectangle in front of it. The rectangle starts at the
 * block next to the device on the chosen side, runs length blocks away from it, width blocks to
 * its right and height blocks up. AutoBreaker uses the same rectangle.
 */
public class AutoPlacer extends Device {

	private static final long serialVersionUID = 7571974070728037031L;

	/**
	 * The size fields only change through onUIClick, which keeps each one in 1..32. With the
	 * defaults of 5, 5 and 1, the box has 25 cells. direction holds a BlockFace name, because
	 * findInArea and onUIClick parse it with BlockFace.valueOf.
	 */
	protected int width = 5, length = 5, height = 1;
	protected String direction = "NORTH";

	public AutoPlacer(Location loc) {
		super(loc);
		setMaterial("POLISHED_ANDESITE_SLAB");

		deviceName = "Auto Placer";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(2);

		useAutoSlots();
		setPollutionGen(2);
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Places blocks from its input slots in a rectangle.");
		lore.add("- One block is placed each action, into air, grass, snow or liquid.");
		lore.add("- The width, length, height and side are set in its menu.");
		lore.add("- Input slots are the top row of slots.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
		Inventory inv = getInventory();
		inv.setItem(10, createButton(Material.PAPER, "Width", width + ""));
		inv.setItem(11, createButton(Material.PAPER, "Length", length + ""));
		inv.setItem(12, createButton(Material.PAPER, "Height", height + ""));
		// The head is cloned so that setName and addLore change only this copy, not the stack
		// returned by getCardinalHead.
		ItemStack head = MineUtil.getCardinalHead(direction).clone();
		TUItems.setName(head, MineItems.goldBold() + "Side: " + direction);
		TUItems.addLore(head, TUItems.basicLore(MineUtil.colon(" Click", "Turn")));
		inv.setItem(14, head);
	}

	private ItemStack createButton(Material mat, String name, String value) {
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" " + name, value));
		lore.add(" ");
		lore.add(MineUtil.colon(" Left Click", "Increase"));
		lore.add(MineUtil.colon(" Right Click", "Decrease"));
		return TUItems.createItem(mat, MineItems.goldBold() + name, lore);
	}

	/**
	 * Slots 10, 11 and 12 change width, length and height within 1..32. Slot 14 turns the side
	 * clockwise.
	 */
	public void onUIClick(InventoryClickEvent event) {
		// Any click that is not a right click counts as an increase.
		int change = event.isRightClick() ? -1 : 1;
		int slot = event.getSlot();
		if (slot == 10) {
			// Worked example: at width 32, a left click gives min(32, 33) = 32. At width 1, a
			// right click gives max(1, 0) = 1.
			width = Math.max(1, Math.min(32, width + change));
		}
		else if (slot == 11) {
			length = Math.max(1, Math.min(32, length + change));
		}
		else if (slot == 12) {
			height = Math.max(1, Math.min(32, height + change));
		}
		else if (slot == 14) {
			// This is the same 270-degree rotation that findInArea uses to find the right-hand
			// side, so after a turn the old right side becomes the facing side.
			direction = TUMaths.rotateBlockFace(BlockFace.valueOf(direction), 270).toString();
		}
		else {
			// Clicks on any other slot return here, before the click sound and the UI refresh.
			return;
		}
		Player player = (Player)event.getWhoClicked();
		player.playSound(player, Sound.UI_BUTTON_CLICK, 1, 1);
		updateUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.DISPENSER, 0.5);
	}

	/**
	 * Returns the first block of the rectangle that passes the test, going up layer by layer
	 * (down when topDown is set), or null.
	 */
	protected Block findInArea(boolean topDown, Predicate<Block> test) {
		BlockFace facing = BlockFace.valueOf(direction);
		BlockFace right = TUMaths.rotateBlockFace(facing, 270);
		// The origin is the block directly next to the device on the chosen side. The device's own
		// block is never part of the box.
		Block origin = getLocation().getBlock().getRelative(facing);
		for (int h = 0; h < height; h++) {
			// With topDown and height 3, the pass with h = 0 scans y = 2, so the top layer is
			// checked first.
			int y = topDown ? height - 1 - h : h;
			for (int l = 0; l < length; l++) {
				for (int w = 0; w < width; w++) {
					// The loops run layer by layer, then row by row away from the device, then
					// sideways. Within a layer, the row nearest the device is filled first.
					// Example: facing NORTH, with l = 2, w = 1 and y = 0, the cell is two blocks
					// north of the origin and one block to the right.
					Block block = origin.getRelative(facing, l).getRelative(right, w).getRelative(BlockFace.UP, y);
					if (test.test(block)) {
						return block;
					}
				}
			}
		}
		// This is reached only when no cell passes the test. Every size is at least 1, so at least
		// one cell is always tested.
		return null;
	}

	private static boolean isReplaceable(Material mat) {
		// A placed block overwrites any of these, including water and lava.
		return mat.isAir() || mat.equals(Material.SHORT_GRASS) || mat.equals(Material.TALL_GRASS) || mat.equals(Material.SNOW)
				|| mat.equals(Material.WATER) || mat.equals(Material.LAVA);
	}

	public void action() {
		if (isPowered()) {
			// Power is checked before any item is chosen, so nothing is used up while the grid is
			// short of power.
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}

			// Custom named items (devices, components) are never placed as plain blocks.
			ItemStack place = getPlainInputItem(stack -> stack.getAmount() > 0 && stack.getType().isBlock());
			if (place == null) {
				spawnInactiveParticles();
				setFailReason("No blocks");
				return;
			}

			// The area is searched only once a block item is available. While the box is full, it
			// reports "Done" and searches again on every action.
			Block target = findInArea(false, block -> isReplaceable(block.getType()));
			if (target == null) {
				setFailReason("Done");
				return;
			}

			target.setType(place.getType());
			// The item is used up only after the block is set, and one item is spent per
			// placement.
			useInputItem(place, 1);
			consumeActionPower();
		}
	}

	public static void addRecipe() {
		// The device is built without a location only to get its item stack.
		ItemStack stack = new AutoPlacer(null).getDeviceStack();
		MineRecipes.addAutoRecipeDefault(stack, Material.DISPENSER);
	}
}
