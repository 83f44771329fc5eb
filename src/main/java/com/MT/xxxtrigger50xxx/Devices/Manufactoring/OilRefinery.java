/*
 * Turns stored liquids, and for two recipes items from the input slots, into other liquids
 * according to one selected recipe, then pushes its output liquids to devices joined by pipes. On
 * each action tick, once the device is powered and the grid can pay the action cost, the branch
 * for the current recipe checks its inputs and output space, moves fixed amounts between liquid
 * stores, and records a fail reason when it can't run. The device UI shows stored amounts and the
 * recipe, and clicking it opens a scrolling selector that writes the chosen name into the shared
 * recipe field. The recipe field drives the crafting branch, the displayed lore and
 * getInputLiquid, which other refineries read to decide which liquid to accept.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class OilRefinery
extends Device{

	private static final long serialVersionUID = 7571974070728037015L;
	
	/**
	 * Must match one of the names listed in openRecipeSelector; any other value makes action skip
	 * every branch and getInputLiquid return null.
	 */
	private String recipe = "Oil Cracking";

	public OilRefinery(Location loc) {
		super(loc);
        
		setMaterial("LOOM");
		deviceName  = "Oil Refinery";
		
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(3);
		setActionPower(5);
		useAutoSlots();
		setStoreForm(false);
		
		// Each liquid is capped at 1000, which is why the recipes stop at thresholds such as 990,
		// 980 or 900: an output at or below its threshold plus the amount added never passes 1000.
		addLiquidType(LiquidType.WATER, 1000);
		addLiquidType(LiquidType.OIL, 1000);
		addLiquidType(LiquidType.HEAVYOIL, 1000);
		addLiquidType(LiquidType.LIGHTOIL, 1000);
		addLiquidType(LiquidType.PETROL, 1000);
		addLiquidType(LiquidType.LUBRICANT, 1000);
		addLiquidType(LiquidType.SULFURIC_ACID, 1000);
		
		// Pollution rate set when the device is built; it is not changed elsewhere in this class.
		setPollutionGen(30);
		
	}


	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Used to convert liquids into other liquids.");
		return lore;
	}





	
	/**
	 * Used by updateUI and action instead of the field itself, so the field stays private to this
	 * class and its selector.
	 */
	public String getRecipeName(){
		return recipe;
	}





	
	@Override
	public void updateUI() {
		
	// The gold panes fill the whole second row first, and slot 13 is overwritten with the
	// information item at the end.
	for (int i=9;i<=17;i++)
		getInventory().setItem(i, MainMenu.createGoldPane());

	// Stays 0 while the device has no grid yet, so the UI can be built before it joins one.
	int connections = 0;
	if (getGrid() != null)
		connections = getGrid().gridSize();

	ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Grid Connections", connections+""));
	
	// A null input type shows "OIL" in the lore, and the oil block below is also shown when the
	// recipe name is unknown.
	LiquidType inputType = getInputLiquid();
	String input = "OIL";
	String recipeType = "Oil Cracking";
	if (inputType != null)
		input = inputType.toString();
	
	boolean needsWater = false;

	// Oil Cracking and Basic Oil Cracking both map to OIL, so Basic Oil Cracking shows these four
	// lines and then its own two, listing Petroleum twice.
	if (inputType == null || (inputType != null && inputType.equals(LiquidType.OIL))){
	lore.add(MineUtil.colon(" Oil",getStoredLiquid(LiquidType.OIL)+""));
	lore.add(MineUtil.colon(" Heavy Oil",getStoredLiquid(LiquidType.HEAVYOIL)+""));
	lore.add(MineUtil.colon(" Light Oil",getStoredLiquid(LiquidType.LIGHTOIL)+""));
	lore.add(MineUtil.colon(" Petroleum",getStoredLiquid(LiquidType.PETROL)+""));
	}
	
	
	// Each recipe adds only the liquids it uses; the checks are not exclusive, but a recipe name
	// can match only one of them.
	if (getRecipeName().equals("Basic Oil Cracking")){
		recipeType = "Basic Oil Cracking";
		lore.add(MineUtil.colon(" Water",getStoredLiquid(LiquidType.WATER)+""));
		lore.add(MineUtil.colon(" Petroleum",getStoredLiquid(LiquidType.PETROL)+""));
	}
	
	if (getRecipeName().equals("Heavy Oil Cracking")){
		needsWater = true;
		recipeType = "Heavy Oil Cracking";
		lore.add(MineUtil.colon(" Water",getStoredLiquid(LiquidType.WATER)+""));
		lore.add(MineUtil.colon(" Heavy Oil",getStoredLiquid(LiquidType.HEAVYOIL)+""));
		lore.add(MineUtil.colon(" Light Oil",getStoredLiquid(LiquidType.LIGHTOIL)+""));
	}
	
	if (getRecipeName().equals("Light Oil Cracking")){
		needsWater = true;
		recipeType = "Light Oil Cracking";
		lore.add(MineUtil.colon(" Water",getStoredLiquid(LiquidType.WATER)+""));
		lore.add(MineUtil.colon(" Light Oil",getStoredLiquid(LiquidType.LIGHTOIL)+""));
		lore.add(MineUtil.colon(" Petroleum",getStoredLiquid(LiquidType.PETROL)+""));
	}
	
	if (getRecipeName().equals("Lubricant")){
		recipeType = "Lubricant";
		lore.add(MineUtil.colon(" Heavy Oil",getStoredLiquid(LiquidType.HEAVYOIL)+""));
		lore.add(MineUtil.colon(" Lubricant",getStoredLiquid(LiquidType.LUBRICANT)+""));
	}
	
	if (getRecipeName().equals("Sulfuric Acid")){
		recipeType = "Sulfuric Acid";
		lore.add(MineUtil.colon(" Water",getStoredLiquid(LiquidType.WATER)+""));
		lore.add(MineUtil.colon(" Sulfuric Acid",getStoredLiquid(LiquidType.SULFURIC_ACID)+""));
	}
	
	if (getRecipeName().equals("Coal Liquefaction")){
		recipeType = "Coal Liquefaction";
		lore.add(MineUtil.colon(" Water",getStoredLiquid(LiquidType.WATER)+""));
		lore.add(MineUtil.colon(" Oil",getStoredLiquid(LiquidType.OIL)+""));
	}
	
	// The second input line appears only for the two cracking recipes that also take water; the
	// other water recipes report water as their main input through getInputLiquid.
	lore.add(MineUtil.colon(" Input Liquid",input));
	if (needsWater)
		lore.add(MineUtil.colon(" Input Liquid 2","Water"));
	lore.add(MineUtil.colon(" Recipe",recipeType));

	// A fail reason of "None" means no failure is shown; any other text is added in red.
	if (!getFailReason().equals("None"))
		lore.add(ChatColor.RED+" - "+getFailReason());
	
	// Custom model data 9523 is attached so a resource pack can style the information item.
	ItemStack stack = TUItems.setModelData(TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold()+"Device Information", lore), 9523);

	getInventory().setItem(13, stack);
	
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Any click in the device UI opens the selector; the slot clicked is not checked.
		openRecipeSelector((Player)event.getWhoClicked());
		
		((Player)event.getWhoClicked()).playSound((Player)event.getWhoClicked(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
		
	}






	@Override
	public void action() {
		
		// When unpowered nothing happens: no fail reason, no liquid transfer and no particles.
		if (this.isPowered()){
			boolean failed = false;
			boolean playSound = false;
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance);
			// Checks that the grid can supply the action cost but draws it only later, and only
			// when a recipe really ran.
			if (getGrid().hasPower(getActionPower())){
				
				boolean consume = false;

				// The field starts as "Oil Cracking" and the selector only assigns listed names,
				// so the null fallback is a guard.
				String craftingRecipeName = getRecipeName();
				if (craftingRecipeName == null)
					craftingRecipeName = "Oil Cracking";
					
				//OIL CRACKING
				if (craftingRecipeName.equals("Oil Cracking")){
					
					// Needs 10 oil, and each of the three outputs must stay below 990 so that
					// adding 10 keeps it within the 1000 cap.
					if (getStoredLiquid(LiquidType.OIL) >= 10){
						if ((getStoredLiquid(LiquidType.LIGHTOIL) >= 990 || getStoredLiquid(LiquidType.HEAVYOIL) >= 990 || getStoredLiquid(LiquidType.PETROL) >= 990)){
						
							// When several outputs are full the last check wins, so light oil is
							// reported over heavy oil and heavy oil over petrol.
							if (getStoredLiquid(LiquidType.PETROL) >= 990)
								setFailReason("No space for petrol output.");
							if (getStoredLiquid(LiquidType.HEAVYOIL) >= 990)
								setFailReason("No space for heavy oil output.");
							if (getStoredLiquid(LiquidType.LIGHTOIL) >= 990)
								setFailReason("No space for light oil output.");
							failed = true;
							
						} else {
							
							//consume oil
							setStoredLiquid(LiquidType.OIL, (getStoredLiquid(LiquidType.OIL)-10));
							//convert
							setStoredLiquid(LiquidType.PETROL, (getStoredLiquid(LiquidType.PETROL)+10));
							setStoredLiquid(LiquidType.HEAVYOIL, (getStoredLiquid(LiquidType.HEAVYOIL)+10));
							setStoredLiquid(LiquidType.LIGHTOIL, (getStoredLiquid(LiquidType.LIGHTOIL)+10));
							consume = true;
						}
				
						
					} else {
						setFailReason("Missing oil");
						failed = true;
					}
					
				}
				
				//LUBRICANT
				if (craftingRecipeName.equals("Lubricant")){
				
					// Lubricant at 990 still passes, and adding 10 reaches the 1000 cap exactly.
					if (getStoredLiquid(LiquidType.HEAVYOIL) >= 10){
						if ((getStoredLiquid(LiquidType.LUBRICANT) <= 990)){
						
							setStoredLiquid(LiquidType.HEAVYOIL, (getStoredLiquid(LiquidType.HEAVYOIL)-10));
							//convert
							setStoredLiquid(LiquidType.LUBRICANT, (getStoredLiquid(LiquidType.LUBRICANT)+10));
							consume = true;
					
						} else {
							setFailReason("No space for lubricant output.");
							failed = true;
						}
				
						
					} else {
						setFailReason("Missing heavy oil");
						failed = true;
					}
					
				}
				
				
				//BASIC OIL CRACKING
				if (craftingRecipeName.equals("Basic Oil Cracking")){
					
					if (getStoredLiquid(LiquidType.OIL) >= 10){
						// Adds 20 petrol for 10 oil, so 980 is the highest level that still fits:
						// 980 + 20 = 1000.
						if ((getStoredLiquid(LiquidType.PETROL) <= 980)){
						
							//consume oil
							setStoredLiquid(LiquidType.OIL, (getStoredLiquid(LiquidType.OIL)-10));
							//convert
							setStoredLiquid(LiquidType.PETROL, (getStoredLiquid(LiquidType.PETROL)+20));
							consume = true;
				
						} else {
							setFailReason("No space for petrol output.");
							failed = true;
						}
						
					} else {
						setFailReason("Missing oil");
						failed = true;
					}
					
				}
				
				
				//HEAVY OIL CRACKING
				if (craftingRecipeName.equals("Heavy Oil Cracking")){
				
					// Water is checked first, then heavy oil, then light oil space, so only the
					// first missing condition is reported.
					if (getStoredLiquid(LiquidType.WATER) >= 10){
						if (getStoredLiquid(LiquidType.HEAVYOIL) >= 10){
							if ((getStoredLiquid(LiquidType.LIGHTOIL) <= 980)){
								setStoredLiquid(LiquidType.HEAVYOIL, (getStoredLiquid(LiquidType.HEAVYOIL)-10));
								setStoredLiquid(LiquidType.WATER, (getStoredLiquid(LiquidType.WATER)-10));
								//convert
								setStoredLiquid(LiquidType.LIGHTOIL, (getStoredLiquid(LiquidType.LIGHTOIL)+20));
								consume = true;
					
						} else {
							setFailReason("No space for light oil output.");
							failed = true;
						}
						
							
					} else {
						setFailReason("Missing heavy oil");
						failed = true;
					}
					
				} else {
					setFailReason("Need more Water");
					failed = true;
				}
					
				}
				
				
				//LIGHT OIL CRACKING
				if (craftingRecipeName.equals("Light Oil Cracking")){
				
					if (getStoredLiquid(LiquidType.WATER) >= 10){
						if (getStoredLiquid(LiquidType.LIGHTOIL) >= 10){
							// Light oil cracking refuses above 900 petrol even though it adds only
							// 10, leaving room that the other recipes do not keep.
							if ((getStoredLiquid(LiquidType.PETROL) <= 900)){
							
								setStoredLiquid(LiquidType.LIGHTOIL, (getStoredLiquid(LiquidType.LIGHTOIL)-10));
								setStoredLiquid(LiquidType.WATER, (getStoredLiquid(LiquidType.WATER)-10));
								//convert
								setStoredLiquid(LiquidType.PETROL, (getStoredLiquid(LiquidType.PETROL)+10));
								consume = true;
					
							} else {
								setFailReason("No space for petrol output.");
								failed = true;
							}
							
								
						} else {
							setFailReason("Missing light oil");
							failed = true;
						}
					
					} else {
						setFailReason("Need more Water");
						failed = true;
					}
					
				}
				
				//SULFURIC ACID
				if (craftingRecipeName.equals("Sulfuric Acid")){
				
					if (getStoredLiquid(LiquidType.WATER) >= 10){
						if (getStoredLiquid(LiquidType.SULFURIC_ACID) <= 900){
							
							// Items are looked up in the input slots, and one unit of each is
							// taken from the first matching stack found.
							ItemStack sulfurStack = null;
							ItemStack ironPlateStack = null;
							// The loop stops as soon as both items are found, so later stacks are
							// never checked.
							for (ItemStack item : getInputItems()){
								if (sulfurStack == null && MineItems.getIndustrialComponent("Sulfur").isSimilar(item))
									sulfurStack = item;
								
								if (ironPlateStack == null && MineItems.getIndustrialComponent("Iron Plate").isSimilar(item))
									ironPlateStack = item;
								
								if (sulfurStack != null && ironPlateStack != null)
									break;
								
							}
							
							if (sulfurStack == null){
								setFailReason("Need Sulfur");
								failed = true;
							}
							
							// If both items are missing this reason overwrites the sulfur one, so
							// "Need Iron Plate" is what the UI shows.
							if (ironPlateStack == null){
								setFailReason("Need Iron Plate");
								failed = true;
							}
							
							if (sulfurStack != null && ironPlateStack != null){
							
								setStoredLiquid(LiquidType.WATER, (getStoredLiquid(LiquidType.WATER)-10));
								
								// The stacks are changed in place, so the units are removed from
								// the device's input slots directly.
								sulfurStack.setAmount(sulfurStack.getAmount()-1);
								ironPlateStack.setAmount(ironPlateStack.getAmount()-1);
								
							// 10 water plus one sulfur and one iron plate give 100 acid; the 900
							// limit above keeps the result at or below 1000.
							setStoredLiquid(LiquidType.SULFURIC_ACID, (getStoredLiquid(LiquidType.SULFURIC_ACID)+100));
							consume = true;
						}
							
						} else {
							setFailReason("No space for sulfuric acid output.");
							failed = true;
						}
					
					} else {
						setFailReason("Need more Water");
						failed = true;
					}
					
				}
				
				//COAL LIQUEFACTION
				if (craftingRecipeName.equals("Coal Liquefaction")){
				
					// Takes 50 water and one coal or charcoal for 500 oil; allowing oil up to 500
					// keeps the result within the 1000 cap.
					if (getStoredLiquid(LiquidType.WATER) >= 50){
						if (getStoredLiquid(LiquidType.OIL) <= 500){
							
							ItemStack coalStack = null;
							for (ItemStack item : getInputItems()){
								// Coal and charcoal are compared with the static single-item
								// stacks below; isSimilar ignores stack size, so any amount
								// matches.
								if (coalStack == null && (coal.isSimilar(item) || charcoal.isSimilar(item)))
									coalStack = item;
								
								if (coalStack != null)
									break;
								
							}
							
							if (coalStack == null){
								setFailReason("Need Coal / Charcoal");
								failed = true;
							}
							
							if (coalStack != null){
							
								setStoredLiquid(LiquidType.WATER, (getStoredLiquid(LiquidType.WATER)-50));
								
								coalStack.setAmount(coalStack.getAmount()-1);
								
							setStoredLiquid(LiquidType.OIL, (getStoredLiquid(LiquidType.OIL)+500));
							consume = true;
						}
							
						} else {
							setFailReason("No space for oil output.");
							failed = true;
						}
					
					} else {
						setFailReason("Need more Water");
						failed = true;
					}
					
				}
				
				
				// Transfers run on every powered tick even when the recipe failed, so stored
				// outputs keep draining. Water is not pushed, so it stays in this device for its
				// recipes.
				moveLiquid(LiquidType.OIL);
				moveLiquid(LiquidType.HEAVYOIL);
				moveLiquid(LiquidType.LIGHTOIL);
				moveLiquid(LiquidType.PETROL);
				moveLiquid(LiquidType.LUBRICANT);
				moveLiquid(LiquidType.SULFURIC_ACID);
				
				// Power is drawn only when a recipe branch set consume, so a failing refinery
				// costs nothing beyond the idle power handled outside this method.
				if (consume){
					getGrid().consumePower(this, getActionPower());
					setConsumingPower(true);
					playSound = true;
				}
				
			} else {
				setFailReason("Not enough power for action.");
				failed = true;
			}
			
			// Sound and particles are skipped unless a player is within the far distance; the
			// sound further needs a player within the close distance.
			if (playerNear){
			if (playSound && TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance))
			getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_BUBBLE_COLUMN_UPWARDS_AMBIENT, 0.3f, 0.7f);

			if (failed)
				spawnInactiveParticles();
			}
		}
		
	}
	
	
	/**
	 * Shared templates for coal matching; they are only read through isSimilar and are never
	 * changed.
	 */
	private static ItemStack coal = new ItemStack(Material.COAL);
	private static ItemStack charcoal = new ItemStack(Material.CHARCOAL);
	
	
	/**
	 * Not serialized, so after loading it starts null and is rebuilt per liquid on the first
	 * moveLiquid call for that liquid.
	 * While no player is within 64 blocks it is reused as is, so pipe changes made then are only
	 * seen once a player comes near.
	 */
	private transient HashMap<LiquidType, HashSet<Device>> connectedDeviceCacheByType = null;
	private void moveLiquid(LiquidType type){
	
		// An empty store skips the pipe search and the cache entirely.
		if (getStoredLiquid(type) == 0)
			return;
		
		if (connectedDeviceCacheByType == null)
			connectedDeviceCacheByType = new HashMap<>();
		HashSet<Device> connectedDeviceCache = connectedDeviceCacheByType.get(type);
		// The cache for a liquid is rebuilt whenever a player is within 64 blocks, or when no
		// entry for that liquid exists yet.
		if (TUMaths.isPlayerNearby(getLocation(), 64) || connectedDeviceCache == null){
			connectedDeviceCache = LiquidUtil.getConnectedDevices(getLocation().getBlock(), type);
			connectedDeviceCacheByType.put(type, connectedDeviceCache);
		}
		// Works on a copy so the filtering below does not remove devices from the cached set.
		HashSet<Device> devices = new HashSet<>(connectedDeviceCache);
			
			// Iterates over a list copy because devices are removed from the set inside the loop.
			for (Device device : new ArrayList<Device>(devices)){
				
				if (device instanceof OilRefinery){
					OilRefinery or = (OilRefinery)device;
					// A refinery that reports an input liquid receives only that liquid, so
					// outputs such as petrol are not pushed into other refineries; one with a null
					// input accepts any liquid.
					if (or.getInputLiquid() != null && !or.getInputLiquid().equals(type)){
						devices.remove(device);
					}
					
				}
				
			}
			
		
			//Share the stored liquid evenly among connected devices
			if (devices.size() > 0){
				
				// Integer share of the current store, for example 25 units over 3 devices gives 8
				// each, and the 1 left over stays here for the next tick.
				int baseSteamEach = getStoredLiquid(type)/devices.size();
				
				for (Device device : devices){
					boolean skip = false;

					// Full devices are skipped, and their share stays in this refinery rather than
					// going to the others.
					if (device.getStoredLiquid(type) < device.getMaxLiquid(type)){
						int liquidNeeded = device.getMaxLiquid(type)-device.getStoredLiquid(type);
						
					// A device gets the smaller of its share and its free space; with a share of 8
					// and 3 free it gets 3 and the other 5 stay here.
					if (liquidNeeded > baseSteamEach){
						device.addLiquid(type, baseSteamEach);
						setStoredLiquid(type, getStoredLiquid(type)-baseSteamEach);
					} else {
						device.addLiquid(type, liquidNeeded);
						setStoredLiquid(type, getStoredLiquid(type)-liquidNeeded);
						}
					}
					
					
				}
				
			}
			
			
		
		
		return;
	}
	
	
	public LiquidType getInputLiquid(){
		
		// Without braces the last else belongs to the outer if, so a null recipe, Oil Cracking and
		// Basic Oil Cracking all return OIL, and an unknown name returns null.
		if (recipe != null && !recipe.equals("Oil Cracking") && !recipe.equals("Basic Oil Cracking"))
			if (recipe.equals("Heavy Oil Cracking"))
				return LiquidType.HEAVYOIL;
			else if (recipe.equals("Light Oil Cracking"))
				return LiquidType.LIGHTOIL;
			else if (recipe.equals("Lubricant"))
				return LiquidType.HEAVYOIL;
			else if (recipe.equals("Sulfuric Acid") || recipe.equals("Coal Liquefaction"))
				return LiquidType.WATER;
			else
				return null;
		else
			return LiquidType.OIL;
	}
	
	
/**
 * Builds a new six-row scrolling menu each time it is opened; the chosen recipe is written back
 * into this refinery by the inner click handler.
 */
public void openRecipeSelector(Player player){
		
		ItemStack pane = MainMenu.createGoldPane();
		
		// The order here sets the order shown in the menu, and each name must match a branch in
		// action and recipeLore to do anything.
		ArrayList<String> oilRecipes = new ArrayList<>();
		oilRecipes.add("Oil Cracking");
		oilRecipes.add("Basic Oil Cracking");
		oilRecipes.add("Heavy Oil Cracking");
		oilRecipes.add("Light Oil Cracking");
		oilRecipes.add("Lubricant");
		oilRecipes.add("Sulfuric Acid");
		oilRecipes.add("Coal Liquefaction");
		
		
		// Filled by defineScrolling with each shown index and its recipe name, and read by the
		// click handler using the clicked slot number as the key.
		HashMap<Integer, String> stacks = new HashMap<>();
		
		class leaderScroller extends TUInterfaceScrolling{

			public leaderScroller(String name, int rows) {
				super(name, rows);
				
			}
			

			@Override
			public ItemStack defineScrolling(int i) {
				
				// Indexes past the last recipe return null, so the remaining scrolling slots hold
				// nothing.
				if (oilRecipes.size() > i){
					String recipe = oilRecipes.get(i);
					ArrayList<String> lore = recipeLore(recipe);
					lore.add(MineUtil.colon("Left Click","Select Recipe"));
					
					ItemStack stack = TUItems.createItem(Material.WATER_BUCKET, MineItems.goldBold()+recipe, lore);

					// The index is stored as the key, and the click handler compares it with the
					// clicked inventory slot.
					stacks.put(i, recipe);
					return stack;
				} else
					return null;
			}
			

			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {

				// Clicks on slots with no recipe entry are ignored.
				if (stacks.containsKey(event.getSlot())){
					String recipe = stacks.get(event.getSlot());
					
					// Setting the outer field changes the recipe at once; the next action tick
					// uses it and updateUI refreshes the display before the device UI is reopened.
					OilRefinery.this.recipe = recipe;
					OilRefinery.this.updateUI();
				
					player.openInventory(OilRefinery.this.getInventory());
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);
					
				}
				
			}
			
		}
		
		// Six rows: 0 to 44 scroll the recipes, and the bottom row holds the controls.
		leaderScroller face = new leaderScroller(ChatColor.GOLD+""+ChatColor.BOLD+"Recipe Selector", 6);
	
		face.addComponent(MineUtil.createInfoComponent(53, "You can select any recipe for an item you have unlocked "
				+ "otherwise if it's not unlocked it will appear as black concrete."));
		
		// Border panes go in the bottom row except slots 47, 49, 51 and 53, which hold left
		// scroll, return, right scroll and the info item.
		for (int i=45;i<=53;i++)
			if (i != 47 && i != 51 && i != 49 && i != 53)
				face.addComponent(new TUIComponent(i, pane));
		
		// Slots 0 to 44 are handed to the scrolling interface, which fills them through
		// defineScrolling.
		ArrayList<Integer> scrollingSlots = new ArrayList<>();
		for (int j=0;j<=44;j++)
			scrollingSlots.add(j);
		face.setScrollingSlots(scrollingSlots);
		
		
		class leftScroll extends TUIComponent{

			public leftScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);
			}
			
		}
		// Only plays a click sound itself; setLeftComp below registers it with the scrolling
		// interface.
		leftScroll leftScroller = new leftScroll(47,MineUtil.getLeftScollingStack());
		
		class rightScroll extends TUIComponent{

			public rightScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);
			}
			
		}
		rightScroll rightScroller = new rightScroll(51,MineUtil.getRightScrollingStack());
		
		class returnButton extends TUIComponent{

			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);
				player.openInventory(OilRefinery.this.getInventory());
			}
			
		}
		
	
		// Returns the player to this refinery's own device inventory.
		returnButton returnButt = new returnButton(49,MainMenu.createReturnArrow());
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		// Fills the scrolling slots before the menu is shown, which also fills the stacks map that
		// clicks rely on.
		face.updateScrolling();

		
		face.openInterface(player);
		
	}
	
	
	/**
	 * Lists what one run of the recipe uses (red) and makes (green), using the same amounts as
	 * action; an unknown name gives an empty list.
	 */
	private ArrayList<String> recipeLore(String recipe){
	
		ArrayList<String> lore = new ArrayList<>();
		
		if (recipe.equals("Oil Cracking")){
		lore.add(ChatColor.RED+"- 10 Oil");
		lore.add(ChatColor.GREEN+"+ 10 Petroleum");
		lore.add(ChatColor.GREEN+"+ 10 Heavy Oil");
		lore.add(ChatColor.GREEN+"+ 10 Light Oil");
		}
		
		if (recipe.equals("Basic Oil Cracking")){
			lore.add(ChatColor.RED+"- 10 Oil");
			lore.add(ChatColor.GREEN+"+ 20 Petroleum");
		}
			
		if (recipe.equals("Heavy Oil Cracking")){
			lore.add(ChatColor.RED+"- 10 Heavy Oil");
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.GREEN+"+ 20 Light Oil");
		}
		
		if (recipe.equals("Light Oil Cracking")){
			lore.add(ChatColor.RED+"- 10 Light Oil");
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.GREEN+"+ 10 Petroleum");
		}
		
		if (recipe.equals("Lubricant")){
			lore.add(ChatColor.RED+"- 10 Heavy Oil");
			lore.add(ChatColor.GREEN+"+ 10 Lubricant");
		}
		
		if (recipe.equals("Sulfuric Acid")){
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.RED+"- 1 Sulfur");
			lore.add(ChatColor.RED+"- 1 Iron Plate");
			lore.add(ChatColor.GREEN+"+ 100 Sulfuric Acid");
		}
		
		if (recipe.equals("Coal Liquefaction")){
			lore.add(ChatColor.RED+"- 50 Water");
			lore.add(ChatColor.RED+"- 1 Coal");
			lore.add(ChatColor.GREEN+"+ 500 Oil");
		}
			
		return lore;
		
	}
	
	
	



}
