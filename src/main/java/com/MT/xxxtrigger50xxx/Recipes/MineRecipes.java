/*
 * Keeps the plugin's custom crafting recipes. Static queries filter the RecipeData registry by
 * result item or by crafting device. A chest GUI lets players browse those recipes and lets
 * operators edit them, and a seeding routine adds every default recipe. openRecipeViewer rebuilds
 * the whole screen on each state change. Each player's page, device filter and locked-recipe
 * toggle are kept in static maps keyed by UUID, so the rebuilt screen comes back the same.
 * addDefaultDeviceRecipes first drops RecipeData entries whose IDs are missing or repeated, then
 * builds each default only when no entry for its result exists yet.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.TUInterface.TUIComponent;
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
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.CrankGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.LightningGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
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
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineItems.MChip;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice.ExactChoice;
import org.bukkit.inventory.RecipeChoice.MaterialChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Holds only static members. All viewer state sits in the static maps below, shared by every
 * player who opens the recipe GUI and kept apart only by UUID key.
 */
public class MineRecipes {

	/**
	 * Extra stacks appended after the recipe results in every list getViewerRecipes returns, so
	 * they always land at the end of the scroller.
	 */
	static ArrayList<ItemStack> tempItems = new ArrayList<ItemStack>();
	
	/**
	 * Collects one ShapedRecipe per registered RecipeData, in registry order and with no
	 * filtering. An empty registry yields an empty list.
	 */
	public static ArrayList<ShapedRecipe> getRecipes() {
		ArrayList<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
		for (RecipeData data : RecipeData.getALLRecipeData())
			recipes.add(data.getRecipe());
		
		return recipes;
	}
	
	/**
	 * Matching uses ItemStack.isSimilar, which compares type and metadata but not amount, so a
	 * target of one Blast Charge still finds the recipe whose result is nine. Several recipes can
	 * share a result, as the three Solid Fuel variants do, and all of them are returned.
	 */
	public static ArrayList<ShapedRecipe> getRecipes(ItemStack resultTarget) {
		ArrayList<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
		for (RecipeData data : RecipeData.getALLRecipeData()) {
			if (data.getResult().isSimilar(resultTarget))
				recipes.add(data.getRecipe());
		}
		return recipes;
	} 
	
	/**
	 * Station names are compared with exact, case-sensitive String.equals against the stored
	 * device, for example "Basic Assembler". Recipes with a null device, shown as Nowhere in the
	 * viewer, never match.
	 */
	public static ArrayList<ShapedRecipe> getRecipes(String craftingStation) {
		ArrayList<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
		for (RecipeData data : RecipeData.getALLRecipeData()) {
			if (data.getCraftingDevice() != null && data.getCraftingDevice().equals(craftingStation))
				recipes.add(data.getRecipe());
		}
		return recipes;
	}
	
	/**
	 * Same filter as the station overload of getRecipes, but it returns the RecipeData entries
	 * themselves, so callers can read the device and ID as well as the recipe.
	 */
	public static ArrayList<RecipeData> getRecipeData(String craftingStation) {
		ArrayList<RecipeData> recipes = new ArrayList<RecipeData>();
		for (RecipeData data : RecipeData.getALLRecipeData()) {
			if (data.getCraftingDevice() != null && data.getCraftingDevice().equals(craftingStation))
				recipes.add(data);
		}
		return recipes;
	}
	
	/**
	 * Returns the first entry whose result isSimilar to the target (amount ignored), or null when
	 * none does. When several recipes share a result, only the earliest in registry order is
	 * returned.
	 */
	public static RecipeData getRecipeData(ItemStack resultTarget) {
		for (RecipeData data : RecipeData.getALLRecipeData()) {
			if (data.getResult().isSimilar(resultTarget))
				return data;
		}
		return null;
	} 
	
	/**
	 * Calls removeRecipeData on every entry while iterating the list returned by getALLRecipeData.
	 * What removal does to that list is decided inside RecipeData.
	 */
	public static void wipeRecipeData() {
		for (RecipeData data : RecipeData.getALLRecipeData()) 
			data.removeRecipeData();
	}
	
	/**
	 * Builds the ordered stack list the viewer pages through. The order is: the New Craft button
	 * when editing, then the forced stack, then the result of every recipe that passes the
	 * station, admin and tech checks, then tempItems. requireStation may arrive with or without
	 * the Filter: prefix. Unless showLocked is set, a result is listed only when pd.hasTech
	 * accepts the tech its name maps to.
	 */
	public static ArrayList<ItemStack> getViewerRecipes(PlayerData pd, String requireStation, boolean canEdit, ItemStack forcedStack, boolean showLocked, boolean adminView) {
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		
		// New Craft goes in first, so it takes the first scrolling slot on page 0. Its lore tells
		// an editor to drop an item on it to start a new recipe.
		if (canEdit)
			stacks.add(TUItems.createItem(Material.LIME_CONCRETE, ChatColor.GOLD + "" + ChatColor.WHITE + "New Craft",
					TUItems.basicLore(ChatColor.WHITE + "Drop an item on this one to add it.")));
		
		// Strips the tag prefix, so "Filter:Crafting Table" and "Crafting Table" both become
		// "Crafting Table". The literal "None" means no station filter.
		requireStation = requireStation.replace("Filter:", "");
		
		ArrayList<RecipeData> allData = RecipeData.getALLRecipeData();
		
		// The forced stack is matched with ItemStack.equals on the recipe result, which also
		// compares amount, so it has to equal the result stack exactly, count included.
		if (forcedStack != null) {
			RecipeData rd = null;
			for (RecipeData data : allData) {
				if (data.getRecipe().getResult().equals(forcedStack)) {
					rd = data;
					break;
				}
			}
			
			// Removing the matched entry keeps the forced result from being listed a second time
			// in the loop below. When nothing matched, rd is still null when it is passed to
			// remove.
			allData.remove(rd);
			
			// The forced stack itself is added, not the recipe's result. It sits directly after
			// New Craft, or first when New Craft is absent.
			stacks.add(forcedStack);
		}
		
		for (RecipeData data : allData) {
			// Without admin rights, recipes whose device is null are hidden. Admins still see
			// them, and the Crafted At button can then cycle such a recipe back onto a station.
			if (!adminView && data.getCraftingDevice() == null)
				continue;
			
			// With a station filter, only recipes made at exactly that device are listed. The else
			// branch applies the same locked-recipe test to every recipe.
			if (!requireStation.equals("None")) {
				if (data.getCraftingDevice() != null && requireStation.equals(data.getCraftingDevice())) {
					
					if (!showLocked) {
						String neededTech = null;
						// The tech lookup key is the result's display name with colour codes
						// stripped. A result without a display name leaves neededTech null at this
						// point.
						if (data.getRecipe().getResult().getItemMeta().hasDisplayName())
							neededTech = TechTree.getNeededTech(ChatColor.stripColor(data.getRecipe().getResult().getItemMeta().getDisplayName()));
					
						// A player-head result with no tech match gets a second lookup through the
						// meta's item name. This happens only when MineMain.version reports an
						// internal ID above 1.
						if (neededTech == null && data.getRecipe().getResult().getType().equals(Material.PLAYER_HEAD) && MineMain.version.getInternalID() > 1)
							neededTech = TechTree.getNeededTech(ChatColor.stripColor(data.getRecipe().getResult().getItemMeta().getItemName()));
						
						
						// pd.hasTech decides visibility. It is also called with null when neither
						// lookup found a tech, so items with no tech entry follow whatever hasTech
						// returns for null.
						if (pd.hasTech(neededTech))
							stacks.add(data.getRecipe().getResult());
					} else {
						// With locked recipes visible, every recipe at the station is listed
						// whether or not the player owns its tech.
						stacks.add(data.getRecipe().getResult());
					}
					 
					
				}
			} else {
				
				// Same two-step tech lookup and hasTech test as the station branch, applied to
				// every recipe because the filter is None.
				if (!showLocked) {
					String neededTech = null;
					if (data.getRecipe().getResult().getItemMeta().hasDisplayName())
						neededTech = TechTree.getNeededTech(ChatColor.stripColor(data.getRecipe().getResult().getItemMeta().getDisplayName()));
					
					if (neededTech == null && data.getRecipe().getResult().getType().equals(Material.PLAYER_HEAD) && MineMain.version.getInternalID() > 1)
						neededTech = TechTree.getNeededTech(ChatColor.stripColor(data.getRecipe().getResult().getItemMeta().getItemName()));
					
					if (pd.hasTech(neededTech))
						stacks.add(data.getRecipe().getResult());
				} else {
					stacks.add(data.getRecipe().getResult());
				}
			}
		}
		
		// tempItems are appended after all recipe results, whatever the filter.
		stacks.addAll(tempItems);
		
		return stacks;
	}
	
	/**
	 * Last page each player scrolled to. The arrow buttons write it, and it is restored the next
	 * time openRecipeViewer builds that player's screen.
	 */
	private static HashMap<UUID, Integer> recipePage = new HashMap<UUID, Integer>();
	/**
	 * Last filter each player picked with the filter button. It is stored with its Filter: prefix
	 * and read back when openRecipeViewer is called with "Last".
	 */
	private static HashMap<UUID, String> recipeFilter = new HashMap<UUID, String>();
	/**
	 * Only key presence matters: a UUID that is present means locked recipes are shown. The stored
	 * Boolean is never read, and the right-click toggle removes the key to hide them again.
	 */
	private static HashMap<UUID, Boolean> showLocked = new HashMap<UUID, Boolean>();
	
	/**
	 * Builds and opens the six-row recipe screen. The layout is: gold border; a 3x3 recipe grid in
	 * slots 10-12, 19-21 and 28-30; a 3x3 result page in 14-16, 23-25 and 32-34; confirm in 2;
	 * Crafted At in 38; arrows in 48 and 50; filter in 49; info in 45; an optional return arrow in
	 * 53. Every button that changes state calls this method again, so the screen is rebuilt from
	 * the static maps and the arguments. filter may be "Last". from names the menu the return
	 * arrow goes back to.
	 */
	public static void openRecipeViewer(Player player, String filter, String from, ItemStack forcedStack) {
		
		// The player's last menu is recorded as Recipes on every rebuild, before anything else is
		// read.
		MainMenu.lastMenu.put(player.getUniqueId(), "Recipes");
		
		// Only operators get edit rights. The value is fixed for the life of this screen, and
		// every button below reads the final copy made from it.
		boolean isOp = false;
		if (player.isOp())
			isOp  = true;
		
		// "Last" is replaced by the player's stored filter, or by "None" if they never picked one.
		// A stored value keeps its Filter: prefix, which getViewerRecipes strips.
		if (filter.equals("Last")) {
			if (!recipeFilter.containsKey(player.getUniqueId()))
				filter = "None";
			else 
				filter = recipeFilter.get(player.getUniqueId());
		}
		
		// These final copies let the local classes below capture the resolved filter and the edit
		// flag.
		final String aFilter = filter;
		final boolean canEdit = isOp;
		
		ItemStack oPane = MainMenu.createGoldPane();
		ItemStack wPane = MainMenu.createWhitePane();
		
		// Read once here for the stack list. The scroller constructor reads the same map again for
		// its own flag.
		boolean lockedVisible = showLocked.containsKey(player.getUniqueId());
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		
		// adminView is true for operators and for players holding a permission whose node is the
		// filter string itself. It decides whether recipes with no device are listed.
		ArrayList<ItemStack> deviceStacks = getViewerRecipes(pd, aFilter, canEdit, forcedStack, 
				lockedVisible, player.isOp() || player.hasPermission(aFilter));
		
		// Filled with the nine grid slots by the grid loop. The first ingredient click passes it
		// to face.setExempCancelSlots.
		ArrayList<Integer> exemptSlots = new ArrayList<Integer>();

		// The nine grid components, in the order the grid loop adds them. Both scroll arrows clear
		// each of them to air before a page turn.
		ArrayList<TUIComponent> recipeComps = new ArrayList<TUIComponent>();
		
		// Local scroller for this screen. It keeps the filter and origin menu so its handlers can
		// reopen the viewer with them, and it reads the locked toggle straight from the showLocked
		// map for this player.
		class leaderScroller extends TUIGuideScroller {

			public leaderScroller(String name, int size, ItemStack forcedStack, ArrayList<ItemStack> scrollingStacks, ArrayList<TUIComponent> comps, boolean canEdit, ItemStack oPane, String filter, String from) {
				super(name, size, forcedStack, scrollingStacks, comps, canEdit, oPane, MineRecipes.showLocked.containsKey(player.getUniqueId()), player);
				this.aFilter = filter;
				this.from = from;
			}
			
			String aFilter;
			String from;
			
			/**
			 * Runs on each page change. For editors, unless the forced item's stripped display
			 * name is a key in TechTree.getFullTechDatas, it redraws slot 38 from selectedData and
			 * resets slot 2 to the gold pane. As a result, an armed CONFIRM RECIPE button does not
			 * stay lit after the page moves.
			 */
			@Override
			public void onPageChange(ArrayList<ItemStack> activeStacks, int page) {
				boolean isMaterialRecipe = false;
				ItemStack forced = getForced();
				if (forced != null && TechTree.getFullTechDatas().containsKey(ChatColor.stripColor(forced.getItemMeta().getDisplayName())))
					isMaterialRecipe = true;
					
				if (!canEdit)
					return;
				
				// Returns early while the scroller holds 38 or fewer components, so
				// getComponent(38) is not reached before enough components exist. Material recipes
				// are never refreshed here.
				if (getComponents().size() <= 38 || isMaterialRecipe)
					return;
				
				TUIComponent craftedAt = getComponent(38);
				craftedAt.setLinkedStack(getCraftedAtStack(selectedData, canEdit));
				craftedAt.createItemStack();
				
				TUIComponent confirmRecipe = getComponent(2);
				confirmRecipe.setLinkedStack(oPane);
				confirmRecipe.createItemStack();
				
					
			}
		}
		
		// Six rows give the 54 slots, 0 to 53, that the layout below fills.
		leaderScroller face = new leaderScroller(
				ChatColor.GOLD + "" + ChatColor.BOLD + "Minetorio Recipes", 6,forcedStack, deviceStacks, recipeComps, canEdit, oPane, aFilter, from);
		
		// The filter is stored on the scroller as a tag, and the filter button reads the current
		// filter back from it.
		face.addTag("Filter:" + aFilter);
		
		// Top row, slots 0 to 8, in gold.
		for (int i = 0; i < 9;i ++)
			face.addComponent(new TUIComponent(i, oPane));
		
		
		// Left border column: i takes 0, 9, 18 and 27.
		for (int i = 0; i < 36; i+=9)
			face.addComponent(new TUIComponent(i, oPane));
		
		// Right border column: i takes 17, 26, 35 and 44.
		for (int i = 17; i < 45; i+=9)
			face.addComponent(new TUIComponent(i, oPane));
		
		// Fifth row, slots 36 to 44. Slot 38 is later given the Crafted At button.
		for (int i = 36; i < 45; i++)
			face.addComponent(new TUIComponent(i, oPane));
		
		// Bottom row in white, leaving 48, 49 and 50 free for the left arrow, filter button and
		// right arrow. Slots 45 and 53 are replaced further down.
		for (int i = 45; i <= 53; i++) {
			
			if (i == 48 || i == 49 || i == 50)
				continue;
			
			face.addComponent(new TUIComponent(i, wPane));
		}
		
		// Slots 13, 22 and 31 form the white column that separates the recipe grid on the left
		// from the result page on the right.
		face.addComponent(new TUIComponent(13, wPane));
		face.addComponent(new TUIComponent(22, wPane));
		face.addComponent(new TUIComponent(31, wPane));
		
		// Slot 2 button. Left click saves the grid as the selected recipe; right click deletes
		// that recipe. Both do nothing for non-editors or when no recipe is selected.
		class confirmRecipeComp extends TUIRegisterItemStack {

			public confirmRecipeComp(int slot, ItemStack linkStack, boolean canEdit, leaderScroller face, ItemStack pane,
					ArrayList<TUIComponent> comps) {
				super(slot, linkStack, canEdit, face, pane, comps);
			}

			@Override
			public void onRightClick(Player player) {
				if (!canEdit)
					return;
				
				if (face.selectedData == null)
					return;
				
				// Right click removes the selected recipe's data, resets the button to the pane
				// and rebuilds the screen, so the deleted result drops out of the list.
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
				setLinkedStack(oPane);
				createItemStack();
				face.selectedData.removeRecipeData();
				openRecipeViewer(player, aFilter, from, forcedStack);
			}

			@Override
			public void onLeftClick(Player player) {
				
				if (!canEdit)
					return;
				
				if (selectedData == null)
					return;
				
				// The sound shows whether the button was already armed: lime concrete means an
				// ingredient slot was clicked since the last save.
				if (getLinkedStack().getType().equals(Material.LIME_CONCRETE))
					player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1);
				else
					player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1);
					
				// repairRecipe runs before every other check, so it takes effect even when the
				// save is refused below.
				selectedData.repairRecipe();
				
				// A forced player-head item whose stripped display name maps to a tech counts as a
				// material. Its recipe is refused with a message through TUMaths.broadcastMessage,
				// and the screen reopens unchanged.
				if (forcedStack != null) {
					if (forcedStack.getType().equals(Material.PLAYER_HEAD) && forcedStack.getItemMeta().hasDisplayName()) {
						String test = TechTree.getNeededTech(ChatColor.stripColor(forcedStack.getItemMeta().getDisplayName()));
						
						if (test != null) {
							TUMaths.broadcastMessage(MineMain.getBanner() + "Material recipes cant be edited! Including all custom materials");
							openRecipeViewer(player, aFilter, from, forcedStack);
							return;
						}
					}
				}
				
				// A barrier in slot 38 is what getCraftedAtStack draws for a recipe with no
				// device. Saving such a recipe is refused until a station is chosen.
				if (getInv().getItem(38)
						.getType().equals(Material.BARRIER)) {
					player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
					TUMaths.dm(TUItems.getStrippedItemName(player.getInventory().getItemInMainHand()));
					player.sendMessage(ChatColor.GOLD + "Can't set the recipe to 'No Station'");
					return;
				}
				
				
				ItemStack stack = null;
				// Walks the slots in CRAFTING_SLOTS and skips any that hold nothing valid
				// according to TUItems.isValid.
				for (int slot : CRAFTING_SLOTS) {
					if (!TUItems.isValid(getInv().getItem(slot)))
						continue;
					stack = getInv().getItem(slot);
					if (!canEdit && !stack.getType().equals(Material.LIME_CONCRETE)
							&& !stack.getType().equals(Material.BARRIER)
							&& TUItems.getStrippedItemName(stack).equals("Select Item") == false) {
						player.sendMessage(ChatColor.GRAY + "This recipe is not done being added yet!");
						player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
						return;
					}
					
					if ((stack == null || stack.getAmount() < 1 || stack.getType().equals(Material.AIR))
							&& TUItems.getStrippedItemName(stack).equals("Select Item") == false) {
						player.sendMessage(ChatColor.GRAY + "This recipe is not done being added yet!");
						player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
						return;
					}
					
					// Each real ingredient is cut to a single item before it is written back, so
					// dropping 64 Iron Plates on a slot records one plate. Lime concrete and
					// barrier placeholders become air, and stacks named Select Item are not
					// written back. Material recipes skip this rewrite.
					if (!isMaterialRecipe) {
						stack.setAmount(1);
						if (stack.getType().equals(Material.LIME_CONCRETE) || stack.getType().equals(Material.BARRIER))
							createComponent(slot, new ItemStack(Material.AIR));
						else if (TUItems.getStrippedItemName(stack).equals("Select Item") == false
								|| !canEdit)
							createComponent(slot, stack);
					} 
				}
				
				// Material recipes only get a fresh random ID with the NON-CUSTOM prefix and a
				// rebuilt screen; the config file is not saved for them.
				if (!canEdit || isMaterialRecipe) {
					selectedData.setRecipeID("NON-CUSTOM" + UUID.randomUUID());
					openRecipeViewer(player, aFilter, from, forcedStack);
					return;
				}
				
				// Arms slot 2 as the lime CONFIRM RECIPE button before the save.
				getComponent(2).setLinkedStack(TUItems.createItem(Material.LIME_CONCRETE,
						MineItems.goldBold() + "CONFIRM RECIPE", null));
				getComponent(2).createItemStack();
				
				
				// The config file is saved first, then the recipe ID is set to the forced item's
				// stripped display name. getForced has to return a stack with a display name at
				// this point.
				selectedData.saveConfigFile();
				
				selectedData.setRecipeID(ChatColor.stripColor(getForced().getItemMeta().getDisplayName()));
				
				if (canEdit)
					win(player);
				
				// Reopening rebuilds the grid, result list and buttons from the saved data.
				openRecipeViewer(player, aFilter, from, forcedStack);
				
				
			}
			
		}
		
		face.addComponent(new confirmRecipeComp(2, oPane, canEdit, face, oPane, recipeComps));
		
		// Slot 38 button showing where the selected recipe is made. Left click cycles Crafting
		// Table, Basic Assembler, Advanced Assembler, then no device (Nowhere), then back to
		// Crafting Table. Right click deletes the recipe.
		class craftedATComp extends TUIComponent {

			public craftedATComp(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				
				if (!canEdit)
					return;
				
				if (face.selectedData == null)
					return;
				
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PUT, 0.5f, 1);
				
				// The old device is captured before it changes, so the vanilla recipe can be
				// unregistered once the button has been redrawn.
				String craftingDevice = face.selectedData.getCraftingDevice();
				boolean wasTableCrafted = false;
				
				if (craftingDevice != null && craftingDevice.equals("Crafting Table"))
					wasTableCrafted = true;
				
				// A recipe with no device re-enters the cycle at Crafting Table and has its
				// vanilla crafting recipe registered.
				if (craftingDevice == null) {
					craftingDevice = "Crafting Table";
					face.selectedData.registerMCCraftingRecipe();
				} else {
					// Device names other than the three cases keep their value, so such a recipe
					// is not moved by this button.
					switch(craftingDevice) {
					case "Crafting Table":
						craftingDevice = "Basic Assembler";
						break;
					case "Basic Assembler":
						craftingDevice = "Advanced Assembler";
						break;
					case "Advanced Assembler":
						craftingDevice = null;
						break;
					}
				}
				
				face.selectedData.setCraftingDevice(craftingDevice);
				
				// Whenever the cycle lands on Crafting Table, the vanilla recipe is registered
				// after the new device has been stored on the data.
				if (craftingDevice != null)
					if (craftingDevice.equals("Crafting Table"))
						face.selectedData.registerMCCraftingRecipe();
				
				// The button is redrawn from the updated data. For example, a recipe moved from
				// Basic Assembler now shows a smithing table titled Crafted At: Advanced
				// Assembler.
				setLinkedStack(getCraftedAtStack(face.selectedData, canEdit));
				createItemStack();
				
				// Only a recipe that was at Crafting Table before the click has its vanilla recipe
				// removed, and only after the redraw.
				if (wasTableCrafted)
					face.selectedData.removeMCCraftingRecipe();
			}

			@Override
			public void onRightClick(Player player) {
				// Only an editor may delete the selected recipe.
				if (!canEdit)
					return;
				
				if (face.selectedData == null)
					return;
				
				// Same removal as the confirm button's right click, followed by a full rebuild of
				// the screen.
				face.selectedData.removeRecipeData();
				
				player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 0.5f, 1);
				MineRecipes.openRecipeViewer(player, aFilter, from, forcedStack);
				
				
			}
			
		}
		
		// The initial stack comes from face.selectedData. With no selection, getCraftedAtStack
		// returns the gold pane, which blends into the border row.
		face.addComponent(new craftedATComp(38, getCraftedAtStack(face.selectedData, canEdit)));
		
		// Each pass adds one grid column: i = 10 gives slots 10, 19, 28; i = 11 gives 11, 20, 29;
		// i = 12 gives 12, 21, 30.
		for (int i = 10; i <= 12; i++) {
			
			class craftingIngComp extends TUIComponent {
				public craftingIngComp(int slot, ItemStack linkStack) {
					super(slot, linkStack);
				}

				/**
				 * Editor-only. Any grid click arms the confirm button, clears a barrier
				 * placeholder from the centre slot 20 and passes the nine grid slots to
				 * setExempCancelSlots.
				 */
				@Override
				public void onLeftClick(Player player) {
					
					if (!canEdit)
						return;
					
					TUIComponent confirmComp = face.getComponent(2);
					
					// Same armed-or-not sound choice as the confirm button's left click, read from
					// slot 2 before it is armed below.
					if (confirmComp.getLinkedStack().getType().equals(Material.LIME_CONCRETE))
						player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1);
					else
						player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1);
					
					if (TUItems.isValid(face.getInv().getItem(20)))
						if (face.getInv().getItem(20).getType().equals(Material.BARRIER)) {
							face.getComponent(20).setLinkedStack(new ItemStack(Material.AIR));
							face.getComponent(20).createItemStack();
						}
					
					face.setExempCancelSlots(exemptSlots);
					
					
					confirmComp.setLinkedStack(TUItems.createItem(Material.LIME_CONCRETE,
							MineItems.goldBold() + "CONFIRM RECIPE", null));
					confirmComp.createItemStack();
				}
			}
			
			face.addComponent(new craftingIngComp(i, new ItemStack(Material.AIR)));
			face.addComponent(new craftingIngComp(i + 9, new ItemStack(Material.AIR)));
			face.addComponent(new craftingIngComp(i + 18, new ItemStack(Material.AIR)));
			
			// recipeComps and exemptSlots receive the slots column by column, in the same order
			// the components were added.
			recipeComps.add(face.getComponent(i));
			recipeComps.add(face.getComponent(i + 9));
			recipeComps.add(face.getComponent(i + 18));
			
			exemptSlots.add(i);
			exemptSlots.add(i + 9);
			exemptSlots.add(i + 18);
			
		}
		
		// The nine result slots in row order: 14, 15, 16, then 23, 24, 25, then 32, 33, 34.
		// setScrollingSlots receives them in that order.
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		
		for (int i = 14; i <= 16; i++)
			scrollingSlots.add(i);
		
		for (int i = 14; i <= 16; i++) 
			scrollingSlots.add(i + 9);
		
		for (int i = 14; i <= 16; i++)
			scrollingSlots.add(i + 18);
		
		face.setScrollingSlots(scrollingSlots);
		
		// The filter icon follows the active filter: crafting table, loom or smithing table for
		// the three stations, and a barrier for None or any other value.
		String activeFilter = aFilter.replace("Filter:", "");
		Material filterMat = Material.BARRIER;
		
		if (activeFilter.equals("Crafting Table"))
			filterMat = Material.CRAFTING_TABLE;
		
		if (activeFilter.equals("Basic Assembler"))
			filterMat = Material.LOOM;
		
		if (activeFilter.equals("Advanced Assembler"))
			filterMat = Material.SMITHING_TABLE;
		
		
		// The lore shows the active filter, the two click actions and whether locked recipes are
		// currently shown.
		ArrayList<String> filterLore = TUItems.basicLore(
				ChatColor.GOLD + "" + "Filter Device: " + ChatColor.WHITE + activeFilter);
		filterLore.add(MineUtil.colon("Left Click", "Cycle Device Filter"));
		filterLore.add(MineUtil.colon("Right Click", "Toggle Unlocked/Locked"));
		
		if (MineRecipes.showLocked.containsKey(player.getUniqueId())) {
			filterLore.add(" ");
			filterLore.add(MineItems.whiteBold() + "Showing Locked Recipes");
		} else {
			filterLore.add(" ");
			filterLore.add(MineItems.whiteBold() + "Hiding Locked Recipes");
		}
		
		// Slot 49 filter button. Left click advances None, Crafting Table, Basic Assembler,
		// Advanced Assembler and back to None, stores the choice and reopens. Right click flips
		// the locked-recipe toggle and reopens with the same filter.
		class assembler extends TUIComponent {
			public assembler(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
				
				// Every Filter: occurrence is removed from the tag, so a doubled prefix such as
				// "Filter:Filter:Basic Assembler" still reduces to "Basic Assembler".
				String lastFilter = face.getTag("Filter:").replace("Filter:", "");
				// An unrecognised value falls back to "None" without the prefix. Both forms mean
				// no filter once getViewerRecipes strips the prefix.
				String newFilter = "None";
				
				if (lastFilter.equals("None"))
					newFilter = "Filter:Crafting Table";
				
				if (lastFilter.equals("Crafting Table"))
					newFilter = "Filter:Basic Assembler";
				
				if (lastFilter.equals("Basic Assembler"))
					newFilter = "Filter:Advanced Assembler";
				
				if (lastFilter.equals("Advanced Assembler"))
					newFilter = "Filter:None";
				
				// Saving the choice lets a later call with filter "Last" restore it.
				MineRecipes.recipeFilter.put(player.getUniqueId(), newFilter);
				
				MineRecipes.openRecipeViewer(player, newFilter, from, forcedStack);
				
			}

			@Override
			public void onRightClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
				
				// The toggle works by key presence: removing the key hides locked recipes, putting
				// it shows them.
				if (MineRecipes.showLocked.containsKey(player.getUniqueId()))
					MineRecipes.showLocked.remove(player.getUniqueId());
				else
					MineRecipes.showLocked.put(player.getUniqueId(), true);
				
				MineRecipes.openRecipeViewer(player, aFilter, from, forcedStack);
			}
		}
		
		face.addComponent(new assembler(49, TUItems.setModelData(
				TUItems.createItem(filterMat, ChatColor.GOLD + "" + ChatColor.BOLD + "Filters", filterLore), 9520)));
		
		// Slot 48 arrow. It clears the grid to air, resets slots 38 and 2 to gold panes, then
		// stores the previous page number. The handler itself only records the page; the value is
		// read back when the viewer is next built.
		class leftScroll extends TUIComponent {

			public leftScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
				for (TUIComponent comp : recipeComps) {
					comp.setLinkedStack(new ItemStack(Material.AIR));
					comp.createItemStack();
				}
				
				{
					face.getComponent(38).setLinkedStack(oPane);
					face.getComponent(38).createItemStack();
					
					face.getComponent(2).setLinkedStack(oPane);
					face.getComponent(2).createItemStack();
				}
				
				// From page 0 this gives -1, which is clamped back to 0.
				int newPage = face.getPage() - 1;
				
				if (newPage < 0)
					newPage = 0;
				
				MineRecipes.recipePage.put(player.getUniqueId(), newPage);
			}
			
			
			
		}
		
		
		
		leftScroll leftScroller = new leftScroll(48, MineUtil.getLeftScollingStack());
		
		// Slot 50 arrow. It clears the grid the same way as the left arrow, then stores the next
		// page with no upper bound checked here.
		class rightScroll extends TUIComponent {

			public rightScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1);
				
				for (TUIComponent comp : recipeComps) {
					comp.setLinkedStack(new ItemStack(Material.AIR));
					comp.createItemStack();
				}
				
				{
					face.getComponent(38).setLinkedStack(oPane);
					face.getComponent(38).createItemStack();
					
					face.getComponent(2).setLinkedStack(oPane);
					face.getComponent(2).createItemStack();
				}
				
				
				MineRecipes.recipePage.put(player.getUniqueId(), face.getPage() + 1);
			}
			
		}
		
		rightScroll rightScroller = new rightScroll(50, MineUtil.getRightScrollingStack());
		
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		// Both arrows are registered with the scroller as its left and right controls, in addition
		// to being added as components.
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		// The stored page is set before the first scroll update, so a rebuild after any button
		// press lands on the same page.
		if (recipePage.containsKey(player.getUniqueId()))
			face.setPage(recipePage.get(player.getUniqueId()));
		
		// The return arrow in slot 53 exists only when a source menu is given. "Main Menu" opens
		// the guide menu, "Item Menu" opens the item menu, and any other value only plays the
		// click.
		if (from != null) {
			class returnButton extends TUIComponent {
				public returnButton(int slot, ItemStack linkStack) {
					super(slot, linkStack);
				}

				@Override
				public void onLeftClick(Player player) {
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
					if (from.equals("Main Menu") )
						MainMenu.openGuideMenu(player, null);
					if (from.equals("Item Menu"))
						ItemMenu.openItemMenu(player);
					
				}
			}
			
			returnButton rButton = new returnButton(53, MainMenu.createReturnArrow());
			
			face.addComponent(rButton);
		}
		
		// Slot 45's white pane is removed so the info button can take its place. Operators get the
		// full editing instructions; everyone else only gets the filter hint.
		face.removeComponent(45);
		
		if (player.isOp())
			face.addComponent(MineUtil.createInfoComponent(45,
					"Use the filters to help find what your looking for! It's the barrier block between the two arrows! "
							+ "Click the green concrete with an item in your cursor to create a new craft. It will be added to the very end "
							+ "of the recipe list. You'll then need to select it and then click the barrier block named no recipe. Items with no recipes "
							+ "set will be removed on server shutdown. After you have set the recipe save it by clicking the concrete in slot 3. Now "
							+ "you can edit the recipe again and change its crafting location. You can also disable it here by setting it to nowhere."));
		else
			face.addComponent(MineUtil.createInfoComponent(45,
					"Use the filters to help find what your looking for! It's the barrier block between the two arrows!"));
		
		// updateScrolling runs after the page and all components are set, so the first view
		// already shows the restored page.
		face.updateScrolling();
		
		
		face.openInterface(player);
		
	}
	
	/**
	 * Builds the slot 38 icon. It is a gold pane when no recipe is selected. Otherwise it is a
	 * crafting table, loom or smithing table for the three stations, or a barrier for no device or
	 * any other name, titled with the device or Nowhere. Only editors get the click lore; others
	 * get an empty list. The confirm button tests for this barrier to refuse a save.
	 */
	static ItemStack getCraftedAtStack(RecipeData data, boolean canEdit) {
		if (data == null)
			return MainMenu.createGoldPane();
		
		Material mat = Material.BARRIER;
		
		if (data.getCraftingDevice() != null) {
			if (data.getCraftingDevice().equals("Crafting Table"))
				mat = Material.CRAFTING_TABLE;
			
			if (data.getCraftingDevice().equals("Basic Assembler"))
				mat = Material.LOOM;
			
			if (data.getCraftingDevice().equals("Advanced Assembler"))
				mat = Material.SMITHING_TABLE;
		}
		
		String at = data.getCraftingDevice();
		
		if (at == null)
			at = "Nowhere";
		
		ArrayList<String> lore = new ArrayList<String>();
		
		if (canEdit)	
			lore = TUItems.basicLore(ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "Change",
					ChatColor.GOLD + "Right Click: " + ChatColor.WHITE + "Delete Recipe");
		
			
		
		return TUItems.createItem(mat,
				ChatColor.GOLD + "" + ChatColor.BOLD + "Crafted At: " + ChatColor.WHITE + ChatColor.BOLD + at, lore);
	}
	
	/**
	 * Marks every RecipeData with a null ID, and every group of entries sharing an ID, then
	 * removes them all. An entry with ID "Custom Recipe" is never the outer entry of a comparison.
	 * Example: A, B and C all with ID "Grenade" give dated = [B, A] after comparing A with B, then
	 * [B, A, C] once C is found, and all three are removed.
	 */
	private static void validateRecipes() {
		ArrayList<RecipeData> dated = new ArrayList<RecipeData>();
		for (RecipeData rd : RecipeData.getALLRecipeData()) {
			// A null ID is marked outright and skips the comparison loop, which would otherwise
			// call equals on it.
			if (rd.getRecipeID() == null) {
				dated.add(rd);
				continue;
			}
			
			if (rd.getRecipeID().equals("Custom Recipe"))
				continue;
			
			// Entries already marked are skipped, so no entry is added to dated twice from the
			// inner loop.
			for (RecipeData rd2 : RecipeData.getALLRecipeData()) {
				if (dated.contains(rd2))
					continue;
				
				
				if (rd.equals(rd2))
					continue;
				
				if (rd.getRecipeID().equals(rd2.getRecipeID())) {
					dated.add(rd2);
					if (!dated.contains(rd))
						dated.add(rd);
				}
			}
		}
		
		// The log line counts every removed entry, null IDs included.
		if (dated.size() > 0)
			TUMaths.dm(MineMain.getBanner() + "Updating " + dated.size() + " default recipes.");
		
		// Removal walks a copy of dated.
		for (RecipeData rd : new ArrayList<RecipeData>(dated))
			rd.removeRecipeData();
	}
	
	/**
	 * Registers every default recipe. After validateRecipes, twelve device classes add their own
	 * recipes. Each default below then looks up the RecipeData for its result stack and, only when
	 * none exists, creates one, keys a ShapedRecipe by plugin and the data's file name, sets the
	 * shape and ingredients, and stores the device and ID. Existing entries, including ones edited
	 * in the viewer, are left unchanged. When MineMain.isFree, the assembler defaults are skipped
	 * and every premium entry is disabled at the end.
	 */
	public static void addDefaultDeviceRecipes() {
		
		// Validation runs before any of the lookups below decides whether a default gets built.
		validateRecipes();
		
		AutoPlacer.addRecipe();
		AutoCauldron.addRecipe();
		HumanTeleporter.addRecipe();
		FloodLight.addRecipe();
		ProductionMonitor.addRecipe();
		AutoBreaker.addRecipe();
		ProviderChest.addRecipe();
		RequesterChest.addRecipe();
		Roboport.addRecipe();
		MoonlightPanel.addRecipe();
		CrankGenerator.addRecipe();
		LightningGenerator.addRecipe();
		
		// Solar panel
		ItemStack stack = new SolarPanel(null).getDeviceStack();
		// The lookup is by result stack. A non-null answer means the recipe already exists, and
		// the whole block is skipped.
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			// The RecipeData is created before the recipe because its file name becomes the key of
			// the recipe's NamespacedKey.
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Glass across the top, quartz-redstone-quartz in the middle and
			// copper-redstone-copper at the bottom: 3 glass, 2 quartz, 2 redstone and 2 copper
			// ingots.
			recipe.shape("GGG", "QRQ", "CRC");
			recipe.setIngredient('G', Material.GLASS);
			recipe.setIngredient('Q', Material.QUARTZ);
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			// The ID is the result's display name with colours stripped, the same value
			// validateRecipes compares when hunting duplicates.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Grenade
		stack = MineItems.getGrenadeStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("FIF", "CCC", "FIF");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('C', new MaterialChoice(Material.COAL, Material.CHARCOAL));
			recipe.setIngredient('F', Material.FLINT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Automation Pack
		stack = MineItems.getIndustrialComponent("Automation Science Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Two rows of one column: Copper Plate above Iron Gear Wheel, both matched exactly.
			// Flagged premium, so it is disabled when MineMain.isFree.
			recipe.shape("C", "G");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Flint Powder
		stack = MineItems.getIndustrialComponent("Flint Powder");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Nine flint make Flint Powder at the Advanced Assembler. The ID is the literal name
			// rather than the stack's display name.
			recipe.shape("FFF", "FFF", "FFF");
			recipe.setIngredient('F', Material.FLINT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID("Flint Powder");
			data.setPremiumRecipe(true);
		}
		
		// Gunpowder
		stack = new ItemStack(Material.GUNPOWDER);
		// The result is plain vanilla gunpowder, so this lookup is done against a plain gunpowder
		// stack with no custom meta.
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Two Flint Powder stacked vertically make one gunpowder. The literal ID Flint
			// Gunpowder is used because a plain gunpowder stack has no custom display name to
			// strip.
			recipe.shape("F", "F");
			recipe.setIngredient('F', new ExactChoice(MineItems.getIndustrialComponent("Flint Powder")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID("Flint Gunpowder");
			data.setPremiumRecipe(true);
		}
		
		// Logistics Pack
		stack = MineItems.getIndustrialComponent("Logistic Science Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("M", "G");
			// The exact match uses the stack Mover.getMover returns, the same stack the Mover
			// default further down produces.
			recipe.setIngredient('M', new ExactChoice(Mover.getMover()));
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Military Pack
		stack = MineItems.getIndustrialComponent("Military Science Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("SSS", "SGS", "SXS");
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('X', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			// The grenade ingredient must match MineItems.getGrenadeStack exactly, the same result
			// the grenade default produces.
			recipe.setIngredient('G', new ExactChoice(MineItems.getGrenadeStack()));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Chemical Pack
		stack = MineItems.getIndustrialComponent("Chemical Science Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Spaces are empty cells: the middle row has Engine Units only at its ends, and the
			// bottom row needs Sulfur only in its centre.
			recipe.shape("AAA", "E E", " S ");
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Engine Unit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Sulfur")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Uranium 
		stack = MineItems.getIndustrialComponent("Uranium Fuel Cell");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three Iron Plates on top, then five Uranium 238 around a single Uranium 235.
			recipe.shape("III", "DUD", "DDD");
			recipe.setIngredient('D', new ExactChoice(MineItems.getIndustrialComponent("Uranium 238")));
			recipe.setIngredient('U', new ExactChoice(MineItems.getIndustrialComponent("Uranium 235")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Locomotive
		stack = Locomotive.getLocomotiveStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A furnace in the centre, flanked by two Iron Gear Wheels, with a full row of Iron
			// Plates above and below: six plates in all.
			recipe.shape("III", "GFG", "III");
			recipe.setIngredient('F', Material.FURNACE);
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Cliff Explosives
		stack = MineItems.getCliffExplosive();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Four Explosives in the corners and a grenade in the centre. The Explosive default
			// comes next, but order does not matter, since ExactChoice only needs the stack from
			// getIndustrialComponent.
			recipe.shape("T T", " G ", "T T");
			recipe.setIngredient('T', new ExactChoice(MineItems.getIndustrialComponent("Explosive")));
			recipe.setIngredient('G', new ExactChoice(MineItems.getGrenadeStack()));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Explosives
		stack = MineItems.getIndustrialComponent("Explosive");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("C", "S");
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Sulfur")));
			// Plain coal only here, set by Material, unlike the grenade's coal-or-charcoal choice.
			recipe.setIngredient('C', Material.COAL);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Landmine
		stack = MineItems.getIndustrialComponent("Land Mine");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("S", "E");
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Explosive")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			// No premium flag is set for this default, so the closing free-build loop leaves it
			// enabled.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Mine Layer
		stack = new MineLayer(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Copper Plates in the top corners, an Electronic Circuit between two Iron Plates,
			// then a full row of Iron Plates.
			recipe.shape("C C", "IEI", "III");
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Battery Monitor
		stack = new BatteryMonitor(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("CCC", "RER", "CCC");
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Elevator
		stack = new Elevator(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// An ender pearl between two redstone on top, a circuit between two Copper Cables, and
			// three Iron Plates at the bottom.
			recipe.shape("RPR", "CEC", "III");
			recipe.setIngredient('P', Material.ENDER_PEARL);
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Research Lab
		stack = new ResearchLab(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Crafted at the Crafting Table even though it needs an Electronic Circuit, which is
			// itself a Basic Assembler default.
			recipe.shape("GGG", "CCC", "CXC");
			recipe.setIngredient('G', Material.GLASS);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('X', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Train station
		stack = new TrainStation(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three rails on top and two rows of plate-circuit-plate below: 3 rails, 4 Iron Plates
			// and 2 circuits.
			recipe.shape("RRR", "IGI", "IGI");
			recipe.setIngredient('R', Material.RAIL);
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Auto Timer
		stack = new AutoTimer(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A two-row shape: redstone, clock, redstone above three smooth stone.
			recipe.shape("RCR", "SSS");
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('C', Material.CLOCK);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Biter Detector
		stack = new BiterDetector(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Same two-row frame as the Auto Timer with an ender pearl in place of the clock; no
			// premium flag is set.
			recipe.shape("RER", "SSS");
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('E', Material.ENDER_PEARL);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Incinerator
		stack = new Incinerator(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Smooth stone around a furnace, with a row of three copper blocks underneath.
			recipe.shape("SSS", "SFS", "CCC");
			recipe.setIngredient('F', Material.FURNACE);
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('C', Material.COPPER_BLOCK);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Bow turret
		stack = new BowTurret(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Iron ingots around a vanilla bow, with copper-redstone block-copper below; no
			// premium flag is set.
			recipe.shape("III", "IBI", "CRC");
			recipe.setIngredient('I', Material.IRON_INGOT);
			recipe.setIngredient('B', Material.BOW);
			recipe.setIngredient('R', Material.REDSTONE_BLOCK);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Adv bow turret
		stack = new AdvancedBowTurret(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("III", "IBI", "CRC");
			recipe.setIngredient('I', Material.IRON_INGOT);
			// Same layout as the plain bow turret, with the vanilla bow swapped for an exact Auto
			// Bow.
			recipe.setIngredient('B', new ExactChoice(MineItems.getIndustrialComponent("Auto Bow")));
			recipe.setIngredient('R', Material.REDSTONE_BLOCK);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Laser turret
		stack = new LaserTurret(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Iron Plates around an Advanced Circuit over a row of Copper Plates, made only at the
			// Advanced Assembler.
			recipe.shape("III", "IBI", "CCC");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('B', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Crafter 2
		stack = new Crafter2(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One row each of iron, gold and copper ingots, all vanilla materials.
			recipe.shape("III", "QQQ", "CCC");
			recipe.setIngredient('I', Material.IRON_INGOT);
			recipe.setIngredient('Q', Material.GOLD_INGOT);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Mover
		stack = Mover.getMover();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Eight smooth stone around a dropper.
			recipe.shape("SSS", "SDS", "SSS");
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('D', Material.DROPPER);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Combustion Generator
		stack = new CombustionGenerator(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Same ring of eight smooth stone as the Mover, with a furnace in the centre.
			recipe.shape("SSS", "SFS", "SSS");
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('F', Material.FURNACE);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Battery 2
		stack = new Battery2(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Smooth stone framing a redstone block above a quartz block.
			recipe.shape("SSS", "SRS", "SQS");
			recipe.setIngredient('Q', Material.QUARTZ_BLOCK);
			recipe.setIngredient('R', Material.REDSTONE_BLOCK);
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Power pylon 
		stack = new PowerPylon(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The letter C is bound to Iron Plate here: two plates flank the redstone between two
			// rows of smooth stone.
			recipe.shape("SSS", "CRC", "SSS");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Power Pylon MK2
		stack = new PowerPylonMk2(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The Power Pylon device stack sits in the top centre between two circuits, with an
			// Engine Unit below. The first-tier pylon is matched by its exact device stack.
			recipe.shape("EPE", " U ");
			recipe.setIngredient('P', new ExactChoice(new PowerPylon(null).getDeviceStack()));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('U', new ExactChoice(MineItems.getIndustrialComponent("Engine Unit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Overdriver
		stack = new OverDriver(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Smooth stone rows around Copper Plate, circuit, Copper Plate.
			recipe.shape("SSS", "CAC", "SSS");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
			
		}
		
		// Infuser 
		stack = new Infuser(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Two rows: obsidian, amethyst block, obsidian over three obsidian.
			recipe.shape("OAO", "OOO");
			recipe.setIngredient('A', Material.AMETHYST_BLOCK);
			recipe.setIngredient('O', Material.OBSIDIAN);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Mover gear
		stack = MineItems.getIndustrialComponent("Mover Gear");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One column: an Iron Gear Wheel above an Electronic Circuit.
			recipe.shape("I", "E");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// In the free build these two defaults are never created, unlike premium entries, which
		// are created and then disabled at the end.
		if (!MineMain.isFree) {
			
			// Basic assembler
			stack = new BasicAssembler(null).getDeviceStack();
			data = RecipeData.getRecipeData(stack);
			if (data == null) {
				data = new RecipeData();
				ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
				// Copper, iron block, copper between two rows of smooth stone. No premium flag is
				// set, and it is made at the Crafting Table.
				recipe.shape("SSS", "CAC", "SSS");
				recipe.setIngredient('C', Material.COPPER_INGOT);
				recipe.setIngredient('A', Material.IRON_BLOCK);
				recipe.setIngredient('S', Material.SMOOTH_STONE);
				
				data.setRecipe(recipe);
				data.setCraftingDevice("Crafting Table");
				data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			}
			
			// Advanced assembler
			stack = new AdvancedAssembler(null).getDeviceStack();
			data = RecipeData.getRecipeData(stack);
			if (data == null) {
				data = new RecipeData();
				ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
				// Same pattern as the Basic Assembler with custom parts: Iron Plates for the
				// stone, Copper Cables and an Electronic Circuit. It is made at the Basic
				// Assembler.
				recipe.shape("SSS", "CAC", "SSS");
				recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
				recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
				recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
				
				data.setRecipe(recipe);
				data.setCraftingDevice("Basic Assembler");
				data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			}
			
		}
		
		// Boiler
		stack = new Boiler(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Eight Iron Plates around a vanilla furnace.
			recipe.shape("SSS", "SFS", "SSS");
			recipe.setIngredient('F', Material.FURNACE);
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Crusher
		stack = new Crusher(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A piston on top of a U of Iron Plates: five plates in total.
			recipe.shape(" M ", "I I", "III");
			recipe.setIngredient('M', Material.PISTON);
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Pump
		stack = new Pump(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A bucket on top, then copper, hopper, copper. Premium even though it is made at the
			// Crafting Table.
			recipe.shape(" B ", "CHC");
			recipe.setIngredient('B', Material.BUCKET);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('H', Material.HOPPER);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Barrel Pump
		stack = new BarrelPump(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape(" P ", "CBC");
			// The exact Pump device stack sits above copper, chest, copper, so a pump has to be
			// crafted first.
			recipe.setIngredient('P', new ExactChoice(new Pump(null).getDeviceStack()));
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('B', Material.CHEST);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Steam engine
		stack = new SteamEngine(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Rows of three gear wheels, three Copper Cables and three Iron Plates.
			recipe.shape("III", "CCC", "PPP");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Barrel
		stack = MineItems.getBarrelStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// An open-topped box of seven Iron Plates.
			recipe.shape("I I", "I I", "III");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Electric furnace
		stack = new ElectricFurnace(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three smooth stone, three Advanced Circuits and three Steel Plates, one material per
			// row.
			recipe.shape("SSS", "AAA", "III");
			recipe.setIngredient('S', Material.SMOOTH_STONE);
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Item TP
		stack = new ItemTeleporter(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A single ender pearl on top, redstone-circuit-redstone, then three Iron Plates.
			recipe.shape(" E ", "RCR", "III");
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('E', Material.ENDER_PEARL);
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Oil Refinery
		stack = new OilRefinery(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("SSS", "CAC", "SSS");
			// Two exact Boiler device stacks flank an Electronic Circuit, with Iron Plate rows
			// above and below.
			recipe.setIngredient('C', new ExactChoice(new Boiler(null).getDeviceStack()));
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Petrol engine
		stack = new PetroleumEngine(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Same frame as the refinery, with Iron Gear Wheels in place of the boilers.
			recipe.shape("SSS", "CAC", "SSS");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Deep drill
		stack = new DeepDrill(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A golden pickaxe in the top centre between Steel Plates, a row of Copper Plates,
			// then three Steel Plates.
			recipe.shape("SGS", "CCC", "SSS");
			recipe.setIngredient('G', Material.GOLDEN_PICKAXE);
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Sifter
		stack = new Sifter(null).getDeviceStack();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A bowl between iron ingots, three copper ingots, then three iron ingots.
			recipe.shape("IBI", "CCC", "III");
			recipe.setIngredient('B', Material.BOWL);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('I', Material.IRON_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Wire tool
		stack = MineItems.getWireTool();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Shears between two copper ingots in one column; no premium flag is set.
			recipe.shape("C", "S", "C");
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('S', Material.SHEARS);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Pipe tool
		stack = MineItems.getPipeTool();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three iron ingots in a single column.
			recipe.shape("I", "I", "I");
			recipe.setIngredient('I', Material.IRON_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Seismic Charge 
		stack = MineItems.getSeismicCharge();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Gunpowder between two copper ingots in a column. Any gunpowder stack qualifies,
			// including the Flint Gunpowder output.
			recipe.shape("C", "G", "C");
			recipe.setIngredient('C', Material.COPPER_INGOT);
			recipe.setIngredient('G', Material.GUNPOWDER);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Iron Plate
		stack = MineItems.getIndustrialComponent("Iron Plate");
		
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A one-cell shape: a single vanilla iron ingot becomes one Iron Plate at the Basic
			// Assembler.
			recipe.shape("I");
			recipe.setIngredient('I', Material.IRON_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Steel plate
		stack = MineItems.getIndustrialComponent("Steel Plate");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One row of three exact Iron Plates becomes a Steel Plate at the Advanced Assembler.
			recipe.shape("III");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Copper Plate
		stack = MineItems.getIndustrialComponent("Copper Plate");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One copper ingot becomes one Copper Plate; no premium flag is set.
			recipe.shape("I");
			recipe.setIngredient('I', Material.COPPER_INGOT);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Copper cable
		stack = MineItems.getIndustrialComponent("Copper Cable");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One exact Copper Plate becomes one Copper Cable.
			recipe.shape("I");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Iron gear wheel
		stack = MineItems.getIndustrialComponent("Iron Gear Wheel");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Two Iron Plates stacked vertically.
			recipe.shape("I", "I");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Repair pack
		stack = MineItems.getIndustrialComponent("Repair Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// An Iron Plate above a Copper Plate.
			recipe.shape("I", "C");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Electronic circuit
		stack = MineItems.getIndustrialComponent("Electronic Circuit");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three Copper Cables over one centred Iron Plate; no premium flag is set.
			recipe.shape("CCC", " I ");
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('C',  new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Plastic bar
		stack = MineItems.getIndustrialComponent("Plastic Bar");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("C", "P");
			// P matches only a water bucket whose display name is exactly the LIQUID string passed
			// to TUItems.createItem. MaterialChoice lets the C slot take plain coal.
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:PETROL:10", null)));
			recipe.setIngredient('C', new MaterialChoice(Material.COAL));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Electric Engine Unit
		stack = MineItems.getIndustrialComponent("Electric Engine Unit");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape(" P ", "GEG");
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:LUBRICANT:15", null)));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Engine Unit")));
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Micro Battery
		stack = MineItems.getIndustrialComponent("Micro Battery");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("SCI");
			// One row: a named acid bucket, a Copper Plate and an Iron Plate, in that order.
			recipe.setIngredient('S', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:SULFURIC_ACID:20", null)));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Flying Robot Frame
		stack = MineItems.getIndustrialComponent("Flying Robot Frame");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Two Micro Batteries around an Electric Engine Unit, three circuits, and one centred
			// Steel Plate.
			recipe.shape("MEM", "CCC", " S ");
			recipe.setIngredient('M', new ExactChoice(MineItems.getIndustrialComponent("Micro Battery")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Logistic Robot
		stack = MineItems.getIndustrialComponent("Logistic Robot");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("AFA");
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('F', new ExactChoice(MineItems.getIndustrialComponent("Flying Robot Frame")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			// Literal ID, like Flint Powder, instead of the stripped display name.
			data.setRecipeID("Logistic Robot");
			data.setPremiumRecipe(true);
		}
		
		// Sulfur
		stack = MineItems.getIndustrialComponent("Sulfur");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("P");
			// A single centred cell holding a named petrol bucket.
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:PETROL:30", null)));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Advanced circuit
		stack = MineItems.getIndustrialComponent("Advanced Circuit");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The letter E is bound to Iron Plate here: plate-cable-plate, three cables, then
			// Plastic Bars in the bottom corners.
			recipe.shape("ECE", "CCC", "P P");
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Plastic Bar")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Processing Unit
		stack = MineItems.getIndustrialComponent("Processing Unit");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three Advanced Circuits, three Electronic Circuits, then circuit-Sulfur-circuit.
			recipe.shape("AAA", "EEE", "ESE");
			recipe.setIngredient('A', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Sulfur")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Engine unit 
		stack = MineItems.getIndustrialComponent("Engine Unit");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("PGP", " S ");
			recipe.setIngredient('G', new ExactChoice(MineItems.getIndustrialComponent("Iron Gear Wheel")));
			// Each P slot accepts any of the three stone walls.
			recipe.setIngredient('P', new MaterialChoice(Material.ANDESITE_WALL, Material.DIORITE_WALL, Material.GRANITE_WALL));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Auto bow
		stack = MineItems.getIndustrialComponent("Auto Bow");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A vanilla bow between Iron Plates above circuit between plates; no premium flag is
			// set.
			recipe.shape("IBI", "IEI");
			recipe.setIngredient('B', Material.BOW);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		// Burstbow 
		stack = MineItems.getIndustrialComponent("Burst Bow");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The Auto Bow layout plus a lever centred on a third row.
			recipe.shape("IBI", "IEI", " L ");
			recipe.setIngredient('L', Material.LEVER);
			recipe.setIngredient('B', Material.BOW);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Explosive Crossbow
		stack = MineItems.getIndustrialComponent("Explosive Crossbow");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The Burst Bow layout with a crossbow, an Advanced Circuit and Steel Plates, moved to
			// the Advanced Assembler.
			recipe.shape("IBI", "IEI", " L ");
			recipe.setIngredient('L', Material.LEVER);
			recipe.setIngredient('B', Material.CROSSBOW);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Exoskeleton
		stack = MineItems.getExoSkeleton();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three Electric Engine Units, then two rows of Steel Plate-Processing Unit-Steel
			// Plate.
			recipe.shape("EEE", "SPS", "SPS");
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Tunnel pickaxe
		stack = MineItems.getTunnelPickaxe();
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Three Iron Plates above a two-stick handle, in the shape of a vanilla pickaxe.
			recipe.shape("III", " S ", " S ");
			recipe.setIngredient('S', Material.STICK);
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Blast Charge 
		stack = MineItems.getIndustrialComponent("Blast Charge");
		// The stack is set to nine before the lookup and again before the recipe is built, so each
		// craft yields nine Blast Charges.
		stack.setAmount(9);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			stack.setAmount(9);
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("FFF", "FGF", "FFF");
			recipe.setIngredient('F', Material.FLINT);
			recipe.setIngredient('G', Material.GUNPOWDER);
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Low Density Structure
		stack = MineItems.getIndustrialComponent("Low Density Structure");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Plastic Bars in the corners, Steel Plates on the edges and a middle row of Copper
			// Plates.
			recipe.shape("PSP", "CCC", "PSP");
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Plate")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Plastic Bar")));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Utility Science Pack
		stack = MineItems.getIndustrialComponent("Utility Science Pack");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// One row: Flying Robot Frame, Low Density Structure, Processing Unit.
			recipe.shape("FLP");
			recipe.setIngredient('F', new ExactChoice(MineItems.getIndustrialComponent("Flying Robot Frame")));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Modular power armor D
		stack = MineItems.getModularPowerArmor(Material.DIAMOND_CHESTPLATE);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A vanilla diamond chestplate between two Low Density Structures, an Electric Engine
			// Unit below it, then three more structures.
			recipe.shape("LCL", " E ", "LLL");
			recipe.setIngredient('C', Material.DIAMOND_CHESTPLATE);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			// The " D" and " N" suffixes keep the diamond and netherite IDs apart even if both
			// stacks carry the same display name, which validateRecipes would otherwise remove as
			// a duplicate pair.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()) + " D");
			data.setPremiumRecipe(true);
		}
		
		// Modular power armor N
		stack = MineItems.getModularPowerArmor(Material.NETHERITE_CHESTPLATE);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("LCL", " E ", "LLL");
			recipe.setIngredient('C', Material.NETHERITE_CHESTPLATE);
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()) + " N");
			data.setPremiumRecipe(true);
		}
		
		// Integrated Exo Suit
		stack = MineItems.getModularChip(MChip.Integrated_Exoskeleton);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The exact Exoskeleton stack between two Low Density Structures.
			recipe.shape("LCL");
			recipe.setIngredient('C', new ExactChoice(MineItems.getExoSkeleton()));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Mobile Battery
		stack = MineItems.getModularChip(MChip.Mobile_Battery);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A Micro Battery between two Low Density Structures. The solar and laser chips below
			// reuse this one-row shape.
			recipe.shape("LML");
			recipe.setIngredient('M', new ExactChoice(MineItems.getIndustrialComponent("Micro Battery")));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Mobile Solar Panel
		stack = MineItems.getModularChip(MChip.Mobile_Solar_Panel);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("LML");
			// The exact Solar Panel device stack is the centre ingredient.
			recipe.setIngredient('M', new ExactChoice(new SolarPanel(null).getDeviceStack()));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Personal Laser Turret
		stack = MineItems.getModularChip(MChip.Personal_Laser_Turret);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("LML");
			// The exact Laser Turret device stack is the centre ingredient.
			recipe.setIngredient('M', new ExactChoice(new LaserTurret(null).getDeviceStack()));
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Personal shield generator
		stack = MineItems.getModularChip(MChip.Personal_Shield_Generator);
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A Processing Unit between two Low Density Structures.
			recipe.shape("LPL");
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Solid Fuel
		stack = MineItems.getIndustrialComponent("Solid Fuel");
		// The three Solid Fuel recipes share one result stack, so each lookup passes a different
		// second argument (0, 1 or 2) to RecipeData.getRecipeData.
		data = RecipeData.getRecipeData(stack, 0);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape(" P ");
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:LIGHTOIL:20", null)));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			// stripColor returns a plain literal unchanged. Because SF-1, SF-2 and SF-3 differ,
			// validateRecipes does not treat the three Solid Fuel entries as duplicates.
			data.setRecipeID(ChatColor.stripColor("SF-1"));
			data.setPremiumRecipe(true);
		}
		
		stack = MineItems.getIndustrialComponent("Solid Fuel");
		data = RecipeData.getRecipeData(stack, 1);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Same single centred cell as SF-1, with a heavy-oil bucket.
			recipe.shape(" P ");
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:HEAVYOIL:40", null)));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor("SF-2"));
			data.setPremiumRecipe(true);
		}
		
		stack = MineItems.getIndustrialComponent("Solid Fuel");
		data = RecipeData.getRecipeData(stack, 2);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Same single centred cell again, with a petrol bucket.
			recipe.shape(" P ");
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:PETROL:20", null)));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor("SF-3"));
			data.setPremiumRecipe(true);
		}
		
		// Rocket Fuel
		stack = MineItems.getIndustrialComponent("Rocket Fuel");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("FPF", "FFF", "FFF");
			// Eight exact Solid Fuel around one named light-oil bucket in the top centre.
			recipe.setIngredient('P', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:LIGHTOIL:20", null)));
			recipe.setIngredient('F', new ExactChoice(MineItems.getIndustrialComponent("Solid Fuel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Rocket Parts
		stack = MineItems.getIndustrialComponent("Rocket Parts");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Rows of three Low Density Structures, three Rocket Fuel and three Processing Units.
			recipe.shape("LLL", "RRR", "PPP");
			recipe.setIngredient('L', new ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('R', new ExactChoice(MineItems.getIndustrialComponent("Rocket Fuel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Artillery Shell
		stack = MineItems.getIndustrialComponent("Artillery Shell");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Plastic Bars flank a Cliff Explosive, with Steel Plates flanking a Solid Fuel below.
			recipe.shape("PLP", "SFS");
			recipe.setIngredient('L', new ExactChoice(MineItems.getCliffExplosive()));
			recipe.setIngredient('S', new ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Plastic Bar")));
			recipe.setIngredient('F', new ExactChoice(MineItems.getIndustrialComponent("Solid Fuel")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Artillery beacon
		stack = MineItems.getIndustrialComponent("Artillery Beacon");
		data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// A Processing Unit between two Plastic Bars.
			recipe.shape("PEP");
			recipe.setIngredient('P', new ExactChoice(MineItems.getIndustrialComponent("Plastic Bar")));
			recipe.setIngredient('E', new ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
		
		// Auto devices
		addAutoRecipeDefault(new AutoPlanter(null).getDeviceStack(), Material.COMPOSTER);
		addAutoRecipeDefault(new AutoHarvester(null).getDeviceStack(), Material.GOLDEN_HOE);
		addAutoRecipeDefault(new AutoLogger(null).getDeviceStack(), Material.GOLDEN_AXE);
		addAutoRecipeDefault(new AutoShearer(null).getDeviceStack(), Material.SHEARS);
		addAutoRecipeDefault(new AutoMilker(null).getDeviceStack(), Material.BUCKET);
		addAutoRecipeDefault(new AutoCollector(null).getDeviceStack(), Material.HOPPER);
		addAutoRecipeDefault(new AutoMiner(null).getDeviceStack(), Material.GOLDEN_PICKAXE);
		addAutoRecipeDefault(new AutoBreeder(null).getDeviceStack(), Material.WHEAT);
		addAutoRecipeDefault(new AutoButcher(null).getDeviceStack(), Material.GOLDEN_SWORD);
		addAutoRecipeDefault(new AutoPlucker(null).getDeviceStack(), Material.FEATHER);
		
		// Disable premium recipes
		if (MineMain.isFree)
			for (RecipeData rd : RecipeData.getALLRecipeData())
				if (rd.isPremiumRecipe())
					rd.disableRecipe();
	}
	
	/**
	 * Same lookup-then-create pattern as the defaults above, with the fixed shape III / ODO / CRC.
	 * Iron Plates go on top, observers either side of deviceUniqueItem, Copper Cables in the
	 * bottom corners and an Electronic Circuit in the bottom centre. It always uses the Basic
	 * Assembler, sets no premium flag and takes its ID from the stripped display name.
	 */
	public static void addAutoRecipeDefault(ItemStack stack, Material deviceUniqueItem) {
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("III", "ODO", "CRC");
			recipe.setIngredient('O', Material.OBSERVER);
			recipe.setIngredient('D', deviceUniqueItem);
			recipe.setIngredient('R', new ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('C', new ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			recipe.setIngredient('I', new ExactChoice(MineItems.getIndustrialComponent("Iron Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}

}
