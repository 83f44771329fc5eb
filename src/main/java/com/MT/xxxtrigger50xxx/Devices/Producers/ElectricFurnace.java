/*
 * Smelts with grid power in place of fuel, switching between two modes depending on whether a
 * player is within chunk view distance. In near mode the real furnace block smelts normally, kept
 * burning by resetting its burn time every 10 actions. In far mode the contents move into a
 * virtual FurnaceInventory, and one item is smelted by hand every 10 actions using a recipe
 * lookup. The contents are copied across whenever the mode changes, and cleanup writes the virtual
 * contents back. The fuel slot shows a status item picked from smeltingTime.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class ElectricFurnace extends Device {

	private static final long serialVersionUID = 4286610198705481795L;
	
	public ElectricFurnace(Location loc) {
		super(loc);
		setMaterial("FURNACE");
		
		deviceName = "Electric Furnace";
		setActionTimer(1);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(15);
		setOpenable(true);
		setStoreForm(false);
		
		ArrayList<Integer> slots = new ArrayList<>();
		slots.add(0); // smelting slot
		// Slot 1, the fuel slot, is left out of this list because it holds the status item.
		slots.add(2); // output only
		
		setClickableSlots(slots);
		setPollutionGen(3);
	}
	
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineItems.descColor + "- Uses power from the grid to smelt items.");
		lore.add(MineItems.descColor + "- Behaves like a normal furnace otherwise.");
		return lore;
	}
	
	public void updateUI() { }
	
	public void cleanup() { 
		if (usingVirtual) {
			Furnace furnace = ((Furnace)getLocation().getBlock().getState());
			furnace.getInventory().setContents(vFurnace.getContents());
		}
	}
	
	private transient FurnaceInventory vFurnace;
	private transient boolean usingVirtual = false;
	/**
	 * Counts actions down toward the next smelt or burn-time refresh. It drops only while the
	 * smelting slot holds an item, and is forced to 0 when power is missing.
	 */
	private int smeltingTime = 0;
	public void action() {
		// The virtual inventory is transient, so it is created again on the first action after
		// loading, starting in near mode.
		if (vFurnace == null) {
			vFurnace = (FurnaceInventory)Bukkit.createInventory(null, InventoryType.FURNACE);
			usingVirtual = false;
		}
		
		if (isPowered()) {
			if (getGrid().hasPower(getActionPower())) {
				boolean hasSmeltable = TUItems.isValid(getActiveInventory().getSmelting());
				if (hasSmeltable) {
					if (smeltingTime > 0) {
						smeltingTime--;
					}
				}
				
				if (TUMaths.isPlayerNearby(getLocation(), MineMain.chunkViewDistance)) {
					// Coming back from far mode, the virtual contents are written to the block and
					// the virtual copy is cleared, so items exist in only one place.
					if (usingVirtual) {
						Furnace furnace = ((Furnace)getLocation().getBlock().getState());
						furnace.getInventory().setContents(vFurnace.getContents());
						vFurnace.clear();
					}
					usingVirtual = false;
					if (smeltingTime == 0) {
						Furnace furnace = ((Furnace)getLocation().getBlock().getState());
						smeltingTime = 10;
						// Burn time is in ticks: 10 × 20 + 20 = 220. That keeps the block burning
						// one second longer than 200 ticks, until the next refresh.
						furnace.setBurnTime((short)(smeltingTime*20+20));
						furnace.update();
						// Snapshot of the block; the switch to virtual mode below copies the
						// block again.
						vFurnace.setContents(furnace.getInventory().getContents());
					}
				}
				else {
					if (!usingVirtual) {
						// On the switch to virtual mode, the virtual copy starts from the current
						// block contents.
						Furnace furnace = ((Furnace)getLocation().getBlock().getState());
						vFurnace.setContents(furnace.getInventory().getContents());
					}
					usingVirtual = true;
					// Far mode smelts one item every 10 actions, and only if the result slot is
					// empty or holds a matching stack with room left. Each item moved is logged as
					// +1 result and −1 input.
					if (smeltingTime == 0) {
						smeltingTime = 10;
						if (vFurnace.getSmelting() != null && !vFurnace.getSmelting().getType().equals(Material.AIR)) { // smelting slot has something
							if (vFurnace.getResult() == null || vFurnace.getResult().getAmount() < vFurnace.getResult().getMaxStackSize()) { // can fill this smelted stack further
								ItemStack smelted = getSmeltingResult(vFurnace.getSmelting());
								if (smelted != null && (smelted.isSimilar(vFurnace.getResult()) || vFurnace.getResult() == null)) {
									if (vFurnace.getResult() == null) {
										vFurnace.setResult(smelted);
										logItem(vFurnace.getResult(), 1);
									}
									else {
										vFurnace.getResult().setAmount(vFurnace.getResult().getAmount()+1);
										logItem(vFurnace.getResult(), 1);
									}

									logItem(vFurnace.getSmelting(), -1);
									vFurnace.getSmelting().setAmount(vFurnace.getSmelting().getAmount()-1);
								}
							}
						}
					}
				}
				// Power is charged only while there is something to smelt. An empty furnace costs
				// just its idle power.
				if (hasSmeltable) {
					getGrid().consumePower(this, getActionPower());
					setConsumingPower(true);
				}
			}
			else {
				smeltingTime = 0;
			}
		}
		else {
			smeltingTime = 0;
		}
		
		updateFuelSlot();
	}
	
	private static HashMap<ItemStack, ItemStack> smeltingResults = new HashMap<>();
	
	/**
	 * Finds the first furnace recipe whose input isSimilar to the given stack. Results are cached
	 * in a static map shared by all furnaces. A null result is not cached, so inputs that cannot
	 * be smelted scan the recipes again each time.
	 */
	public ItemStack getSmeltingResult(ItemStack input) {
		if (smeltingResults.containsKey(input)) {
			return smeltingResults.get(input);
		}
		ItemStack result = null;
		Iterator<Recipe> iter = Bukkit.recipeIterator();
		All:
		while (iter.hasNext()) {
			Recipe recipe = iter.next();
			
			if (recipe instanceof FurnaceRecipe) {
				FurnaceRecipe furnace = (FurnaceRecipe)recipe;
				if (furnace.getInput().isSimilar(input)) {
					result = recipe.getResult();
					break All;
				}
			}
		}
		if (result != null) {
			smeltingResults.put(input, result);
		}
		return result;
	}
	
	private transient FurnaceInventory cachedPhysicalInv;
	
	/**
	 * Near a player this returns the block's inventory, cached until the player leaves. Otherwise
	 * it drops that cache and returns the virtual inventory, creating it if needed.
	 */
	public FurnaceInventory getActiveInventory() {
		if (TUMaths.isPlayerNearby(getLocation(), MineMain.chunkViewDistance)) {
			if (cachedPhysicalInv != null) {
				return cachedPhysicalInv;
			}
			cachedPhysicalInv = ((Furnace)getLocation().getBlock().getState()).getInventory();
			return cachedPhysicalInv;
		}
		else {
			cachedPhysicalInv = null;
			if (vFurnace == null) {
				vFurnace = (FurnaceInventory)Bukkit.createInventory(null, InventoryType.FURNACE);
				usingVirtual = false;
			}
			return vFurnace;
		}
	}
	
	private static ItemStack noFuelStack = TUItems.setModelData(TUItems.createItem(Material.RED_CONCRETE, ChatColor.RED + "" + ChatColor.BOLD + "Not Enough Power"), 9538);
	private static ItemStack haveFuelStack = TUItems.setModelData(TUItems.createItem(Material.GREEN_CONCRETE, ChatColor.GREEN + "" + ChatColor.BOLD + "Smelting"), 9537);
	/**
	 * Shows the green "Smelting" item while smeltingTime is positive, and the red "Not Enough
	 * Power" item otherwise. Both are shared static stacks.
	 */
	private void updateFuelSlot() {
		ItemStack newStack = haveFuelStack;
		if (smeltingTime <= 0) {
			newStack = noFuelStack;
		}
		getActiveInventory().setFuel(newStack);
	}
}
