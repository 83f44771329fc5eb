/*
 * Builds and runs a paged chest menu that lists the plugin's items by category, with a top row of
 * seven category buttons and three scrolling rows of items below. populateItemCategorys fills a
 * static map from category to item list, merging the built-in items with any devices added through
 * registerDeviceStack. Each opened menu copies one of those lists into a per-menu cache and
 * filters it for the viewer's permissions. The chosen category is kept as a "CAT:" tag on the
 * interface and, per player, in lastItem, so reopening the menu restores it. Operators and
 * creative players can also take items out of the menu and delete items from their own inventory.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.BatteryMonitor;
import com.MT.xxxtrigger50xxx.Devices.Defense.AdvancedBowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.BiterDetector;
import com.MT.xxxtrigger50xxx.Devices.Defense.BowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.FloodLight;
import com.MT.xxxtrigger50xxx.Devices.Defense.LaserTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.MineLayer;
import com.MT.xxxtrigger50xxx.Devices.Generators.ColdFusionReactor;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.CrankGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.LightningGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Generators.PollutionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.SteamEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AutoTimer;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crusher;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Incinerator;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Infuser;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.ItemForge;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Sifter;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.PowerPylonMk2;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreaker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreeder;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoButcher;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCauldron;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoHarvester;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlacer;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlucker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoShearer;
import com.MT.xxxtrigger50xxx.Devices.Producers.DeepDrill;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Transport.Elevator;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ItemTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.Locomotive;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.RequesterChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.Roboport;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.Devices.Utility.ProductionMonitor;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * Static helper; all menu state is either per-interface, inside the anonymous scrolling face, or
 * in the static maps below.
 */
public class ItemMenu {
	/**
	 * ANY is not a button of its own; it is the fallback list holding every category's items and
	 * is used when no category or an unknown tag is selected.
	 */
	public static enum Category {
		POWER, MANUFACTORING, LOGISTICS, AUTOMATION, DEFENSE, TOOLS, COMPONENTS, ANY;
	}
	/**
	 * Per-player memory of the last "CAT:<MATERIAL>" tag chosen, read back when a new menu is
	 * built so the previous category stays selected across openings.
	 */
	public static HashMap<UUID, String> lastItem = new HashMap<UUID, String>();
	/**
	 * Records "Items" as the player's last guide menu, then builds a fresh interface each call, so
	 * filtering and the cache start over on every opening.
	 */
	public static void openItemMenu(Player player) {
		MainMenu.lastMenu.put(player.getUniqueId(), "Items");
		TUInterfaceScrolling face = getScrollingFace(player);
		face.openInterface(player);
	}
	/**
	 * Builds the 54-slot interface. Components are added before the final updateScrolling because
	 * defineScrolling reads category buttons 1 to 7 on its first run.
	 */
	private static TUInterfaceScrolling getScrollingFace(Player player) {
		// Captured once at build time; switching game mode or op status while the menu is open
		// does not change what the click handlers allow.
		boolean canCreate = player.getGameMode().equals(GameMode.CREATIVE) || player.isOp();
		TUInterfaceScrolling face = new TUInterfaceScrolling(MineItems.goldBold() + "Minetorio Items", 6) {
			// Filtered list for the category held in lastCat; both belong to this one interface,
			// so two open menus never share a cache.
			private ArrayList<ItemStack> filteredCache = null;
			private String lastCat = null;
			// Called by the scrolling interface once per scroll index; i counts into the filtered
			// list, and returning null leaves that slot empty.
			@Override
			public ItemStack defineScrolling(int i) {
				// getTag("CAT:") returns the full tag, e.g. "CAT:SHIELD", or null before any
				// category is set on this interface.
				String TAG = this.getTag("CAT:");
				// Only happens on the first fill of a new interface: the tag is restored from
				// lastItem, or set to "CAT:ANY", and the matching top-row button is highlighted to
				// match.
				if(TAG == null) {
					if(lastItem.containsKey(player.getUniqueId())) {
						TAG = lastItem.get(player.getUniqueId());
					} else {
						TAG = "CAT:ANY";
					}
					addTag(TAG);
					
					
					// Each button is rebuilt whether or not it glows; only the one whose material
					// matches the restored tag gets the glow, e.g. "CAT:CLOCK" highlights slot 4.
					if(hasTag("CAT:DAYLIGHT_DETECTOR")) {
						TUMaths.addGlow(getComponent(1).getLinkedStack());
					}
					getComponent(1).createItemStack();
					if(hasTag("CAT:CRAFTING_TABLE")) {
						TUMaths.addGlow(getComponent(2).getLinkedStack());
					}
					getComponent(2).createItemStack();
					if(hasTag("CAT:MINECART")) {
						TUMaths.addGlow(getComponent(3).getLinkedStack());
					}
					getComponent(3).createItemStack();
					if(hasTag("CAT:CLOCK")) {
						TUMaths.addGlow(getComponent(4).getLinkedStack());
					}
					getComponent(4).createItemStack();
					if(hasTag("CAT:SHIELD")) {
						TUMaths.addGlow(getComponent(5).getLinkedStack());
					}
					getComponent(5).createItemStack();
					if(hasTag("CAT:SHEARS")) {
						TUMaths.addGlow(getComponent(6).getLinkedStack());
					}
					getComponent(6).createItemStack();
					if(hasTag("CAT:IRON_INGOT")) {
						TUMaths.addGlow(getComponent(7).getLinkedStack());
					}
					getComponent(7).createItemStack();
				}
				
				boolean showAll = false;
				// Operators and holders of MT.ALLITEMS see the unfiltered list, including debug
				// items and items with no craftable recipe.
				if(player.isOp() || player.hasPermission("MT.ALLITEMS")) {
					showAll = true;
				}
				
				// Takes the part after the colon, e.g. "CAT:MINECART" gives "MINECART", which is
				// the Material name the switch below matches.
				String value = TAG.split(":")[1];
				// A changed category drops the cache so the list is rebuilt once; later calls for
				// the other scroll slots reuse it.
				if(!value.equals(lastCat)) {
					filteredCache = null;
				}
				if(filteredCache == null) {
					lastCat = value;
					Category actualCategory = Category.ANY;
					// Maps a button material back to its category; "ANY" or any unknown name falls
					// to Category.ANY.
					switch(lastCat) {
						case "DAYLIGHT_DETECTOR": {
							actualCategory = Category.POWER;
							break;
						}
						case "CRAFTING_TABLE": {
							actualCategory = Category.MANUFACTORING;
							break;
						}
						case "MINECART": {
							actualCategory = Category.LOGISTICS;
							break;
						}
						case "CLOCK": {
							actualCategory = Category.AUTOMATION;
							break;
						}
						case "SHIELD": {
							actualCategory = Category.DEFENSE;
							break;
						}
						case "SHEARS": {
							actualCategory = Category.TOOLS;
							break;
						}
						case "IRON_INGOT": {
							actualCategory = Category.COMPONENTS;
							break;
						}
						default: {
							actualCategory = Category.ANY;
							break;
						}
					}
					
					// Copies the shared list so removals never touch catSets.
					// populateItemCategorys must have run first; otherwise catSets has no entry
					// and the copy constructor receives null and throws.
					ArrayList<ItemStack> filtered = new ArrayList<ItemStack>(catSets.get(actualCategory));
					if(!showAll) {
						// Iterates a snapshot so entries can be removed from filtered mid-loop;
						// remove drops the first equal entry, which is the one being checked.
						for(ItemStack stack : new ArrayList<ItemStack>(filtered)) {
							// Items carrying the debug key in their persistent data are hidden
							// from normal players.
							if(stack.hasItemMeta()) {
								PersistentDataHolder pdh = stack.getItemMeta();
								if(pdh.getPersistentDataContainer().has(MineItems.debugItemKey)) {
									filtered.remove(stack);
									continue;
								}
							}
							
							// Items without recipe data, or whose recipe names no crafting device,
							// are hidden, so normal players only see items they can actually make.
							RecipeData rd = RecipeData.getRecipeData(stack);
							if(rd == null) {
								filtered.remove(stack);
							} else {
								if(rd != null && rd.getCraftingDevice() == null) {
									filtered.remove(stack);
								}
							}
							
						}
					}
					
					filteredCache = filtered;
				}
				// Returns the item at index i of the cached list, or null once i is past its end.
				ItemStack cat = getCategoryStack(i, player, filteredCache);
				return cat;
			}
			// Left click opens the recipe viewer for anyone; the other clicks change the cursor or
			// inventory and only work when canCreate is true.
			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				// The viewer gets "Last" and "Item Menu" as its navigation labels along with the
				// clicked stack.
				if(event.getClick().equals(ClickType.LEFT)) {
					MineRecipes.openRecipeViewer(player, "Last", "Item Menu", event.getCurrentItem());
					player.playSound(player, Sound.UI_BUTTON_CLICK, 1f, 1);
				}
				// From here on only creators continue; for them curr starts as whatever the cursor
				// already holds.
				if(!canCreate) {
					return;
				}
				ItemStack curr = event.getCursor();
				if(event.getClick().equals(ClickType.SHIFT_RIGHT)) {
					player.getInventory().addItem(event.getCurrentItem().clone());
					player.playSound(player, Sound.BLOCK_LAVA_POP, 0.5f, 1);
				}
				if(event.getClick().equals(ClickType.RIGHT)) {
					// Right click with a matching stack on the cursor adds one up to the
					// material's max stack size, e.g. 63 becomes 64 but 64 stays 64; with anything
					// else the cursor is replaced by a copy of the item.
					if(curr.isSimilar(item)) {
						if(curr.getAmount() + 1 <= curr.getType().getMaxStackSize()) {
							curr.setAmount(curr.getAmount() + 1);
						}
					} else {
						curr = item.clone();
					}
				}
				// Middle click always replaces the cursor with a full stack of the item, e.g. 64
				// for most materials and 16 for items that stack to 16.
				if(event.getClick().equals(ClickType.MIDDLE)) {
					curr = item.clone();
					curr.setAmount(curr.getType().getMaxStackSize());
				}
				if(curr == null) {
					return;
				}
				// Writes the possibly changed stack back to the cursor; for a plain left click
				// this just sets the cursor to what it already was.
				event.setCursor(curr);
			}
			// Handles clicks in the player's own inventory while the menu is open; only creators
			// can use it.
			@Override
			public void playerInventoryClick(Player player, ItemStack item, InventoryClickEvent event) {
				if(!canCreate) {
					return;
				}
				// Any shift click, left or right, on a valid stack deletes it by setting its
				// amount to 0.
				if(event.isShiftClick()) {
					if(TUItems.isValid(event.getCurrentItem())) {
						event.getCurrentItem().setAmount(0);
						player.playSound(player, Sound.BLOCK_FIRE_EXTINGUISH, 0.5f, 1);
					}
				}
			}
			
		};
		// The scroll arrows sit in the bottom row at slots 47 and 51 and are registered both as
		// components and as the face's left and right controls.
		TUIComponent leftScroll = createLeftScroll();
		TUIComponent rightScroll = createRightScroll();
		face.addComponent(leftScroll);
		face.addComponent(rightScroll);
		face.setLeftComp(leftScroll);
		face.setRightComp(rightScroll);
		// Fills the second row, slots 9 to 17, with white panes, leaving slot 13 free for the info
		// component.
		for(int i = 9; i < 18; i++) {
			if(i == 13) {
				continue;
			}
			face.addComponent(GuideMenu.pane(Material.WHITE_STAINED_GLASS_PANE, i));
		}
		// Orange panes fill the bottom row around the left arrow (47), return arrow (49) and right
		// arrow (51).
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 45));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 46));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 48));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 50));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 52));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 53));
		face.addComponent(createReturnArrow());
		// Buttons go in slots 1 to 7; slots 0 and 8 stay empty, which deselectAll allows for by
		// skipping null components.
		face.addComponent(createCategoryButton(Material.DAYLIGHT_DETECTOR, "Power Items", 1,
				"All power geneators and related items."));
		face.addComponent(createCategoryButton(Material.CRAFTING_TABLE, "Manufactoring", 2,
				"All devices that perform crafting, assembling or processing."));
		face.addComponent(createCategoryButton(Material.MINECART, "Logistics", 3,
				"All items related to moving goods."));
		face.addComponent(createCategoryButton(Material.CLOCK, "Automation", 4,
				"All items related to general automation."));
		face.addComponent(createCategoryButton(Material.SHIELD, "Defense", 5,
				"All defense related devices and items."));
		face.addComponent(createCategoryButton(Material.SHEARS, "Tools & Weapons", 6,
				"Tools & weapons created by MT."));
		face.addComponent(createCategoryButton(Material.IRON_INGOT, "Components", 7,
				"Items created by MT and used by MT."));
		// The help text only mentions the extra click actions to players who can use them.
		if(!canCreate) {
			face.addComponent(MineUtil.createInfoComponent(13,
					"Left clicking any item will take you to the recipe viewer for that item. "));
		} else {
			face.addComponent(MineUtil.createInfoComponent(13,
					"Left clicking any item will take you to the recipe viewer for that item. Right click to grab one and middle click to get a stack. You can use shift right click to put one in your inventory, shift right click an item in your inventory to delete it."));
		}
		// Slots must be set before updateScrolling, which runs defineScrolling for each slot and
		// so sets the initial category tag and highlight.
		face.setScrollingSlots(getScrollingSlots());
		face.updateScrolling();
		return face;
	}
	/**
	 * Rebuilds every component in slots 0 to 8 with all enchantments removed from its linked
	 * stack; the category click calls it before highlighting the new button, so only one button
	 * glows.
	 */
	private static void deselectAll(TUInterface face) {
		for(int i = 0; i < 9; i++) {
			TUIComponent comp = face.getComponent(i);
			if(comp != null) {
				ItemStack stack = comp.getLinkedStack();
				stack.removeEnchantments();
				comp.setLinkedStack(stack);
				comp.createItemStack();
			}
		}
	}
	private static TUIComponent createLeftScroll() {
		return MineUtil.createLeftScroll(47);
	}
	private static TUIComponent createRightScroll() {
		return MineUtil.createRightScroll(51);
	}
	private static TUIComponent createReturnArrow() {
		ItemStack itemStack=MainMenu.createReturnArrow();
		return new TUIComponent(49, itemStack) {
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);
				MainMenu.openGuideMenu(player, null);
			};
		};
	}
	/**
	 * The material doubles as the category key: its name forms the "CAT:" tag that defineScrolling
	 * maps back to a category.
	 */
	private static TUIComponent createCategoryButton(Material mat, String name, int slot, String desc) {
		ItemStack itemStack = TUItems.createItem(mat, MineItems.goldBold() + name);
		// Each known button name gets its own custom model data value, from 9545 for "Power Items"
		// to 9551 for "Components"; any other name keeps the default model.
		if (name.equals("Power Items")) {
			itemStack = TUItems.setModelData(itemStack, 9545);
		}
		if (name.equals("Manufactoring")) {
			itemStack = TUItems.setModelData(itemStack, 9546);
		}
		if (name.equals("Logistics")) {
			itemStack = TUItems.setModelData(itemStack, 9547);
		}
		if (name.equals("Automation")) {
			itemStack = TUItems.setModelData(itemStack, 9548);
		}
		if (name.equals("Defense")) {
			itemStack = TUItems.setModelData(itemStack, 9549);
		}
		if (name.equals("Tools & Weapons")) {
			itemStack = TUItems.setModelData(itemStack, 9550);
		}
		if (name.equals("Components")) {
			itemStack = TUItems.setModelData(itemStack, 9551);
		}
		ArrayList<String> lore = new ArrayList<String>();
		// The description is wrapped at 60 characters and each line is shown in dark gray as lore.
		for (String str : MineUtil.wrapText(desc, 60)) {
			lore.add(ChatColor.DARK_GRAY + str);
		}
		// An effectively final alias so the click handler can reuse this button's stack when it
		// needs to glow.
		ItemStack fStack = itemStack;
		TUItems.addLore(itemStack, lore);
		
		// A click either selects this category or, if it is already active, switches back to ANY;
		// either way the choice is saved to lastItem for the next opening.
		return new TUIComponent(slot, itemStack) {
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1);

				// Clicking the active category again switches back to all items
				String oldTag = this.getTuface().getTag("CAT:");
				this.getTuface().removeTag("CAT:");
				boolean addGlow=false;
				// Example: with "CAT:SHIELD" active, clicking Defense sets "CAT:ANY" and leaves no
				// button glowing; clicking Power instead sets "CAT:DAYLIGHT_DETECTOR" and
				// highlights Power. oldTag is never null here because the first updateScrolling
				// already set a tag.
				if (!oldTag.equals("CAT:" + mat.toString())) {
					this.getTuface().addTag("CAT:" + mat.toString());
					lastItem.put(player.getUniqueId(), "CAT:" + mat.toString());
					addGlow=true;
				} else {
					this.getTuface().addTag("CAT:" + "ANY");
					lastItem.put(player.getUniqueId(), "CAT:" + "ANY");
				}
				((TUInterfaceScrolling) this.getTuface()).updateScrolling();
				
				// Clears every highlight first and only then glows this button, so the previous
				// selection never stays lit.
				deselectAll(getTuface());
				if(addGlow) {
					ItemStack stack=TUMaths.addGlow(fStack);
					setLinkedStack(stack);
					createItemStack();
				}
			};
		};
	}
	/**
	 * Produces 27 slot numbers, 18 to 26, 27 to 35 and 36 to 44, filling the three rows between
	 * the header and the bottom controls; list position is the index passed to defineScrolling.
	 */
	private static ArrayList<Integer> getScrollingSlots() {
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for(int i = 18; i <= 26; i++) {
			slots.add(i);
		}
		for(int i = 18; i <= 26; i++) {
			slots.add(i + 9);
		}
		for(int i = 18; i <= 26; i++) {
			slots.add(i + 18);
		}
		return slots;
	}
	/**
	 * Returns the entry at slot, or null when slot is past the end of the list; e.g. a 5-item list
	 * gives items for 0 to 4 and null for 5 to 26.
	 */
	private static ItemStack getCategoryStack(int slot, Player player, ArrayList<ItemStack> filtered) {
		if(filtered.size() - 1 >= slot) {
			return filtered.get(slot);
		}
		return null;
	}
	/**
	 * Concatenates every populated list, ANY included, in HashMap order; stacks that sit in more
	 * than one list are added once per list.
	 */
	public static ArrayList<ItemStack> getAllItems() {
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		for(Category cat : new ArrayList<Category>(catSets.keySet())) {
			for(ItemStack stack : catSets.get(cat)) {
				items.add(stack);
			}
		}
		return items;
	}
	
	
	/**
	 * Extra devices added from outside, keyed by device name; a repeated name overwrites the
	 * earlier entry in all three maps.
	 */
	private static HashMap<String, Category> devCat = new HashMap<String, Category>();
	private static HashMap<String, ItemStack> devItem = new HashMap<String, ItemStack>();
	private static HashMap<String, Boolean> devFree = new HashMap<String, Boolean>();
	/**
	 * Only takes effect on the next populateItemCategory call, so it must run before the lists are
	 * built for the device to appear.
	 */
	public static void registerDeviceStack(String deviceName, Category cat, ItemStack deviceStack, boolean isFree) {
		devCat.put(deviceName, cat);
		devItem.put(deviceName, deviceStack);
		devFree.put(deviceName, isFree);
	}
	
	
	/**
	 * Category to item list, written by populateItemCategory and read by the menu and getAllItems;
	 * each rebuild replaces a category's list instead of appending to it.
	 */
	private static HashMap<Category, ArrayList<ItemStack>> catSets = new HashMap<Category, ArrayList<ItemStack>>();
	/**
	 * Rebuilds the list for every category, ANY included; the menu needs this to have run before
	 * it opens.
	 */
	public static void populateItemCategorys() {
		ItemMenu.populateItemCategory(Category.ANY);
		ItemMenu.populateItemCategory(Category.POWER);
		ItemMenu.populateItemCategory(Category.MANUFACTORING);
		ItemMenu.populateItemCategory(Category.LOGISTICS);
		ItemMenu.populateItemCategory(Category.AUTOMATION);
		ItemMenu.populateItemCategory(Category.COMPONENTS);
		ItemMenu.populateItemCategory(Category.DEFENSE);
		ItemMenu.populateItemCategory(Category.TOOLS);
	}
	/**
	 * Collects built-in items for one category, then matching registered devices, then drops
	 * similar duplicates. Device stacks come from instances built with a null argument, used here
	 * only to get their items.
	 */
	public static void populateItemCategory(Category category) {
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		// ANY passes every category check below, so its list is the union of all sections before
		// deduplication.
		boolean all = category.equals(Category.ANY);
		if (category.equals(Category.POWER) || all) {
			stacks.add(new Battery2(null).getDeviceStack());
			stacks.add(new PowerPylon(null).getDeviceStack());
			stacks.add(new CombustionGenerator(null).getDeviceStack());
			stacks.add(new SolarPanel(null).getDeviceStack());
			// When MineMain.isFree is set, each section keeps only its first, basic items and
			// skips the inner block.
			if (!MineMain.isFree) {
				stacks.add(new Boiler(null).getDeviceStack());
				stacks.add(new SteamEngine(null).getDeviceStack());
				stacks.add(new PetroleumEngine(null).getDeviceStack());
				stacks.add(new ColdFusionReactor(null).getDeviceStack());
				stacks.add(new BatteryMonitor(null).getDeviceStack());
				stacks.add(new PowerPylonMk2(null).getDeviceStack());
				stacks.add(new MoonlightPanel(null).getDeviceStack());
				stacks.add(new CrankGenerator(null).getDeviceStack());
				stacks.add(new LightningGenerator(null).getDeviceStack());
			}
		}
		if (category.equals(Category.MANUFACTORING) || all) {
			stacks.add(new Crafter2(null).getDeviceStack());
			stacks.add(new BasicAssembler(null).getDeviceStack());
			if (!MineMain.isFree) {
				stacks.add(new AdvancedAssembler(null).getDeviceStack());
				stacks.add(new ResearchLab(null).getDeviceStack());
				stacks.add(new Sifter(null).getDeviceStack());
				stacks.add(new Crusher(null).getDeviceStack());
				stacks.add(new ElectricFurnace(null).getDeviceStack());
				stacks.add(new OilRefinery(null).getDeviceStack());
				stacks.add(new ItemForge(null).getDeviceStack());
				stacks.add(new PollutionGenerator(null).getDeviceStack());
				stacks.add(new Infuser(null).getDeviceStack());
			}
		}
		// Besides the mover, plain vanilla blocks are listed with explanatory lore; these have no
		// recipe data, so normal players' filtering will hide them.
		if (category.equals(Category.LOGISTICS) || all) {
			stacks.add(Mover.getMover());
			stacks.add(TUItems.createItem(Material.REPEATER, MineItems.goldBold() + "Repeater",
					TUItems.basicLore(ChatColor.DARK_GRAY + "Repeaters are placed above a mover to give it a motor, which will move any belt attached to it!")));
			stacks.add(TUItems.createItem(Material.WHITE_CARPET, MineItems.goldBold() + "Any Carpet",
					TUItems.basicLore(ChatColor.DARK_GRAY + "All carpets are used as belts!")));
			stacks.add(TUItems.createItem(Material.SMOOTH_STONE, MineItems.goldBold() + "Smoothstone",
					TUItems.basicLore(ChatColor.DARK_GRAY + "Smoothstone gives a small speed buff!")));
			stacks.add(TUItems.createItem(Material.BLACK_CONCRETE, MineItems.goldBold() + "Any Concrete",
					TUItems.basicLore(ChatColor.DARK_GRAY + "Concrete gives speed buff, double that of smoothstone.")));
			if (!MineMain.isFree) {
				stacks.add(new Pump(null).getDeviceStack());
				stacks.add(new BarrelPump(null).getDeviceStack());
				stacks.add(new OverDriver(null).getDeviceStack());
				stacks.add(new TrainStation(null).getDeviceStack());
				stacks.add(new AutoCollector(null).getDeviceStack());
				stacks.add(new Elevator(null).getDeviceStack());
				stacks.add(new ItemTeleporter(null).getDeviceStack());
				stacks.add(new HumanTeleporter(null).getDeviceStack());
				stacks.add(MineItems.getBarrelStack());
				stacks.add(Locomotive.getLocomotiveStack());
				stacks.add(MineItems.getIndustrialComponent("Mover Gear"));
				stacks.add(new ProviderChest(null).getDeviceStack());
				stacks.add(new RequesterChest(null).getDeviceStack());
				stacks.add(new Roboport(null).getDeviceStack());
				stacks.add(MineItems.getIndustrialComponent("Logistic Robot"));
			}
			stacks.add(new AutoTimer(null).getDeviceStack());
			stacks.add(new ProductionMonitor(null).getDeviceStack());
		}
		if (category.equals(Category.AUTOMATION) || all) {
			if (!MineMain.isFree) {
				stacks.add(new AutoMiner(null).getDeviceStack());
				stacks.add(new Incinerator(null).getDeviceStack());
				stacks.add(new AutoButcher(null).getDeviceStack());
				stacks.add(new DeepDrill(null).getDeviceStack());
				stacks.add(new Sifter(null).getDeviceStack());
				stacks.add(new AutoCollector(null).getDeviceStack());
				stacks.add(new AutoCauldron(null).getDeviceStack());
			}
			stacks.add(new AutoTimer(null).getDeviceStack());
			stacks.add(new AutoBreeder(null).getDeviceStack());
			stacks.add(new AutoMilker(null).getDeviceStack());
			stacks.add(new AutoShearer(null).getDeviceStack());
			stacks.add(new AutoHarvester(null).getDeviceStack());
			stacks.add(new AutoLogger(null).getDeviceStack());
			stacks.add(new AutoPlanter(null).getDeviceStack());
			stacks.add(new AutoPlucker(null).getDeviceStack());
			stacks.add(new AutoPlacer(null).getDeviceStack());
			stacks.add(new AutoBreaker(null).getDeviceStack());
		}
		if (category.equals(Category.COMPONENTS) || all) {
			stacks.add(MineItems.getIndustrialComponent("Copper Cable"));
			stacks.add(MineItems.getIndustrialComponent("Copper Plate"));
			stacks.add(MineItems.getIndustrialComponent("Iron Plate"));
			stacks.add(MineItems.getIndustrialComponent("Electronic Circuit"));
			if (!MineMain.isFree) {
				stacks.add(MineItems.getIndustrialComponent("Advanced Circuit"));
				stacks.add(MineItems.getIndustrialComponent("Processing Unit"));
				stacks.add(MineItems.getIndustrialComponent("Steel Plate"));
				stacks.add(MineItems.getIndustrialComponent("Iron Gear Wheel"));
				stacks.add(MineItems.getIndustrialComponent("Plastic Bar"));
				stacks.add(MineItems.getIndustrialComponent("Sulfur"));
				stacks.add(MineItems.getIndustrialComponent("Engine Unit"));
				stacks.add(MineItems.getIndustrialComponent("Electric Engine Unit"));
				stacks.add(MineItems.getIndustrialComponent("Explosive"));
				stacks.add(MineItems.getIndustrialComponent("Automation Science Pack"));
				stacks.add(MineItems.getIndustrialComponent("Logistic Science Pack"));
				stacks.add(MineItems.getIndustrialComponent("Military Science Pack"));
				stacks.add(MineItems.getIndustrialComponent("Chemical Science Pack"));
				stacks.add(MineItems.getIndustrialComponent("Utility Science Pack"));
				stacks.add(MineItems.getIndustrialComponent("Space Science Pack"));
				stacks.add(MineItems.getBarrelStack());
				stacks.add(MineItems.getIndustrialComponent("Flint Powder"));
				stacks.add(MineItems.getIndustrialComponent("Blast Charge"));
				stacks.add(MineItems.getIndustrialComponent("Micro Battery"));
				stacks.add(MineItems.getIndustrialComponent("Flying Robot Frame"));
				stacks.add(MineItems.getIndustrialComponent("Uranium Ore"));
				stacks.add(MineItems.getIndustrialComponent("Uranium Fuel Cell"));
				stacks.add(MineItems.getIndustrialComponent("Used Uranium Fuel Cell"));
				stacks.add(MineItems.getIndustrialComponent("Uranium 235"));
				stacks.add(MineItems.getIndustrialComponent("Uranium 238"));
				stacks.add(MineItems.getIndustrialComponent("Low Density Structure"));
				stacks.add(MineItems.getIndustrialComponent("Solid Fuel"));
				stacks.add(MineItems.getIndustrialComponent("Rocket Parts"));
				stacks.add(MineItems.getIndustrialComponent("Rocket Fuel"));
			}
		}
		if (category.equals(Category.DEFENSE) || all) {
			stacks.add(new BowTurret(null).getDeviceStack());
			stacks.add(MineItems.getIndustrialComponent("Land Mine"));
			stacks.add(new FloodLight(null).getDeviceStack());
			if (!MineMain.isFree) {
				stacks.add(new MineLayer(null).getDeviceStack());
				stacks.add(new AdvancedBowTurret(null).getDeviceStack());
				stacks.add(new LaserTurret(null).getDeviceStack());
				stacks.add(new BiterDetector(null).getDeviceStack());
				stacks.add(MineItems.getIndustrialComponent("Artillery Shell"));
				stacks.add(MineItems.getIndustrialComponent("Artillery Beacon"));
			}
		}
		if (category.equals(Category.TOOLS) || all) {
			stacks.add(MineItems.getWireTool());
			stacks.add(MineItems.getIndustrialComponent("Repair Pack"));
			stacks.add(MineItems.getGrenadeStack());
			stacks.add(MineItems.getIndustrialComponent("Auto Bow"));
			if (!MineMain.isFree) {
				stacks.add(MineItems.getPipeTool());
				stacks.add(MineItems.getCliffExplosive());
				stacks.add(MineItems.getIndustrialComponent("Burst Bow"));
				stacks.add(MineItems.getIndustrialComponent("Explosive Crossbow"));
				stacks.add(MineItems.getSeismicCharge());
				stacks.add(MineItems.getExoSkeleton());
				stacks.add(MineItems.getTunnelPickaxe());
				stacks.add(MineItems.getModularPowerArmor(Material.DIAMOND_CHESTPLATE));
				stacks.add(MineItems.getModularPowerArmor(Material.NETHERITE_CHESTPLATE));
				for(MineItems.MChip chip : MineItems.MChip.values()) {
					stacks.add(MineItems.getModularChip(chip));
				}
			}
		}
		
		// Adds registered devices after the built-in items, so a registered stack similar to a
		// built-in one is the one dropped below.
		for(String deviceName : devCat.keySet()) {
			// A device is skipped when it is not marked free while MineMain.isFree is set, or when
			// its category differs and the list is not ANY; e.g. a free POWER device goes into
			// POWER and ANY even when isFree is set.
			if((!devFree.get(deviceName) && (devFree.get(deviceName) || MineMain.isFree)) || (!category.equals(devCat.get(deviceName)) && !all)) {
				continue;
			}
			stacks.add(devItem.get(deviceName));
		}
		
		
		// Drop similar duplicates, keeping one of each
		ArrayList<ItemStack> addBack = new ArrayList<ItemStack>();
		// For each stack still present, keeps it and removes every similar stack, itself included;
		// isSimilar ignores amount. Example: ANY gets Sifter from both Manufactoring and
		// Automation, and only the first is kept.
		for (ItemStack stack : new ArrayList<ItemStack>(stacks)) {
			if (stacks.contains(stack)) {
				addBack.add(stack);
				for (ItemStack stack2 : new ArrayList<ItemStack>(stacks)) {
					if (stack.isSimilar(stack2)) {
						stacks.remove(stack2);
					}
				}
			}
		}
		// By now stacks is empty, so this leaves one stack per similar group in first-seen order.
		stacks.addAll(addBack);
		// Replaces any earlier list for this category, so repeated calls do not build up
		// duplicates.
		catSets.put(category, stacks);
	}
}
