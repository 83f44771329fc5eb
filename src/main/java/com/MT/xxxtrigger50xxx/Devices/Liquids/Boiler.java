package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

/**
 * A furnace that burns the fuel in its fuel slot and, while burning, turns 30 water into 15 steam
 * every action. Stored steam is pushed to the steam devices on its pipes. It needs no grid, so its
 * action also runs once at placement, before compute. The smelt slot shows the status and the
 * result slot the tanks.
 */
public class Boiler extends Device {

	private static final long serialVersionUID = -2718409797254451315L;

	// Remaining burn time in seconds (one action per second)
	private int burnTimer = 0;

	public Boiler(Location loc) {
		super(loc);
		setMaterial("FURNACE");
		this.deviceName = "Boiler";

		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPollutionGen(10);
		// Only the fuel slot can be clicked; the other two hold display items.
		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(1);
		setClickableSlots(slots);
		// Both tanks hold 100. At 30 per action, a full water tank lasts three actions.
		addLiquidType(LiquidType.WATER, 100);
		addLiquidType(LiquidType.STEAM, 100);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.RED + "- 30\ud83d\udca7");
		lore.add("- Burns fuel to turn water into steam.");
		lore.add("- Makes 15 steam from 30 water each second.");
		lore.add("- Requires water and steam piping connections.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		// A new fuel item is only burnt when there is water to boil, so fuel is not wasted.
		if (burnTimer <= 0 && getStoredLiquid(LiquidType.WATER) >= 30) {
			Furnace furnace = getFurnace();
			FurnaceInventory finv = furnace.getInventory();
			ItemStack fuel = finv.getFuel();
			// Items that count as fuel but have no burn seconds are left in the slot.
			if (TUItems.isFuelSource(fuel) && MineUtil.burnSeconds(fuel.getType()) > 0) {
				burnTimer = MineUtil.burnSeconds(fuel.getType());
				logItem(fuel, -1);
				// A lava bucket leaves an empty bucket, which is not fuel.
				if (fuel.getType().equals(Material.LAVA_BUCKET)) {
					fuel.setType(Material.BUCKET);
				} else {
					fuel.setAmount(fuel.getAmount() - 1);
				}
				// A stack used down to zero is replaced by air instead of being left at amount 0.
				finv.setFuel(fuel.getAmount() > 0 ? fuel : new ItemStack(Material.AIR));
				// The furnace counts ticks in a short, so the flame shows at most about 1638 s.
				furnace.setBurnTime((short) Math.min(burnTimer * 20, Short.MAX_VALUE));
				furnace.update();
			}
		}

		if (burnTimer > 0) {
			// The timer runs down even when water is short, so fuel keeps burning without making
			// steam.
			burnTimer--;
			if (getStoredLiquid(LiquidType.WATER) >= 30) {
				removeLiquid(LiquidType.WATER, 30);
				// Steam is capped at the room left in the tank. With 95 stored only 5 is added,
				// yet 30 water is still used.
				addLiquid(LiquidType.STEAM, Math.min(15, getMaxLiquid(LiquidType.STEAM) - getStoredLiquid(LiquidType.STEAM)));
			} else {
				setFailReason("Need more water");
			}
		} else if (getStoredLiquid(LiquidType.WATER) < 30) {
			setFailReason("Need more water");
		} else {
			setFailReason("Need fuel");
		}

		// Steam goes to the connected steam devices; other boilers are left out, so it does not
		// circle back.
		if (getStoredLiquid(LiquidType.STEAM) > 0) pushLiquid(LiquidType.STEAM, device -> !(device instanceof Boiler));

		// The inventory view is rewritten only while a player is within closeDistance.
		if (MinetorioListener.isPlayerNearbyOPT(getLocation(), MineMain.closeDistance)) updateInventoryView();
	}

	/**
	 * Writes the status into the smelt slot and the tank gauge into the result slot of the furnace.
	 */
	@Override
	public void updateInventoryView() {
		FurnaceInventory finv = getFurnace().getInventory();

		Material material = Material.GREEN_CONCRETE;
		String name = ChatColor.GREEN.toString() + ChatColor.BOLD + "Making Steam";
		int modelID = 9536;
		if (burnTimer <= 0) {
			material = Material.RED_CONCRETE;
			name = ChatColor.RED.toString() + ChatColor.BOLD + "No Fuel";
			modelID = 9535;
		}
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Burn Time", burnTimer + "s"));
		// "None" means there is no failure. Any other reason is shown under the burn time.
		if (!getFailReason().equals("None")) lore.add(ChatColor.RED + " - " + getFailReason());
		finv.setSmelting(TUItems.setModelData(TUItems.createItem(material, name, lore), modelID));

		lore = TUItems.basicLore(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER) + "/" + getMaxLiquid(LiquidType.WATER)),
				MineUtil.colon(" Steam", getStoredLiquid(LiquidType.STEAM) + "/" + getMaxLiquid(LiquidType.STEAM)));
		finv.setResult(TUItems.setModelData(TUItems.createItem(Material.GLASS, MineItems.goldBold() + "Boiler Tanks", lore), 9528));
	}

	public Furnace getFurnace() {
		// The block at the location must still be a furnace, or the cast fails.
		return (Furnace) getLocation().getBlock().getState();
	}
}
