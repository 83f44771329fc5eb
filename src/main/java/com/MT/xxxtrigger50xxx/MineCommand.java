/*
 * Serves the plugin's chat command and the bedrock menus it can open. onCommand first refuses
 * players in worlds listed in MineMain.disabledWorlds, then lets an operator (console or player)
 * give items by display name, then dispatches a player's arguments to menus, pollution and nest
 * tools, recipe maintenance, resource-zone creation and vanilla recipe copying. copyRecipe feeds
 * the copy flow, either directly or through a chat prompt when several recipes match. The static
 * YAML helpers turn items and locations into strings and back, and the three bedrock methods build
 * left-click-only chest menus that link back to each other.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.GuideMenu;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.Guide.MinetorioTables;
import com.MT.xxxtrigger50xxx.Guide.TablesMenu;
import com.MT.xxxtrigger50xxx.Pollution.BiterNest;
import com.MT.xxxtrigger50xxx.Pollution.PollutionMap;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Furnace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class MineCommand implements CommandExecutor{

	/**
	 * Wraps the item's serialized map under the key "item" in an empty YAML document and returns
	 * its text, which is the form deserializeItem expects.
	 */
	public static String serializeItem(ItemStack item){
		YamlConfiguration cnfItem = new YamlConfiguration();
		cnfItem.set("item", item.serialize());
		
		return cnfItem.saveToString();
		
    }
	/**
	 * Reverses serializeItem by parsing the text and rebuilding the stack from the deep value map
	 * under "item". Text that is not valid YAML is logged and yields an AIR stack instead of
	 * throwing.
	 */
	public static ItemStack deserializeItem(String strItem){
		
		ItemStack item;
		YamlConfiguration cnfItem = new YamlConfiguration();
		try {
			cnfItem.loadFromString(strItem);
		} catch (InvalidConfigurationException e) {
			TUMaths.dm("Cannot load item " + e.getMessage());
			return new ItemStack(Material.AIR);
		}
		
		// getValues(true) flattens nested sections as well, so the whole serialized map reaches
		// ItemStack.deserialize.
		Map<String, Object> itemData = cnfItem.getConfigurationSection("item").getValues(true);
		item = ItemStack.deserialize(itemData);
		
		return item;
		
	}
	/**
	 * Same scheme as serializeItem, using the key "location", so stringLocation can read it back.
	 */
	public static String locationString(Location location){
		YamlConfiguration cnfItem = new YamlConfiguration();
		cnfItem.set("location", location.serialize());
		
		return cnfItem.saveToString();
	}
	/**
	 * Returns null when the text has no "location" section. A parse failure is swallowed and ends
	 * up on that same null path, because the document stays empty.
	 */
	public static Location stringLocation(String locString){
		Location location;
		YamlConfiguration cnfItem = new YamlConfiguration();
		try {
			cnfItem.loadFromString(locString);
		} catch (InvalidConfigurationException e) {

		}
		
		if(cnfItem.getConfigurationSection("location")!= null){
			Map<String, Object> itemData = cnfItem.getConfigurationSection("location").getValues(true);
			location = Location.deserialize(itemData);
		}
		else
			location = null;
		
		return location;
	}
	
	/**
	 * Saves a vanilla shaped recipe as a new plugin recipe for the named device. A fresh
	 * RecipeData supplies the file name used as the recipe key. Each non-null ingredient becomes
	 * an exact-item choice. Characters with no ingredient are blanked out of the shape, then the
	 * shape is trimmed. The device name has dashes turned into spaces, e.g. "Basic-Assembler" is
	 * stored as "Basic Assembler".
	 */
	private void copyRecipe(ShapedRecipe sr, String device, Player player){
		RecipeData data = new RecipeData();
		ShapedRecipe newRecipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), sr.getResult());
		newRecipe.shape(sr.getShape());
		
		ArrayList<Character> nullCars = new ArrayList<Character>();
		// Null ingredients are collected rather than set, since an empty slot has no item to match
		// exactly.
		for(char car: sr.getIngredientMap().keySet()){
			
			if(sr.getIngredientMap().get(car) != null){
				newRecipe.setIngredient(car, new RecipeChoice.ExactChoice(sr.getIngredientMap().get(car)));
			}else{
				nullCars.add(car);
			}
		}
		
		String[] shape = newRecipe.getShape();
		// Only the first three rows are rewritten, which covers a crafting grid's height of at
		// most three.
		for(char car: nullCars){
			if(shape.length >= 1){
				shape[0] = shape[0].replace(car, ' ');
			}
			if(shape.length >= 2){
				shape[1] = shape[1].replace(car, ' ');
			}
			if(shape.length >= 3){
				shape[2] = shape[2].replace(car, ' ');
			}
		}
		
		if(shape != null){
			newRecipe.shape(RecipeData.trimShape(shape));
		}
		
		data.setRecipe(newRecipe);
		data.setCraftingDevice(device.replace("-", " "));
		data.setRecipeID("Custom Recipe");
		MineUtil.sendMessage(player, "Recipe has been copied over to Minetorio");
	}
	
	@Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// The disabled-world check runs before anything else, so none of the subcommands below
		// reach a player standing in such a world.
		if(sender instanceof Player){
			Player player = (Player)sender;
			if(MineMain.disabledWorlds.contains(player.getWorld().getName())){
				MineUtil.sendWarning(player, "Minetorio is disabled in this world!");
				return true;
			}
		}

		// The give branch checks isOp on any sender, so it also runs from the console. Arguments
		// are give, player, then an item name that may span several words, with an optional
		// trailing count.
		if(sender.isOp() && args.length >= 3 && args[0].contains("give")){
			String target = args[1];
			Player targetPlayer = Bukkit.getPlayer(target);
			if(targetPlayer != null && targetPlayer.isOnline()){
				
				String targetItem = args[2];
				String last = null;
				// Joins every argument from index 2 on into one name and remembers the last word.
				// Example: "give Alex Iron Gear 5" builds "Iron Gear 5" with last = "5". With only
				// three arguments, last stays null.
				for(int i = 3; i < args.length; i++){
					targetItem += " "+args[i];
					last = args[i];
				}
				
				//check amount.
				Integer amount = 1;
				// A purely numeric last word becomes the amount and is cut from the name, so "Iron
				// Gear 5" becomes "Iron Gear" with amount 5. Otherwise the amount stays 1.
				if(last != null && TUMaths.containsOnlyNumber(last)){
					amount = Integer.valueOf(last);
					targetItem = targetItem.replace(" "+last, "");
					
				}
				
				// For "techcard Foo", the prefix is stripped and the name must be known to
				// TechTree. Otherwise a warning is sent.
				if(args[2].contains("techcard")){
					targetItem = targetItem.replace("techcard ", "");
					if(TechTree.getTechDesc(targetItem) != null){
						ItemStack techCard = MineItems.getTechCard(targetItem);
						techCard.setAmount(amount);
						targetPlayer.getInventory().addItem(techCard);
						MineUtil.sendMessage(sender, "Tech card given");
						return true;
					}else{
						MineUtil.sendWarning(sender, "No tech card found by the name of "+targetItem+".");
						return true;
					}
				}else{
					// Items are matched by their display name with colour codes stripped, and the
					// first exact match wins. Items without a display name can never match.
					for(ItemStack possible: ItemMenu.getAllItems()){
						if(possible.getItemMeta() != null && possible.getItemMeta().hasDisplayName()){
							if(targetItem.equals(ChatColor.stripColor(possible.getItemMeta().getDisplayName()))){
								// A copy, so the item menu's own stack keeps its amount.
								possible = possible.clone();
								possible.setAmount(amount);
								targetPlayer.getInventory().addItem(possible);
								MineUtil.sendMessage(sender, "Item given");
								return true;
							}
						}
					}
					
					MineUtil.sendWarning(sender, "Could not find any minetorio item by the name of "+targetItem+".");
				}
			}else{
				// When the target player is not found, execution does not return here and carries
				// on into the player branch below.
				MineUtil.sendWarning(sender, "Player could not be found.");
			}

		}
		
		if(sender instanceof Player){
			Player player = (Player)sender;
			if(args.length > 0){
				//OPEN BEDROCK MENU.
				if(player.isOp() && args.length == 1 && args[0].contains("bedrock")){
					openBedrockMenu(player);
					return true;
				}
				//TUNE DISSAPATION
				if(args.length == 3 && player.isOp() && args[0].contains("set")){
					// Changes the dissipation of the super chunk the player stands in to the
					// integer in the third argument.
					SuperChunk sc = SuperChunk.getSuperChunk(player.getLocation());
					sc.setDissapation(Integer.valueOf(args[2]));
					player.sendMessage("Updated dissapation of super chunk..");
					return true;
				}
				if(args.length == 1){
					if(player.isOp()){
						
						// Each of the following operator checks can fire for the same argument
						// unless an earlier one returns. "killnests" also contains "nest", but it
						// returns before the nest branch is reached.
						if(args[0].contains("tables")){
							TablesMenu.openTablesMenu(player);
							return true;
						}
						if(args[0].contains("oilbarrel")){
							// Gives a barrel whose lore marks it as storing petrol.
							ItemStack barrel = MineItems.getBarrelStack();
							TUItems.addLore(barrel, MineUtil.colon("Stored", "PETROL"));
							player.getInventory().addItem(barrel);
						}
						if(args[0].contains("removepoll")){
							// Clears both current and lifetime pollution in the player's super
							// chunk and in the neighbours returned by getNeibors(true).
							SuperChunk sc = SuperChunk.getSuperChunk(player.getLocation());
							sc.setLifeSpanPollution(0);
							sc.setPollution(0);
							for(SuperChunk sch: sc.getNeibors(true)){
								sch.setLifeSpanPollution(0);
								sch.setPollution(0);
							}
							player.sendMessage("Reset pollution to zero in super chunk and nearby ones.");
							return true;
						}
						if(args[0].contains("removeallpoll")){
							for(SuperChunk sch: SuperChunk.getAllSuperChunks()){
								sch.setLifeSpanPollution(0);
								sch.setPollution(0);
							}
							player.sendMessage("Reset pollution to zero in ALL super chunks.");
							return true;
						}
						if(args[0].contains("killnests")){
							// Replacing each Biter Nest device's block with air is the only
							// removal step this branch performs.
							for(Device dev: Device.getDevices("Biter Nest")){
								dev.getLocation().getBlock().setType(Material.AIR);
							}
							return true;
						}
						if(args[0].contains("next")){
							// Teleports to the first Biter Nest found in the read-only device list
							// and stops there.
							for(Device dev: Device.getDevicesREADONLY()){
								if(dev.getName().equals("Biter Nest")){
									player.teleport(dev.getLocation());
									break;
								}
							}
						}

						if(args[0].contains("nest")){
							// Builds a nest at the player's block-aligned position and computes it
							// straight away.
							BiterNest nest = new BiterNest(player.getLocation().getBlock().getLocation(), true);
							nest.compute();
						}
						if(args[0].contains("debug")){
							// Builds a furnace state that is not placed in the world, names it
							// Boiler, sets its burn and cook timers, and opens its inventory for
							// the player.
							Furnace furnace = (Furnace) Bukkit.createBlockData(Material.FURNACE).createBlockState();
							furnace.setCustomName(MineItems.goldBold()+"Boiler");
							FurnaceInventory finv = furnace.getInventory();
							furnace.setBurnTime((short)10);
							furnace.setCookTimeTotal(10);
							furnace.setCookTime((short) 2);
							player.openInventory(finv);
						}

					}
					// These menu commands have no operator check, except config, which tests isOp
					// itself.
					if(args[0].contains("map")){
						PollutionMap.openPollutionMap(player);
					}
					if(args[0].contains("menu")){
						MainMenu.openGuideMenu(player, "Main");
					}
					if(args[0].contains("items")){
						ItemMenu.openItemMenu(player);
					}
					if(args[0].contains("research")){
						ResearchLab.openResearchSelect(player, null);
					}
					if(args[0].contains("guide")){
						GuideMenu.openGuideMenu(player, true);
					}
					if(args[0].contains("sharing")){
						PlayerData.openFactorySharing(player);
					}
					if(args[0].contains("recipes")){
						MineRecipes.openRecipeViewer(player, "Last", "Main Menu", null);
					}
					if(args[0].contains("config") && player.isOp()){
						ConfigEditor.openConfigEditor(player);
					}
					if(args[0].contains("commands")){
						player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
						player.closeInventory();
						player.sendMessage("");
						player.sendMessage("");
						player.sendMessage(ChatColor.GOLD+""+ChatColor.BOLD +"---Command Options---");
						player.sendMessage("");
						
						// Operators see the admin list first, then the player list.
						if(player.isOp()){
							player.sendMessage(MineItems.whiteBold()+" --ADMIN ONLY-- ");
							sendMessage(player, "config", "Opens the in game config editor.");
							sendMessage(player, "items", "Opens a menu containing all MT items.");
							sendMessage(player, "default recipes", "Populates all of the default recipes that are missing.");
							sendMessage(player, "default tables", "Populates all of the default tables that are missing.");
							sendMessage(player, "device count", "Gives you a count of all of the devices on the server.");
							sendMessage(player, "wipe recipes", "Wipes all of the recipes");
							sendMessage(player, "reset recipes", "Wipes all of the recipes and populates them to defaults.");
							sendMessage(player, "create rz type amount", "Create a resource zone where your standing with a desired amount. Example type, RAW_IRON");
							sendMessage(player, "remove rz", "Removes the first rz that your standing in.");
							player.sendMessage(MineItems.whiteBold()+" --PLAYERS-- ");
						}

						// An empty command name prints as the bare command, matching the
						// no-argument path that opens the guide.
						sendMessage(player, "","Shows a list of commands.");
						sendMessage(player, "menu", "Opens the main menu.");
						sendMessage(player, "items", "Opens the item menu.");
						sendMessage(player, "research", "Opens the research menu.");
						sendMessage(player, "guide", "Opens the guide menu.");
						sendMessage(player, "recipes", "Opens a menu for viewing recipes.");
					}

				}
				// Tallies devices by name. Three "Furnace" devices and one "Pump" give Furnace: 3
				// and Pump: 1, in HashMap order.
				if(args.length == 2 && args[0].contains("device") && args[1].contains("count")){
					HashMap<String, Integer> devs = new HashMap<String, Integer>();
					for(Device device: Device.getDevices()){
						if(devs.containsKey(device.getName())){
							devs.put(device.getName(), devs.get(device.getName())+1);
						}else{
							devs.put(device.getName(), 1);
						}
					}	
					player.sendMessage("DEVICE : COUNT");
					for(String dev: new ArrayList<String>(devs.keySet())){
						player.sendMessage(dev + ": "+devs.get(dev));
					}
				}
				if(player.isOp()){
					// The two-argument commands below are distinct by their words, so at most one
					// of them matches a given input.
					if(args.length == 2 && args[0].contains("reload") && args[1].contains("config")){
						MineMain.initConfig();
						MineUtil.sendMessage(player, "Config has been reloaded from the config file.");
					}
					if(args.length == 2 && args[0].contains("unlock")){
						PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
						// Dashes in the tech name stand for spaces, e.g. "Basic-Logistics" unlocks
						// "Basic Logistics" for the operator's own data.
						pd.unlockTech(args[1].replace("-", " "));
					}
					if(args.length == 2 && args[0].contains("default") && args[1].contains("recipes")){
						MineRecipes.addDefaultDeviceRecipes();
						player.sendMessage(ChatColor.GREEN+"Default recipes have been populated.");
					}
					if(args.length == 2 && args[0].contains("default") && args[1].contains("tables")){
						// Clearing alreadyPopulated first lets populateDefaults add defaults
						// again. The tables are then saved and reloaded so the stored copy and the
						// in-memory copy agree.
						MinetorioTables.table.alreadyPopulated.clear();
						MinetorioTables.populateDefaults();
						MinetorioTables.table.saveTables();
						MinetorioTables.table.loadTables();
						player.sendMessage(ChatColor.GREEN+"Default tables have been populated.");
						return true;
					}
					if(args.length == 2 && args[0].contains("reset") && args[1].contains("recipes")){
						// Wipes first, then repopulates, so every recipe ends up at its default.
						MineRecipes.wipeRecipeData();
						MineRecipes.addDefaultDeviceRecipes();
						player.sendMessage(ChatColor.GREEN+"All MT recipes have been wiped and repopulated with defaults.");
					}

					if(args.length == 2 && args[0].contains("wipe") && args[1].contains("recipes")){
						MineRecipes.wipeRecipeData();
						player.sendMessage(ChatColor.GREEN+"All MT recipes have been wiped.");
					}

					if(args.length == 2 && args[0].equals("remove") && args[1].equals("rz")){
						// Removes the resource zone found near the player's position.
						ResourceZone rz = ResourceZone.getNearResourceZone(player.getLocation());
						rz.removeResourceZone();
						MineUtil.sendMessage(player, "Resource zone has been removed");
					}

					// Five arguments are create rz type amount radius. Type "hand" uses the held
					// item, any type containing "OIL" uses a bucket flagged as oil, and anything
					// else is looked up with Material.matchMaterial.
					if(args.length == 5 && args[0].contains("create") && args[1].contains("rz")){
						String type = args[2];
						int amount = Integer.valueOf(args[3]);
						int radius = Integer.valueOf(args[4]);
						ItemStack stack = null;
						boolean isOil = false;
						
						if(type.contains("hand")){
							stack = player.getInventory().getItemInMainHand();
						}else if(type.contains("OIL")){
							isOil = true;
							stack = new ItemStack(Material.BUCKET);
						}
						else{
							Material mat = Material.matchMaterial(type);
							if(mat != null){
								stack = new ItemStack(mat);
							}
						}
						// An unknown material name leaves stack null, and the command ends
						// silently without creating a zone.
						if(stack == null){
							return true;
						}
						
						ResourceZone rz = new ResourceZone(player.getLocation(), stack);
						
						if(isOil){
							rz.setStoredLiquid(Device.LiquidType.OIL);
						}
						
						rz.setStoredResource(amount);
						rz.changeZoneSize(radius);
						player.sendMessage(ChatColor.GREEN+"New resource zone created");
					}
					
					//create RZ
					if(args.length == 4 && args[0].contains("create") && args[1].contains("rz")){
						// An invalid (air) hand item is refused, since the held item defines the
						// zone's resource.
						if(TUItems.isValid(player.getInventory().getItemInMainHand())){
							int amount = Integer.valueOf(args[2]);
							int radius = Integer.valueOf(args[3]);
							ResourceZone rz = new ResourceZone(player.getLocation(), player.getInventory().getItemInMainHand());
							rz.setStoredResource(amount);
							rz.changeZoneSize(radius);
							player.sendMessage(ChatColor.GREEN+"New resource zone created");
						}else{
							player.sendMessage(ChatColor.GREEN+"You cannot create a resource zone for air. The item held in your hand is the type of resource zone that will be created.");
						}

					}
					// Gives a water bucket labelled "LIQUID:name:amount", e.g. "LIQUID:OIL:100",
					// for use in the recipe maker. The amount must be all digits.
					if(args.length == 4 && args[0].contains("create") && args[1].contains("craftl") && TUMaths.containsOnlyNumber(args[3])){
						
						String liquid = args[2];
						int amount = Integer.valueOf(args[3]);
						
						ItemStack stack = TUItems.createItem(Material.WATER_BUCKET, "LIQUID:"+liquid+":"+amount);
						player.getInventory().addItem(stack);
						MineUtil.sendWarning(player, "Liquid bucket given, use this in the recipe maker for a recipe to use the target liquid. Keep in liquid recipes can only be used in the advanced assembler.");
					}	
				}
				
				//copy recipe
				if(player.isOp() && args.length == 4 && args[0].equals("copy") && args[1].equals("recipe") && args[2].equals("hand")){
					
					String device = args[3];
					
					if(!device.equals("Crafting-Table") && !device.equals("Basic-Assembler") && !device.equals("Advanced-Assembler")){
						MineUtil.sendWarning(player, "The target recipe type must be a crafting-table, basic-assembler or advanced-assembler.");
						return true;
					}
					
					// A single-item copy is used so that isSimilar compares only item identity and
					// meta against each recipe's result.
					ItemStack stack = player.getInventory().getItemInMainHand().clone();
					stack.setAmount(1);
					ArrayList<ShapedRecipe> allRecipes = new ArrayList<ShapedRecipe>();
					// Recipes are copied into a new list before iterating, and only shaped recipes
					// whose result really matches are kept.
					for (Iterator<Recipe> it = new ArrayList<Recipe>(Bukkit.getRecipesFor(stack)).iterator(); it.hasNext();) {
						Recipe candidate = it.next();
						if (candidate instanceof ShapedRecipe) {
							ShapedRecipe sr = (ShapedRecipe)candidate;
							if (stack.isSimilar(candidate.getResult())) {
								allRecipes.add(sr);
							}
						}
					}   
					//A single match is copied directly, several are offered as a choice in chat.
					if(allRecipes.size() == 1){
						copyRecipe(allRecipes.get(0), device, player);
						return true;
					}else if(allRecipes.size() > 1){
						
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(" ");
						player.sendMessage(MineItems.yellowBold()+"Multiple Recipes Found");
						player.sendMessage(" ");
						// Options are numbered from 0 in list order. The map keeps each number
						// tied to its recipe until the chat answer arrives.
						final HashMap<Integer, ShapedRecipe> choices = new HashMap<Integer, ShapedRecipe>();
						int num = 0;
						for(ShapedRecipe recipe: allRecipes){
							player.sendMessage(MineItems.goldBold() + ""+ChatColor.UNDERLINE+""+num);
							for(char car: recipe.getChoiceMap().keySet()){
								player.sendMessage(""+ChatColor.WHITE+"  "+car+": "+recipe.getChoiceMap().get(car).toString().replace("ExactChoice{choices=", "").replace("MaterialChoice{choices=", ""));
							}
							choices.put(num, recipe);
							num++;
						}
						player.sendMessage(" ");
						ChatInput input;
						// The local ChatInput subclass captures device, player and choices, so the
						// answer is handled against the same command's data. It is built with its
						// second flag set to true.
						class chatInput extends ChatInput{

							public chatInput(String StartMessage, boolean NumbersOnly) {
								super(StartMessage, NumbersOnly);
								
							}
							
							@Override
							public void inputAction(String string){
								// A number outside the list aborts with a warning instead of
								// copying.
								int value = Integer.valueOf(string);
								if(choices.containsKey(value)){
									copyRecipe(choices.get(value), device, player);
								}else{
									MineUtil.sendWarning(player, "You did not enter a number from the list, process aborted.");
								}
								
								
							}
							
							
						}input = new chatInput(ChatColor.GREEN+"Enter the number in chat to copy that recipe.", true);
						player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
						input.start(player);
						return true;
					}else{
						MineUtil.sendWarning(player, "No recipe was found for the item your holding.");
						// Returning false here, unlike the success paths, hands the no-match case
						// back to Bukkit's usage handling.
						return false;
					}
				}
			}else{
				// With no arguments, a player is sent to the last guide menu page.
				MainMenu.openGuideMenu(player, "Last");
			}
		}
		return false;
	}
	/**
	 * Formats one help line as "/mt <command> || <description>".
	 */
	public static void sendMessage(Player player, String command, String desc){
		player.sendMessage(ChatColor.GOLD+"/mt "+command+ChatColor.BLACK+" || "+ChatColor.WHITE+ChatColor.ITALIC+desc);
	}
	
	//BEDROCK MENU.
	public static void openBedrockItems(Player player){
		ItemStack pane = MainMenu.createGoldPane();
		ArrayList<ItemStack> allItems = ItemMenu.getAllItems();
		
		class leaderScroller extends TUInterfaceScrolling{
			public leaderScroller(String displayName, int rows) {
				super(displayName, rows);	
			}
			
			@Override
			public ItemStack defineScrolling(int integer) {
				// Indices past the end of the list yield null, so the last page simply has empty
				// slots.
				if(allItems.size() > integer){
					return allItems.get(integer);
				}
				return null;
			}
			
			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				player.playSound(player, Sound.BLOCK_LAVA_POP, 0.5F, 1);
				// Puts a copy of the clicked item on the cursor, so the menu's own stack is never
				// handed out.
				event.setCursor(event.getCurrentItem().clone());
			}
		};
		
		leaderScroller face = new leaderScroller(ChatColor.GOLD+""+ChatColor.BOLD+"Bedrock Item Menu", 6);
		for(int i = 45; i <= 53; i++){
			// Leaves 47, 49 and 51 free for the scroll and return components added below.
			if(i != 47 && i != 51 && i != 49){
				face.addComponent(new TUIComponent(i, pane));
			}
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for(int x = 0; x <= 44; x++){
			scrollingSlots.add(x);
		}
		face.setScrollingSlots(scrollingSlots);
		
		class returnButton extends TUIComponent{
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
				
			}
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				// Returning goes back to the bedrock hub rather than the normal guide.
				openBedrockMenu(player);
			}
		};
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);
		
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		// The scroller must know which components page left and right before updateScrolling fills
		// slots 0 to 44.
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);

		face.updateScrolling();
		face.openInterface(player);
	}
	/**
	 * Same layout as openBedrockItems, but listing the tech cards from MineItems.
	 */
	public static void openBedrockTechItems(Player player){
		ItemStack pane = MainMenu.createGoldPane();
		ArrayList<ItemStack> allItems = MineItems.getAllTechCards();
		
		class leaderScroller extends TUInterfaceScrolling{
			public leaderScroller(String displayName, int rows) {
				super(displayName, rows);
				
			}
			
			@Override
			public ItemStack defineScrolling(int integer) {
				if(allItems.size() > integer){
					return allItems.get(integer);
				}
				return null;
			}
			
			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				player.playSound(player, Sound.BLOCK_LAVA_POP, 0.5F, 1);
				event.setCursor(event.getCurrentItem().clone());
			}
		};
		
		leaderScroller face = new leaderScroller(ChatColor.GOLD+""+ChatColor.BOLD+"Bedrock Techcard Menu", 6);
		for(int i = 45; i <= 53; i++){
			// Slot 53 is also skipped here, so the bottom-right corner stays empty in this menu.
			if(i != 47 && i != 51 && i != 49 && i != 53){
				face.addComponent(new TUIComponent(i, pane));
			}
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for(int x = 0; x <= 44; x++){
			scrollingSlots.add(x);
		}
		face.setScrollingSlots(scrollingSlots);
		
		class returnButton extends TUIComponent{
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
				
			}
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				openBedrockMenu(player);
			}
		};
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);
		
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);

		face.updateScrolling();
		face.openInterface(player);
	}
	/**
	 * Builds a three-row hub whose buttons react only to left clicks. The top and bottom rows and
	 * the side slots 9 and 17 are gold panes, slot 12 opens the item list, slot 14 opens the tech
	 * cards, and slot 22 shows an info note.
	 */
	public static void openBedrockMenu(Player player){

		TUInterface guideInterface = new TUInterface(MineItems.goldBold() + "Minetorio Bedrock", 3);
		// The second argument is the first slot of the row to fill: 0 for the top row and 18 for
		// the bottom row of 27 slots.
		MainMenu.fillRowWithGoldPanes(guideInterface, 0);
		MainMenu.fillRowWithGoldPanes(guideInterface, 18);

		class itemsButton extends TUIComponent{

			public itemsButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);

			}
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				openBedrockItems(player);						
			}
		}
		itemsButton items = new itemsButton(12, TUItems.createItem(Material.PAPER, MineItems.goldBold()+"Minetorio Items"));
		
		guideInterface.addComponent(items);
		
		class techCardButton extends TUIComponent{

			public techCardButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);

			}
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				openBedrockTechItems(player);						
			}
		}
		techCardButton techButt = new techCardButton(14, TUItems.createItem(Material.BREWING_STAND, MineItems.goldBold()+"Minetorio Techcards"));
		
		guideInterface.addComponent(techButt);

		TUIComponent pane1 = new TUIComponent(9, MainMenu.createGoldPane());
		TUIComponent pane2 = new TUIComponent(17, MainMenu.createGoldPane());

		guideInterface.addComponent(pane1);
		guideInterface.addComponent(pane2);

		guideInterface.addComponent(MineUtil.createInfoComponent(22, "This is a menu thats useful for bedrock players! It will only use left click! Though it is be more basic then other menus."));
		guideInterface.openInterface(player);
	}
	
	

}
