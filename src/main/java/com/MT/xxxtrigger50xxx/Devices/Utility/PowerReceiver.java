/*
 * A storage device holding up to 1000 power that, when a server economy is present, buys power
 * from a chosen provider using money players deposit into it. Each action tick resets its status
 * flags and notes whether stored power fell since the last tick. It then works out how many watts
 * the loaded funds can buy; if the provider's grid cannot supply that, it takes what the grid
 * holds minus the transmission cost. On success the price moves from the receiver to the provider.
 * The provider is kept as a location string and looked up as a live device on each use. Clicking
 * the status item in slot 13 opens a provider selector or a chat deposit prompt, and addDevice
 * registers the class, guide stack and recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class PowerReceiver extends Device
{
	private static final long serialVersionUID = -3929309766254451315L;

	/**
	 * Used both as the device name and as the registry key and recipe lookup name in addDevice.
	 */
	private static String  classSpacedNamed = "Power Receiver";
	
	//-------------------------- <Member Variables> --------------------------//
	private int storedPower = 0;
	
	//-------------------------- </Member Variables> --------------------------//
	
	public PowerReceiver(Location loc)
	{
		// addDevice calls this with a null location only to build the device item stack.
		super(loc);
		
		this.setMaterial("NOTE_BLOCK");
		this.deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setUseUI(true);
		setAllowPowerIndicator(true);
	}
	
	@Override public ArrayList<String>  stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Works like a battery device.");
		lore.add("- Can only be charged from Power Transmitters.");
		
		return(lore);
	}
	
	/**
	 * Money deposited by players through the chat prompt and spent in action; there is no upper
	 * limit.
	 */
	private double loadedFunds = 0;
	
	@Override public void  updateUI()
	{
		// The 1000 capacity here matches the clamp in addPower and the target in action.
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Stored Power", storedPower + "/" + 1000));
		
		if (MineMain.getEconomy() != null)
		{
			lore.add(MineUtil.colon(" Left Click", "Find Provider"));
			lore.add(MineUtil.colon(" Right Click", "Deposit Funds"));
			// A provider string can be set while getProvider still returns null, for example when
			// no provider device remains at that location, so both are checked.
			if ((this.provider != null) && (this.getProvider() != null))
			{
				PowerProvider provider = this.getProvider();
				
				lore.add(MineUtil.colon(" Funds", "" + TUMaths.roundDouble(this.loadedFunds, 2)));
				
				// Price per 1000 watts, truncated by the int cast: a watt price of 0.0375 gives
				// 37.
				int kwPrice = (int)(provider.getWattPrice() * 1000);
				lore.add(MineUtil.colon(" Watt Price", provider.getWattPrice() + " (" + kwPrice + " kw)"));
				
				PowerGrid grid = provider.getGrid();
				
				lore.add(MineUtil.colon(" Stored Power", TUMaths.simplifyNumber(grid.batteryPower()) + "/" + TUMaths.simplifyNumber(grid.batteryMaxCapacity()))); 
				lore.add(MineUtil.colon(" Available Power", TUMaths.simplifyNumber(grid.getPower())));
				lore.add(MineUtil.colon(" Power Generation", TUMaths.simplifyNumber(grid.getGenerationRate()) + "/" + TUMaths.simplifyNumber(grid.getPotentialGeneration())));
				
				lore.add(" ");
				
				// Slowdown is shown only when there was no outright failure: green when the grid's
				// last consumption fits in its available plus battery power, otherwise yellow.
				if ((this.providerSlowdown && this.providerFailure == false))
				{
					if (grid.getLastConsume() <= grid.getPower() + grid.batteryPower())
					{
						lore.add(MineItems.greenBold() + " !! Using Grid Power"); 
					}
					else
					{
						lore.add(MineItems.yellowBold() + " !! Provider Not Meeting Power Demand");
					}
				}
				
				if (this.providerTransmissionFailure)
				{
					lore.add(MineItems.redBold() + " !! Provider Cannot Transmit Power Needed"); 
				}
				
				if (this.providerFailure)
				{
					lore.add(MineItems.redBold() + " !! No Power From Provider"); 
				}
			}
			
			lore.add(" ");
		}
		
		for (String str : MineUtil.wrapText("This can only be charged from power transmitters and power providers. It will only use its power if the grid "
				+ "is not making any power and the batteries on the grid are drained.", 45))
		{
			lore.add(" " + ChatColor.GRAY + str);
		}
		  
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Stored", lore); 
		
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = this.getInventory();
		
		// Slot 13 is the only live item, and onUIClick reacts only to it; slots 0 to 26 other than
		// 13 are filled with gold panes.
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++)
		{
			if (i != 13)
				inv.setItem(i, gPane);
		}
	}
	
	/**
	 * The three flags are cleared and recomputed at the start of every action and read by
	 * updateUI.
	 */
	private boolean providerSlowdown = false;
	private boolean providerFailure = false;
	private boolean providerTransmissionFailure = false;
	/**
	 * Starts at 0, because storedPower is 0 when this initializer runs.
	 */
	private int lastStored = this.storedPower;
	
	@Override public void  action()
	{
		this.providerSlowdown = false;
		this.providerFailure = false;
		this.providerTransmissionFailure = false;
		
		// Stored power dropping between ticks means something drew from it, e.g. 800 last tick and
		// 600 now.
		if (this.lastStored > this.storedPower)
			this.providerSlowdown = true;
		this.lastStored = this.storedPower;
		
		// Returning early here leaves every flag false except a possible slowdown.
		if (this.getGrid() == null)
			return;
		
		if (this.provider == null)
			return;
		
		if (this.storedPower < 1000)
		{
			int needed = 1000 - this.storedPower;
			
			if (needed > 0)
			{
				PowerProvider pp = this.getProvider();
				
				if (pp != null)
				{
					// needed is replaced by the whole watts the funds can buy: funds 10 at 0.03
					// per watt gives 333 watts costing 9.99.
					needed = (int) (this.loadedFunds / pp.getWattPrice());
					double price = pp.getWattPrice() * needed;
					
					if (this.loadedFunds >= price)
					{
						// If the grid cannot cover that amount, the receiver takes the grid's
						// battery plus available power minus the transmission cost. For example,
						// 200 + 50 - 30 gives 220, and the price is recomputed for that amount.
						if (pp.getGrid().hasPower(needed) == false)
						{
							needed = pp.getGrid().batteryPower() + pp.getGrid().getPower();
							needed -= pp.getTransmissionCost(this); // Sub transmission cost to guarantee the power is provided
							
							// If the transmission cost uses up everything the grid has, nothing is
							// bought and the transmission failure is shown.
							if (needed <= 0)
							{
								this.providerTransmissionFailure = true;
								return;
							}
							
							price = pp.getWattPrice() * needed;
						}
						// Funds change hands only when providePower reports success; on failure
						// the receiver keeps its funds and shows the failure flag.
						if (pp.providePower(this, needed) == false)
						{
							this.providerFailure = true;
						}
						else
						{
							this.loadedFunds -= price; 
							pp.addFunds(price);
						}
					}
					else
						this.setFailReason(" Insufficient funds");
				}
			}
		}
	}
	
	@Override public void  visualUpdate(boolean nearbyPlayer)
	{
		// Thresholds are checked in rising order without else, so the last match wins: 0 is red, 1
		// to 249 orange, 250 to 499 yellow, 500 to 999 green, and 1000 lime.
		Material mat = Material.RED_CONCRETE;
		
		if (this.getStoredPower() > 0)
			mat = Material.ORANGE_CONCRETE;
		if (this.getStoredPower() >= 250)
			mat = Material.YELLOW_CONCRETE;
		if (this.getStoredPower() >= 500)
			mat = Material.GREEN_CONCRETE;
		if (this.getStoredPower() >= 1000)
			mat = Material.LIME_CONCRETE;
		
		visualIconUpdate(nearbyPlayer, mat, 1);
	}
	
	@Override public void  onUIClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		
		if (event.getSlot() == 13)
		{
			// Without an economy, both the selector and deposits are unavailable.
			if (MineMain.getEconomy() == null)
			{
				return;
			}
			
			if (event.isLeftClick())
			{
				openProviderSelect(player);
			}
			
			if (event.isRightClick())
			{
				// A local ChatInput subclass that captures the clicking player; it is started with
				// numbersonly set to true.
				class chatInput extends ChatInput
				{
					public chatInput(String startMessage, boolean numbersonly)
					{
						super(startMessage, numbersonly);
					}

					@Override public void  inputAction(String message)
					{
						// The typed text is parsed as a whole number. A positive amount is
						// withdrawn only when the player's balance covers it, and the refreshed
						// device inventory is reopened afterwards whatever the outcome.
						int amount = Integer.valueOf(message);
						
						if (amount <= 0)
						{
							MineUtil.sendWarning(player, "The amount must be greater than zero!");
						}
						else if (MineMain.getEconomy().getBalance(player) >= amount)
						{
							MineMain.getEconomy().withdrawPlayer(player, amount);
							MineUtil.sendMessage(player, "You have added " + amount + " to this device.");
							
							loadedFunds += amount;
						}
						else
						{
							MineUtil.sendWarning(player, "You do not have that amount of money!");
						}
						
						updateUI();
						player.openInventory(getInventory());
					}
				}
				
				chatInput input = new chatInput("Enter the amount you would like to deposit now! You can only use whole numbers like 100, 20, 5 etc.", true);
				input.start(player);
			}
		}
	}
	
	public ArrayList<PowerProvider>  getPossibleProviders()
	{
		ArrayList<PowerProvider> providers = new ArrayList<PowerProvider>();
		
		// Each found device is cast to PowerProvider and added to the list that the selector pages
		// through.
		for (Device device : Device.getNearbyDevicesByType(this.getLocation(), 100000000, "Power Provider"))
		{
			providers.add((PowerProvider)device);
		}
		
		return(providers);
	}
	
	/**
	 * Location string of the chosen provider, set by the selector's click handler and turned back
	 * into a device by getProvider.
	 */
	private String provider;
	
	public PowerProvider  getProvider()
	{
		// Returns null when no provider was chosen, when the string gives no location, or when the
		// device at that location is not a PowerProvider.
		if (provider != null)
		{
			Location loc = getProviderLocation();
			
			if (loc != null)
			{
				Device device = Device.getDevice(loc);
				
				if ((device != null) && (device instanceof PowerProvider))
				{
					return((PowerProvider) device);
				}
			}
		}
		
		return(null);
	}
	
	private Location getProviderLocation()
	{
		return(TUMaths.getStringLocation(provider));
	}
	
	//-------------------------------------------------------- <Power Management> --------------------------------------------------------//
	
	public int  getNeededPower()
	{
		// Never negative while storedPower stays within 0 to 1000, which addPower and consumePower
		// keep.
		return(1000 - this.storedPower);
	}
	
	public int  getStoredPower()
	{
		return(this.storedPower);
	}
	
	public void  addPower(int amount)
	{
		// Excess is discarded: 900 plus 300 leaves 1000.
		this.storedPower += amount;
		
		if (this.storedPower > 1000)
			this.storedPower = 1000;
	}
	
	public void  consumePower(int amount)
	{
		// Overdrawing floors at zero: 100 minus 250 leaves 0.
		this.storedPower -= amount;
		
		if (this.storedPower < 0)
			this.storedPower = 0;
	}
	
	public boolean  hasPower(int amount)
	{
		if (this.storedPower >= amount)
			return(true);
		return(false);
	}
	
	//-------------------------------------------------------- </Power Management> --------------------------------------------------------//
	
	public static void  addDevice()
	{
		// Registers the class under its spaced name so it can be looked up by name, and adds its
		// stack to the guide's power category.
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerReceiver.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerReceiver(null).getDeviceStack(), false);
		
		ItemStack stack = new PowerReceiver(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		
		// A recipe is built only when no RecipeData already exists for this stack. It is a
		// redstone torch at the top centre and an electronic circuit in the middle, with iron
		// plates in every other cell. It is crafted in the Advanced Assembler, marked premium, and
		// its ID is the display name with colours stripped.
		if (data == null)
		{
			data = new RecipeData();
			
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack); 
			recipe.shape("IRI", "IEI", "III"); 
			
			recipe.setIngredient('I', new RecipeChoice.ExactChoice((MineItems.getIndustrialComponent("Iron Plate")))); 
			recipe.setIngredient('R', Material.REDSTONE_TORCH); 
			recipe.setIngredient('E', new RecipeChoice.ExactChoice((MineItems.getIndustrialComponent("Electronic Circuit")))); 
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler"); 
			data.setPremiumRecipe(true);
			
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
	
	//-------------------------------------------------------------------- <UI> --------------------------------------------------------------------//
	
	public void  openProviderSelect(Player player)
	{
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
		
		ItemStack pane = MainMenu.createGoldPane();
		
		ArrayList<PowerProvider> providers = new ArrayList<PowerProvider>(this.getPossibleProviders());
		
		// Filled as each provider item is drawn, so a clicked item can be mapped back to its
		// provider.
		HashMap<ItemStack, PowerProvider> stacks = new HashMap<ItemStack, PowerProvider>();
		
		class leaderScroller extends TUInterfaceScrolling
		{
			public leaderScroller(String name, int rows)
			{
				super(name, rows);
			}

			@Override public ItemStack  defineScrolling(int i)
			{
				// Slots past the end of the provider list get null, which leaves them empty.
				if (providers.size() > i)
				{
					PowerProvider provider = providers.get(i);
					
					ArrayList<String> lore = new ArrayList<String>(); 
					
					int kwPrice = (int)(provider.getWattPrice() * 1000);
					lore.add(MineUtil.colon(" Watt Price", provider.getWattPrice() + " (" + kwPrice + " per kw)")); 
					
					PowerGrid grid = provider.getGrid();
					
					lore.add(MineUtil.colon(" Stored Power", TUMaths.simplifyNumber(grid.batteryPower()) + "/" + TUMaths.simplifyNumber(grid.batteryMaxCapacity())));
					lore.add(MineUtil.colon(" Available Power", TUMaths.simplifyNumber(grid.getPower()))); 
					lore.add(MineUtil.colon(" Power Generation", TUMaths.simplifyNumber(grid.getGenerationRate()) + "/" + TUMaths.simplifyNumber(grid.getPotentialGeneration())));
					
					lore.add(" ");
					lore.add(ChatColor.WHITE + "  -> Click to select provider"); 
					
					ItemStack stack = TUItems.createItem(Material.PAPER, MineItems.whiteBold() + "Provider" + " - " + provider.getPlacerName(), lore); 
					
					stacks.put(stack, provider);
					return(stack);
				}
				
				return(null);
			}

			@Override public void  scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event)
			{
				PowerProvider provider = stacks.get(item);
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				
				PowerReceiver.this.updateUI();
				// Stores the chosen provider's location as a string and returns the player to the
				// receiver's own inventory.
				PowerReceiver.this.provider = TUMaths.locationString(provider.getLocation());
				player.openInventory(PowerReceiver.this.getInventory());
				
			}
		}
		
		leaderScroller face = new leaderScroller(ChatColor.GOLD + "" + ChatColor.BOLD + "Power Provider Selector", 6); 
		
		// The bottom row is gold panes, except 47 and 51 for the scroll buttons and 49 for the
		// return arrow; slots 0 to 44 show providers.
		for (int i = 45; i <= 53; i++)
		{
			if ((i != 47) && (i != 51) && (i != 49))
				face.addComponent(new TUIComponent(i, pane));
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		
		for (int j = 0; j <= 44; j++)
			scrollingSlots.add(j);
		
		face.setScrollingSlots(scrollingSlots);
		
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);
		
		class returnButton extends TUIComponent
		{
			public returnButton(int slot, ItemStack linkStack)
			{
				super(slot, linkStack);
			}
			
			@Override public void  onLeftClick(Player player)
			{
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				player.openInventory(PowerReceiver.this.getInventory());
			}
		}
		
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		face.updateScrolling();
		face.openInterface(player);
	}
}
