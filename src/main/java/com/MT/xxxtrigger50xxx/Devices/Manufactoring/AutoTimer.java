/*
 * Pulses redstone around its block on a countdown measured in actions. Each action first switches
 * off any pulse left on from the previous action, then counts down. On reaching zero it resets the
 * countdown and, if powered, turns the six neighbours on and marks pulsing, so each pulse lasts
 * exactly one action. Slot 13 of the UI adjusts the interval, and removing the device switches off
 * a pulse that is still on.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Sends a one second redstone pulse into the six adjacent blocks every interval seconds. The
 * interval is changed in its UI.
 */
public class AutoTimer extends Device {

	private static final long serialVersionUID = 7571974070728037051L;

	private static final BlockFace[] FACES = { BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };

	/** Seconds between pulses; at least 2 so every pulse is followed by an off second. */
	private int interval = 5;
	/**
	 * Actions left until the next pulse; it is reset to interval when it reaches zero.
	 */
	private int countdown = 5;
	/**
	 * True from the action that turned the neighbours on until the next action, which turns them
	 * off.
	 */
	private boolean pulsing = false;

	public AutoTimer(Location loc) {
		super(loc);
		setMaterial("REDSTONE_LAMP");

		deviceName = "Auto Timer";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setOpenable(true);
		setStoreForm(false);
		setIdlePower(1);
		setActionPower(0);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sends a redstone pulse on a timer.");
		lore.add("- Powers the redstone next to it for one second.");
		lore.add("- The time between pulses is set in its menu.");
		return lore;
	}

	@Override
	public void updateUI() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Interval", interval + "s"));
		lore.add(MineUtil.colon(" Next Pulse", countdown + "s"));
		lore.add(" ");
		lore.add(MineUtil.colon(" Left Click", "Decrease By 1s"));
		lore.add(MineUtil.colon(" Right Click", "Increase By 1s"));
		lore.add(MineUtil.colon(" Shift Click", "Change By 10s"));
		if (!getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" " + ChatColor.RED + getFailReason());
		}
		ItemStack timerStack = TUItems.createItem(Material.CLOCK, MineItems.goldBold() + "Timer", lore);

		ItemStack pane = MainMenu.createGoldPane();
		// Fills all 27 slots with panes except the centre slot 13, the only slot onUIClick reacts
		// to.
		for (int i = 0; i <= 26; i++) {
			getInventory().setItem(i, i == 13 ? timerStack : pane);
		}
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		if (event.getSlot() != 13) return;
		int change = event.isShiftClick() ? 10 : 1;
		// A shift left click takes off 10 seconds and a plain right click adds 1; the result is
		// clamped to 2..3600, so 5 minus 10 becomes 2.
		if (event.isLeftClick()) interval -= change;
		if (event.isRightClick()) interval += change;
		interval = Math.max(2, Math.min(3600, interval));
		// Shortening the interval also shortens a longer pending countdown; for example, a
		// countdown of 50 becomes 20 when the interval is cut to 20.
		countdown = Math.min(countdown, interval);
		updateUI();
		Player player = (Player) event.getWhoClicked();
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.CLOCK, 1.0);
	}

	@Override
	public void onDeviceRemove() {
		// Without this, neighbours powered in the last action would stay on after the device is
		// gone.
		if (pulsing) setAdjacent(false);
	}

	@Override
	public void action() {
		// Switching off happens before the countdown so that a pulse never lasts longer than one
		// action.
		if (pulsing) {
			setAdjacent(false);
			pulsing = false;
		}

		// With interval 5 the countdown runs 4, 3, 2, 1, 0 and the pulse comes on the fifth
		// action; with interval 2 the actions alternate between pulse and off.
		countdown--;
		if (countdown > 0) return;
		countdown = interval;

		// The countdown has already been reset here, so an unpowered timer waits a full interval
		// before it tries again.
		if (!isPowered()) {
			setFailReason("Not Enough Power");
			return;
		}

		setAdjacent(true);
		pulsing = true;
		getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_LEVER_CLICK, 0.3f, 1.0f);
	}

	/**
	 * Powers or unpowers the adjacent redstone: wire gets strength 15 or 0, powerable blocks are
	 * powered and lightable blocks lit.
	 */
	private void setAdjacent(boolean on) {
		Block block = getLocation().getBlock();
		for (BlockFace face : FACES) {
			Block target = block.getRelative(face);
			BlockData bd = target.getBlockData();
			// Wire is checked first because its power level is analogue; other blocks fall through
			// to Powerable and then Lightable, so a block that is both only gets powered.
			if (target.getType().equals(Material.REDSTONE_WIRE) && bd instanceof AnaloguePowerable) {
				((AnaloguePowerable) bd).setPower(on ? 15 : 0);
			} else if (bd instanceof Powerable) {
				((Powerable) bd).setPowered(on);
			} else if (bd instanceof Lightable) {
				((Lightable) bd).setLit(on);
			} else {
				// Blocks with none of these traits are left untouched and are not written back.
				continue;
			}
			// Changes to the BlockData take effect only once it is written back to the block.
			target.setBlockData(bd);
		}
	}
}
