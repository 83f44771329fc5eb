/*
 * Lets a player sell power from their grid to PowerReceiver devices at a per-watt price read
 * through getWattPrice. The device holds that price, a maximum client distance and a balance of
 * collected funds; providePower takes the requested power plus a distance-based transmission cost
 * from this grid and hands only the requested amount to the receiver, while addFunds credits the
 * balance. Clicks on the settings item in slot 13 open chat prompts to change price or distance,
 * or with shift pay the whole part of the balance out through the plugin's economy. addDevice
 * registers the device only when an economy is available.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class PowerProvider extends Device{

	private static final long serialVersionUID = -1132109111254171315L;
	
	private static String classSpacedNamed = "Power Provider";
	/**
	 * Transient and not set in this class, so getPlacerName falls back to the stored placer UUID.
	 */
	private transient String placerName;
	
	public PowerProvider(Location loc) {
		super(loc);
		this.setMaterial("NOTE_BLOCK");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(false);
		
		// No idle draw; action power is set per delivery in providePower.
		this.setIdlePower(0);
		this.setActionPower(0);
		
		this.setUseUI(true);
	}
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device can provide power to any power reciever.");
		lore.add("- However the user of the power reciever will be charged");
		lore.add("- for using power provided from this.");
		lore.add("- Pricing can be configured in the device.");
		return lore;
	}
	public double getWattPrice() {
		return wattPrice;
	}
	public int getDistance() {
		return maxClientDistance;
	}
	/**
	 * Resolution order is the cached name, then the offline player for the placer UUID, then
	 * "Server" when no placer was recorded.
	 */
	public String getPlacerName() {
		if (placerName != null) {
			return placerName;
		}
		if (this.getPlacerUUIDString() != null) {
			return Bukkit.getOfflinePlayer(UUID.fromString(this.getPlacerUUIDString())).getName();
		}
		return "Server";
	}
	/**
	 * Set from chat input and read through getDistance.
	 */
	private int maxClientDistance = 0;
	/**
	 * Price per watt; 0.01 shows as 10 per kw in the UI.
	 */
	private double wattPrice = 0.01;
	/**
	 * Balance credited by addFunds; fractions build up and only whole units are paid out.
	 */
	private double funds = 0;
	
	@Override
	public void updateUI() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Watt Price", wattPrice+" ("+wattPrice*1000+" per kw)"));
		lore.add(MineUtil.colon(" Max Distance", maxClientDistance+""));
		// Uses the same divide-by-50 as getTransmissionCost, so a max distance of 120 shows a loss
		// of 2.
		lore.add(MineUtil.colon(" Max Transmission Loss", (maxClientDistance/50)+""));
		
		// Shown rounded down because only whole units can be collected.
		int actualFunds = (int) Math.floor(funds);
		lore.add(MineUtil.colon(" Funds", actualFunds+""));
		lore.add(" ");
		lore.add(MineUtil.colon(" Left Click", "Set Watt Price"));
		lore.add(MineUtil.colon(" Right Click", "Set Max Distance"));
		lore.add(MineUtil.colon(" Shift Click", "Collect Funds"));
		
		
		if(this.getFailReason() != null && !this.getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" "+ChatColor.RED+this.getFailReason());
		}
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Provider Settings", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = this.getInventory();
		
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++) {
			if (i == 13) {
				i++;
			}
			if (i <= 26) {
				inv.setItem(i, gPane);
			}
		}
		

	}
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		super.visualIconUpdate(nearbyPlayer, Material.REDSTONE_BLOCK, 1.0);
	}
	@Override
	public void action() {
		// Only calls getGrid; power is drawn on demand in providePower rather than per action.
		this.getGrid();
	}
	/**
	 * The distance is divided by 50 with integer division, so a distance of 49 costs 0 and 120
	 * costs 2.
	 */
	public int getTransmissionCost(Device toWho) {
		return TUMaths.get2DManhattanDistance(toWho.getLocation(), this.getLocation())/50;
	}
	/**
	 * The provider's grid pays the transmission loss: needed 100 at distance 120 consumes 102 here
	 * and gives the receiver 100. When the grid cannot cover the total, nothing changes and false
	 * is returned.
	 */
	public boolean providePower(PowerReceiver toWho, int needed) {
		int transmissionCost = getTransmissionCost(toWho);
		int totalNeeded = needed + transmissionCost;
		
		if (this.getGrid().hasPower(totalNeeded)) {
			this.getGrid().consumePower(this, totalNeeded);
			this.setConsumingPower(true);
			this.setActionPower(totalNeeded);
			toWho.addPower(needed);
			//taken the power succesfully transfer to the client!
			return true;
		}
		//theres just not enough power here
		return false;
	}
	/**
	 * Fractional amounts stay in the balance until they add up to whole units.
	 */
	public void addFunds(double funds) {
		this.funds += funds;
	}
	@Override
	public void onUIClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if (event.getSlot() == 13) {
			// Checked first because a shift click also counts as a left or right click; it returns
			// before the inventory is closed.
			if (event.isShiftClick()) {
				//attempt to withdraw funds
				int actualFunds = (int) Math.floor(funds);
				if (actualFunds > 0) {
					funds -= actualFunds;
					MineMain.getEconomy().depositPlayer(player, actualFunds);
					MineUtil.sendMessage(player, "You have collected "+actualFunds+"$");
				}
				return;
			}
			if (event.isLeftClick()) {
				// Local class captures player so the chat reply can update this device and reopen
				// its inventory for them.
				class chatInput extends ChatInput{
					public chatInput(String startMessage, boolean numbersonly) {
						super(startMessage, numbersonly);
					}
		
					@Override
					public void inputAction(String message) {
						TUMaths.dm("val: "+message);
						double price = Double.valueOf(message);
						// NaN, infinity and negatives are refused and the UI is reopened without
						// changing the price.
						if (Double.isNaN(price) || Double.isInfinite(price) || price < 0) {
							MineUtil.sendMessage(player, "The Watt Price must be a number of 0 or more!");
							player.openInventory(getInventory());
							return;
						}
						wattPrice = price;
						MineUtil.sendMessage(player, "Watt Price Updated to "+ wattPrice);
						updateUI();
						player.openInventory(getInventory());
					}
		
				}
				chatInput input = new chatInput("Enter the new Watt Price now! Use decimels like 0.01, keep in mind you likely want this number smaller!", false);
				input.setIgnorePeriod(true);
				input.start(player);
			}
			if (event.isRightClick()) {
				
				class chatInput extends ChatInput{
					public chatInput(String startMessage, boolean numbersonly) {
						super(startMessage, numbersonly);
					}
		
					@Override
					public void inputAction(String message) {
						// Stores the reply as the new distance and refreshes the UI so the loss
						// line reflects it.
						maxClientDistance = Integer.valueOf(message);
						MineUtil.sendMessage(player, "Max Distance Updated to "+ maxClientDistance);
						updateUI();
						player.openInventory(getInventory());
					}
		
				}
				chatInput input = new chatInput("Enter the new Max Distance now! Keep in mind the further the distance the more expensive it is to provide power!"
						+ " Enter a whole number like 100, no decimels!", true);
				input.start(player);
			}
			// Closes the UI after a non-shift click so the player can type; the chat handlers
			// reopen it once input arrives.
			player.closeInventory();
		}
	}
	public static void addDevice() {
		// Without an economy the class, technology, menu entry and recipe are all skipped.
		if (MineMain.getEconomy() == null) {
			return;
		}
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerProvider.class);
		
		// The technology needs Wireless Redstone and Power Transmission I.
		TechTree.addTechnology("Economy Power", TechTree.getScienceStacks(20, 20, 0, 20, 0, 0, 0),
				TechTree.createRequirementList("Wireless Redstone", "Power Transmission I", null), 
				"This unlocks the power provider!", 
				TUItems.basicLore(classSpacedNamed, "Power Provider"));
		
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerProvider(null).getDeviceStack(), false);
		ItemStack stack = new PowerProvider(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			
			// Iron plates down both sides, an ender pearl top centre and two electronic circuits
			// below it; ExactChoice requires those exact component items.
			recipe.shape("IPI", "IEI" , "IEI");
			recipe.setIngredient('I', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('P', Material.ENDER_PEARL);
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
