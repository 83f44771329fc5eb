/*
 * Passes power from this transmitter's grid to the Power Receivers linked to it. Each action
 * clears lastSent and fetches the linked receivers. For each receiver that needs power, it
 * consumes that amount from this grid and adds it to the receiver, and it stops at the first
 * receiver the grid cannot cover. The transmitter's own idle and action power are 0, so the only
 * draw is the power it passes on. lastLinked and lastSent are set by action and read by updateUI.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Charges, for free, the Power Receivers linked to it: those placed by the same player within
 * transmitRange blocks that are not on this transmitter's own grid. Each action every linked
 * receiver is topped up to full if this grid has the power for it.
 */
public class PowerTransmitter extends Device {

	private static final long serialVersionUID = -1132109111254171316L;

	private static String classSpacedNamed = "Power Transmitter";
	/**
	 * Search radius in blocks for getNearbyDevicesByType; it is also shown in the stack lore and
	 * the UI.
	 */
	private static int transmitRange = 100;

	/**
	 * Transient, so it is not serialized and reads 0 after a load until the next action.
	 */
	private transient int lastLinked = 0;
	private transient int lastSent = 0;

	public PowerTransmitter(Location loc) {
		super(loc);
		this.setMaterial("NOTE_BLOCK");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(10);
		this.setStoreForm(false);
		this.setIdlePower(0);
		this.setActionPower(0);
		this.setUseUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Charges your power receivers from this grid.");
		lore.add("- Receivers must be within " + transmitRange + " blocks.");
		lore.add("- Receivers on this same grid are not charged.");
		return lore;
	}

	@Override
	public void updateUI() {
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Linked Receivers", lastLinked + ""));
		lore.add(MineUtil.colon(" Power Sent", lastSent + ""));
		lore.add(MineUtil.colon(" Range", transmitRange + ""));
		// "None" is the value that means no failure; any other reason is shown in red under the
		// figures.
		if (!getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" " + ChatColor.RED + getFailReason());
		}
		Inventory inv = getInventory();
		inv.setItem(13, TUItems.setModelData(TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Transmitter Info", lore), 9531));
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++) {
			if (i != 13) inv.setItem(i, gPane);
		}
	}

	/**
	 * Receivers placed by this transmitter's placer, within range, on another grid (or none).
	 */
	public ArrayList<PowerReceiver> getLinkedReceivers() {
		ArrayList<PowerReceiver> receivers = new ArrayList<PowerReceiver>();
		for (Device device : Device.getNearbyDevicesByType(getLocation(), transmitRange, "Power Receiver")) {
			// The nearby search is already by type name, but the instanceof check also guards the
			// cast, and removed devices are skipped.
			if (!(device instanceof PowerReceiver) || device.isRemoved()) continue;
			// Objects.equals lets two null placer strings match without an exception.
			if (!Objects.equals(device.getPlacerUUIDString(), getPlacerUUIDString())) continue;
			// The same-grid exclusion only applies when this transmitter has a grid.
			if (getGrid() != null && device.getGrid() == getGrid()) continue;
			receivers.add((PowerReceiver) device);
		}
		return receivers;
	}

	@Override
	public void action() {
		// Cleared before the early return, so a transmitter without a grid shows 0 sent.
		lastSent = 0;
		if (getGrid() == null) return;
		ArrayList<PowerReceiver> receivers = getLinkedReceivers();
		lastLinked = receivers.size();
		for (PowerReceiver receiver : receivers) {
			// Needs of 30 then 50: if the grid can cover 30 but not then 50, the first receiver is
			// filled, the loop stops, lastSent is 30, and later receivers are not tried.
			int needed = receiver.getNeededPower();
			if (needed <= 0) continue;
			if (!getGrid().hasPower(needed)) {
				setFailReason("Not enough power to transmit");
				// break rather than continue: the order from getNearbyDevicesByType decides which
				// receivers get power when the grid runs short.
				break;
			}
			// The transfer is billed to this transmitter on its grid before the receiver is
			// credited.
			getGrid().consumePower(this, needed);
			setConsumingPower(true);
			receiver.addPower(needed);
			lastSent += needed;
		}
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerTransmitter.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerTransmitter(null).getDeviceStack(), false);

		ItemStack stack = new PowerTransmitter(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// The recipe is created once: iron plates around a lightning rod and an electronic
		// circuit, made in the Advanced Assembler.
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("ITI", "IEI", "III");
			recipe.setIngredient('I', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('T', Material.LIGHTNING_ROD);
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
