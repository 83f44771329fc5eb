/*
 * A powered device that, on each action, crafts the result of one selected recipe from items in
 * its nine input slots and puts it into one of three output slots. The chosen recipe is stored by
 * file name in recipeDataFileName. getTargetCraft resolves that name to a result stack and caches
 * it, and updateUI, visualUpdate and produceCraft all read that cache. produceCraft totals the
 * input stacks, matches them against the shaped and shapeless recipes registered under this device
 * name, then removes the ingredients and logs the item changes to the grid. The static
 * openRecipeSelector shows a scrolling menu of unlocked and locked recipes and writes the player's
 * choice back into a BasicAssembler or AdvancedAssembler, clearing that device's caches before
 * reopening its inventory.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class BasicAssembler extends Device {

	private static final long serialVersionUID = 7571974070728037012L;

	/**
	 * Key passed to RecipeData.getRecipeData; null means no recipe is selected. updateUI and
	 * getTargetCraft reset it to null when the lookup returns nothing. Unlike the caches below, it
	 * is not transient.
	 */
	public String recipeDataFileName = null;

	/**
	 * The 3-row inventory puts the inputs in a 3x3 block on the left (slots 0-2, 9-11, 18-20) and
	 * the outputs in the middle row on the right (15-17). Only these twelve slots are clickable;
	 * updateUI fills the remaining slots with panes, the target icon and the info stack.
	 */
	public BasicAssembler(Location loc) {
		super(loc);
		
		setMaterial("LOOM");

		deviceName = "Basic Assembler";

		setActionTimer(5);
		setGridRange(0);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		// The action power of 5 matches the grid.hasPower(5) check in action.
		setActionPower(5);
		
		ArrayList<Integer> inputSlots = new ArrayList<>();

		inputSlots.add(0);
		inputSlots.add(1);
		inputSlots.add(2);

		inputSlots.add(9);
		inputSlots.add(10);
		inputSlots.add(11);

		inputSlots.add(18);
		inputSlots.add(19);
		inputSlots.add(20);

		setInputSlots(inputSlots);

		ArrayList<Integer> outputSlots = new ArrayList<>();

		outputSlots.add(15);
		outputSlots.add(16);
		outputSlots.add(17);

		setOutputSlots(outputSlots);

		// Clickable
		ArrayList<Integer> allSlots = new ArrayList<>();
		allSlots.addAll(inputSlots);
		allSlots.addAll(outputSlots);

		setClickableSlots(allSlots);
		
		setPollutionGen(10);

	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();

		lore.add(MineItems.descColor + "- Attempts to craft the item in the craft slot.");
		lore.add(MineItems.descColor + "- Uses resources from in its input slots to craft.");
		lore.add(MineItems.descColor + "- Outputs crafted item into output slots.");

		return lore;
	}

	@Override
	public void updateUI() {
		// The inventory is created on the first call and reused after that, so later calls only
		// redraw its fixed slots.
		Inventory inv = null;
		if (this.inv == null)
			this.inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + "Crafter", 3, "Crafter");

		inv = this.inv;

		ItemStack pane = MainMenu.createWhitePane();
		inv.setItem(3, pane);
		inv.setItem(5, pane);
		inv.setItem(12, pane);
		inv.setItem(13, pane);
		inv.setItem(14, pane);
		inv.setItem(21, pane);
		inv.setItem(23, pane);
		
		pane = MainMenu.createYellowPane();
		inv.setItem(6, pane);
		inv.setItem(7, pane);
		inv.setItem(8, pane);
		inv.setItem(24, pane);
		inv.setItem(25, pane);
		inv.setItem(26, pane);
		
		ItemStack targetCraft = TUItems.createItem(Material.BARRIER,
				ChatColor.RED + "No Recipe Selected",
				TUItems.basicLore(ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "Change Recipe"));
		
		// On a successful lookup, cachedTarget gets a clone taken before the "Change Recipe" lore
		// is added, so crafted items never carry that line. If the stored file name no longer
		// resolves, both fields are cleared and slot 22 falls back to the barrier.
		if(recipeDataFileName != null) {
			
			if(RecipeData.getRecipeData(recipeDataFileName) != null) {
				targetCraft = RecipeData.getRecipeData(recipeDataFileName).getRecipe().getResult();
				
				cachedTarget = targetCraft.clone();
				
				TUItems.addLore(targetCraft,ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "Change Recipe");
			}else {
				recipeDataFileName = null;
				cachedTarget = null;
			}
			
			
		}else {
			// The custom model data is set only on the barrier shown when no recipe is selected.
			TUItems.setModelData(targetCraft, 9522);
		}
		
		inv.setItem(22, targetCraft);

		ItemStack infoStack = TUItems.createItem(Material.CRAFTING_TABLE,
				MineItems.whiteBold() + "Device Information", new ArrayList<String>());

		infoStack = TUItems.setModelData(infoStack, 9525);

		// Shows the ingredient and stored totals from the most recent produceCraft attempt; both
		// maps are empty right after a recipe change.
		TUItems.addLore(infoStack, crafterLore(this,cachedTarget,lastIngredients,this.lastStored));
		
		inv.setItem(4, infoStack);

	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		// Passes false, so the cached target is used unless it is still null.
		visualIconUpdateAssembler(nearbyPlayer,getTargetCraft(false));
	}

	@Override
	public void action() {

		// Both the unpowered case and the low-grid-power case report the same fail reason.
		if (isPowered()) {
			if (getGrid().hasPower(5)) {
				
				produceCraft();

			} else {
				failReason = "Not Enough Power";
			}
		} else {
			failReason = "Not Enough Power";
		}

	}
	
	/**
	 * Clone of the selected recipe's result, without UI lore. It is transient, and the recipe
	 * selector nulls it so the next read picks up the new recipe.
	 */
	public transient ItemStack cachedTarget = null;

	public ItemStack getTargetCraft(boolean forceUpdate) {
		
		// The stack that gets the lore is the uncloned local one and is not returned. If the
		// lookup fails, only the file name is cleared, and cachedTarget keeps whatever value it
		// had before.
		if(cachedTarget == null || forceUpdate) {
			if(RecipeData.getRecipeData(recipeDataFileName) != null) {
				
				ItemStack targetCraft = RecipeData.getRecipeData(recipeDataFileName).getRecipe().getResult();
				
				cachedTarget = targetCraft.clone();
				
				TUItems.addLore(targetCraft,ChatColor.GOLD + "Left Click: " + ChatColor.WHITE + "Change Recipe");
			}else {
				recipeDataFileName = null;
			}
		}

		return cachedTarget;
	}
	
	/**
	 * Totals from the last craft attempt, keyed by stack with the summed count; read by updateUI
	 * for the info lore.
	 */
	private transient HashMap<ItemStack,Integer> lastIngredients = new HashMap<>();
	private transient HashMap<ItemStack,Integer> lastStored = new HashMap<>();

	
	public String produceCraft() {

		// The target is forced to refresh only while a player is within 16 blocks. Otherwise the
		// cached result is used.
		ItemStack targetCraft = getTargetCraft(TUMaths.isPlayerNearby(getLocation(),16.0));
		
		// The method returns the string "Failed" on every path; the real outcome is left in
		// failReason, which is "None" after a successful craft.
		if (targetCraft == null || targetCraft.getType().equals(Material.BARRIER)) {
			failReason = "No Target Craft Found";
			return "Failed";
		}

		// An output slot of -1 means there is no free output slot.
		if (getOutputSlot() == -1) {
			this.failReason = "No output space";
			return "Failed";
		}

		// Total up the given items
		HashMap<ItemStack,Integer> storedTotalStacks = getTotaledStacks(getInputItemsAsClones()); 
		
		lastStored = storedTotalStacks;

		HashMap<ItemStack,ItemStack> convertedRemovals = new HashMap<>();
		
		ArrayList<ItemStack> ings = new ArrayList<>();
		boolean anyConverted = false;
		boolean canCraft = false;
		int amount = 1;
		
		failReason = "No Recipe Available";
		
		ArrayList<Recipe> recipes = getRecipesFor(targetCraft);
		// When several recipes share the target result, updateMissing is skipped, so failReason
		// keeps the generic multiple-recipes text.
		boolean oneRecipe = recipes.size() == 1;
		
		// The first recipe whose every ingredient total is covered wins, and the loop stops there.
		// ings is left holding that recipe's ingredients for the removal step.
		for(Recipe recipe : recipes) {
			
			boolean hasIngreidents = true;
			
			failReason = "Missing Ingredients";
			
			if(!oneRecipe)failReason = "Missing Ingredients - Multiple Recipes";
			
			ings = getIngrediants(recipe);
			
			// A recipe with no ingredients can never be crafted, so it is skipped.
			if(ings.size() == 0) {
				hasIngreidents = false;
				continue;
			}
			
			if(lastIngredients != null)lastIngredients.clear();
			
			HashMap<ItemStack, Integer> recipeTotalledStacks = getTotaledStacks(ings); 
			
			lastIngredients = recipeTotalledStacks;
			
			// Each stored key whose string form contains the fixed marker is swapped for a stack
			// rebuilt through createStackString and createStackFromString, keeping the same count.
			// convertedRemovals maps the rebuilt stack back to the original, so removal later
			// targets the stack actually sitting in the slots. The loop iterates over a copy
			// because it changes the map.
			for(ItemStack stack : new ArrayList<>(storedTotalStacks.keySet())) {
				if(stack.toString().contains("internal=H4sIAAAAAAAA/8WVwY")) {
					anyConverted = true;
					int val = storedTotalStacks.get(stack);
					storedTotalStacks.remove(stack);
					convertedRemovals.put(stack,targetCraft);
					ItemStack converted = TUItems.createStackFromString(TUItems.createStackString(stack));
					storedTotalStacks.put(converted, val);
					convertedRemovals.put(converted,stack);
					
				}
			}
			
			// Example: the recipe needs 3 of an item and the inputs hold 2. Since 3 > 2 the recipe
			// fails, and with a single recipe failReason names that item.
			for(ItemStack needed : new ArrayList<>(recipeTotalledStacks.keySet())) {
				
				if(!storedTotalStacks.containsKey(needed)) {
					hasIngreidents = false;
					if(oneRecipe) updateMissing(needed);
					break;
				}else if(recipeTotalledStacks.get(needed) > storedTotalStacks.get(needed)){
					hasIngreidents = false;
					if(oneRecipe) updateMissing(needed);
					break;
				}
			}
			
			if(hasIngreidents) {
				// amount is taken from the matched recipe's result; for example, a recipe yielding
				// 2 gives an output stack of 2.
				amount = recipe.getResult().getAmount();
				canCraft = true;
				break;
			}
		}
		
		if (!canCraft) {
			return "Failed";
		}
		
		int filledBuckets = 0;
		
		// Counts filled buckets: types whose name contains BUCKET, other than BUCKET itself. For
		// example, WATER_BUCKET counts and BUCKET does not.
		for(ItemStack ing : ings) {
			if(ing.getType().toString().contains("BUCKET") && !ing.getType().equals(Material.BUCKET)) {
				filledBuckets += 1;
			}
		}
		
		// With filled buckets, more than one open slot is required, so both the result and the
		// empty buckets have room.
		if(filledBuckets > 0 && openSlotCount() <= 1) {
			canCraft = false;
			setFailReason("No ouput space for buckets");					
		}
		
		if(!canCraft)return "Failed";
		
		// Each ingredient is removed in its recipe amount and logged as a negative grid change.
		// Converted ingredients remove the original inventory stack mapped in convertedRemovals
		// instead.
		for(ItemStack ing : ings) {
			if(ing == null)continue;
			
			if(!anyConverted) {
				TUMaths.removeStackAmount(getInventory(), ing, ing.getAmount());
				getGrid().logItem(ing, -ing.getAmount());
			}else {
				if(!convertedRemovals.containsKey(ing)) {
					TUMaths.removeStackAmount(getInventory(), ing, ing.getAmount());
					getGrid().logItem(ing, -ing.getAmount());
				}else {
					ItemStack conv = convertedRemovals.get(ing);
					TUMaths.removeStackAmount(getInventory(), conv, conv.getAmount());
					getGrid().logItem(conv, -conv.getAmount());
				}
			}
			
			
		}
		
		// Cloning keeps cachedTarget unchanged when the amount is set.
		ItemStack result = targetCraft.clone();
		result.setAmount(amount);
		
		getInventory().setItem(getOutputSlot(), result);
		
		if(filledBuckets > 0) {
			// Empty buckets, one for each filled bucket consumed, go to whatever output slot
			// getOutputSlot returns after the result was placed.
			getInventory().setItem(getOutputSlot(), new ItemStack(Material.BUCKET,filledBuckets));
		}

		getGrid().logItem(result, result.getAmount());

		getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_SHEEP_SHEAR, 0.2f, 1.0f);

		failReason = "None";
		return "Failed";

	}

	private void updateMissing(ItemStack needed) {
		// Falls back to the material name with underscores as spaces (IRON_INGOT becomes "IRON
		// INGOT"). A display name, with colours stripped, is used instead when the stack has one.
		String missing = ChatColor.stripColor(needed.getType().toString().replace("_", " "));
		
		if(needed.hasItemMeta() && needed.getItemMeta().hasDisplayName()) {
			missing = ChatColor.stripColor(needed.getItemMeta().getDisplayName());
			failReason = "Missing Ingredient - " + missing;
		}else {
			failReason = "Missing Ingredient - " + missing;
		}
	}
	
	/**
	 * Single-entry cache: it holds only the recipes for the last result passed to getRecipesFor.
	 */
	private transient ArrayList<Recipe> recipeCache = new ArrayList<>();
	private transient ItemStack cachedStack = null;
	
	private ArrayList<Recipe> getRecipesFor(ItemStack result){
		// Cached recipes are returned only when the list is non-empty and cachedStack equals the
		// result exactly. An empty match list is never reused, so it is rebuilt on each call.
		if(recipeCache != null && recipeCache.size() > 0) {
			if(cachedStack.equals(result)) {
				return recipeCache;
			}
		}
		
		// Copied because non-matching recipes are removed from the list below.
		ArrayList<Recipe> recipes = new ArrayList<>(MineRecipes.getRecipes(deviceName));
		
		for (Recipe recipe : new ArrayList<>(recipes)) {
			boolean properRecipe = false;

			if (recipe instanceof ShapelessRecipe)
				properRecipe = true;
			if (recipe instanceof ShapedRecipe)
				properRecipe = true;

			if (!properRecipe) {
				recipes.remove(recipe);
				continue;
			}

			// isSimilar compares the stacks without their amounts, so a recipe yielding 2 still
			// matches a target of 1.
			if (!recipe.getResult().isSimilar(result)) {
				recipes.remove(recipe);
				continue;
			}
		}
		
		cachedStack = result;
		recipeCache = recipes;
		
		return recipes;
	}

	private static ArrayList<RecipeData> cachedFreeRecipes = null;

	/**
	 * Free mode offers these four component recipes. The list is built on the first call and kept
	 * in the static field after that.
	 */
	public static ArrayList<RecipeData> getFreeRecipes() {
		if (cachedFreeRecipes != null)
			return cachedFreeRecipes;

		ArrayList<RecipeData> rd = new ArrayList<>();
		
		rd.add(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Copper Plate")));
		rd.add(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Copper Cable")));
		rd.add(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Electronic Circuit")));
		rd.add(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Iron Plate")));	

		cachedFreeRecipes = rd;
		
		return cachedFreeRecipes;
	}
	
	/**Looks up the permission needed to craft an item in an assembler.
	 * Entries are formatted as assembler:item:permission.
	 * 
	 * @param currentAssembler - Assembler name
	 * @param nameOrMaterial - Item name, or if no display name then material
	 * @return the needed permission, or null if none is configured
	 */
	private static String neededAssemblerPermission(String currentAssembler, String nameOrMaterial) {
		
		// Entries are split on ':' and skipped unless they have exactly three parts. The first
		// entry matching both the assembler and the item wins; for example, "Basic
		// Assembler:Copper Cable:some.node" returns "some.node".
		for(String str : MineMain.assemblerPermissions) {
			if(str.split(":").length != 3)continue;
			if(str.split(":")[0].equals(currentAssembler)) {
				if(str.split(":")[1].equals(nameOrMaterial)) {
					return str.split(":")[2];
				}
			}
		}
		
		return null;
	}
	
	public void resetCraftingCache() {
		// Called after a recipe change so the info lore no longer shows totals from the old
		// recipe.
		this.lastIngredients.clear();
		this.lastStored.clear();
	}

	public static void openRecipeSelector(Player player, Device from) {

		ItemStack pane = MainMenu.createGoldPane();
		
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());

		ArrayList<RecipeData> dataList = new ArrayList<>();

		// The source list comes from the recipes registered for the device's name, or from the
		// fixed free list.
		if (!MineMain.isFree) {
			dataList = MineRecipes.getRecipeData(from.getName());
		} else {
			dataList = getFreeRecipes();
		}

		ArrayList<RecipeData> unlocked = new ArrayList<>();
		ArrayList<RecipeData> locked = new ArrayList<>();
		
		ArrayList<RecipeData> joinedList = new ArrayList<>();
		
		HashMap<RecipeData,String> permLocked = new HashMap<>();
		HashMap<RecipeData,String> techLocked = new HashMap<>();

		if (MineMain.useTechnology) {
			for (RecipeData rd : dataList) {
				
				ItemStack result = rd.getRecipe().getResult();
				// The key for permission lookup is the stripped display name, or the material name
				// if there is none.
				String lookup = result.getType().toString();
				
				if(result.getItemMeta().hasDisplayName()) {
					lookup = ChatColor.stripColor(result.getItemMeta().getDisplayName());
				}
				
				boolean hasPermission = true;
				
				String permNeeded = neededAssemblerPermission(from.getName(),lookup);
				
				// A recipe whose permission the player lacks goes into locked, and the permission
				// check stops it being added to unlocked in the no-technology branches.
				if(permNeeded != null) {
					hasPermission = player.hasPermission(permNeeded);
					if(!hasPermission) {
						permLocked.put(rd, permNeeded);
						locked.add(rd);
					}
				}
				
				boolean nameHandling = false;
				
				// For player heads, the technology is looked up by display name. When that yields
				// nothing and the version's internal ID is above 1, the item name is tried
				// instead.
				if(result.getType().equals(Material.PLAYER_HEAD)) {
					
					String neededTech = null;
					
					if(result.getItemMeta().hasDisplayName()) {
						nameHandling = true;
						neededTech = TechTree.getNeededTech(ChatColor.stripColor(result.getItemMeta().getDisplayName()));	
					}
					if(neededTech == null && MineMain.version.getInternalID() > 1) {
						nameHandling = true;
						neededTech = TechTree.getNeededTech(ChatColor.stripColor(result.getItemMeta().getItemName()));
					}
					
					if(nameHandling) {
						if(neededTech != null) {
							if(pd.hasTech(neededTech)) {
								unlocked.add(rd);
							}else {
								techLocked.put(rd, neededTech);
								if(!locked.contains(rd))locked.add(rd);
							}
						}else {
							if(hasPermission)unlocked.add(rd);
						}
					}
					
				}else if(result.hasItemMeta() && result.getItemMeta().hasDisplayName()) {
					nameHandling = true;
					String neededTech = TechTree.getNeededTech(ChatColor.stripColor(result.getItemMeta().getDisplayName()));
					if(neededTech != null) {
						if(pd.hasTech(neededTech)) {
							unlocked.add(rd);
						}else {
							techLocked.put(rd, neededTech);
							if(!locked.contains(rd))locked.add(rd);
						}
					}else {
						if(hasPermission)unlocked.add(rd);
					}
					
				}
				
				// Unnamed items need no technology, except gunpowder, which needs "Flint Powder".
				if(!nameHandling) {
					
					if(result.getType().equals(Material.GUNPOWDER)) {
						if(pd.hasTech("Flint Powder")) {
							unlocked.add(rd);
						}else {
							techLocked.put(rd, "Flint Powder");
							if(!locked.contains(rd))locked.add(rd);
						}
						continue;
					}
					
					if(hasPermission)unlocked.add(rd);
				}
			}
		}else {
			// With technology disabled, every recipe is unlocked and permissions are not checked.
			unlocked.addAll(dataList);
		}
		
		// The null at index 0 becomes the "Clear Recipe" entry. The order is clear, then unlocked,
		// then locked.
		joinedList.add(null);
		
		joinedList.addAll(unlocked);
		
		joinedList.addAll(locked);
		
		
		// Maps scroll index to recipe. Only the clear entry and unlocked recipes are added as
		// defineScrolling renders them, so clicks on locked entries do nothing.
		HashMap<Integer,RecipeData> stacks = new HashMap<>();

		TUInterfaceScrolling face = new TUInterfaceScrolling(
				ChatColor.GOLD + "" + ChatColor.BOLD + "Recipe Selector", 6) {

			@Override
			public ItemStack defineScrolling(int i) {

				if (joinedList.size() <= i)
					return null;

				RecipeData recipe = joinedList.get(i);
				
				if(recipe == null) {
					stacks.put(i, recipe);
					return TUItems.setModelData(TUItems.createItem(Material.BARRIER,MineItems.redBold() + "Clear Recipe"), 9522);
				}
				
				ItemStack stack = recipe.getResult().clone();

				// Locked entries are shown as black concrete, named after the item, with a lore
				// line for each reason they are locked.
				if (locked.contains(recipe)) {

					boolean isHead = stack.getType().equals(Material.PLAYER_HEAD);

					stack.setType(Material.BLACK_CONCRETE);

					if (isHead) {
						if (MineMain.version.getInternalID() > 1) {
							if (stack.getItemMeta().hasItemName())
								stack = TUItems.createItem(Material.BLACK_CONCRETE,
										MineItems.goldBold() + recipe.getResult().getItemMeta().getItemName());
						} else {
							if (stack.getItemMeta().hasDisplayName())
								stack = TUItems.createItem(Material.BLACK_CONCRETE,
										MineItems.goldBold() + recipe.getResult().getItemMeta().getDisplayName());
						}
					} else {
						if (!stack.getItemMeta().hasDisplayName())
							stack = TUItems.createItem(Material.BLACK_CONCRETE,
									MineItems.goldBold() + recipe.getResult().getType().toString());
					}
					
					if(permLocked.containsKey(recipe) || techLocked.containsKey(recipe))TUItems.addLore(stack, " ");
					
					if(permLocked.containsKey(recipe)) TUItems.addLore(stack, ChatColor.RED + "❌ "+MineMain.permissionMask+" (" + MineUtil.getPermissionMask(permLocked.get(recipe)) + ")");
					if(techLocked.containsKey(recipe)) TUItems.addLore(stack, ChatColor.RED + "❌ Technology Locked (" + techLocked.get(recipe) + ")");

					return stack;
				}

				stacks.put(i, recipe);

				return stack;
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {

				// There are 45 scrolling slots per page, so the index is page*45 + slot; for
				// example, page 1, slot 3 gives 48.
				int selected = (this.getPage() * 45) + event.getSlot();
				
				if (stacks.containsKey(selected)) {

					RecipeData rd = stacks.get(selected);

					if (from instanceof BasicAssembler) {
						
						BasicAssembler assembler = (BasicAssembler)from;
						
						// Selecting the clear entry stores null. Nulling cachedTarget and
						// resetting the crafting totals makes the next read load the new recipe
						// before the UI is redrawn and reopened.
						if(rd == null) {
							assembler.recipeDataFileName = null;
						}else {
							assembler.recipeDataFileName = rd.getFileName();
						}

						assembler.cachedTarget = null;
						assembler.resetCraftingCache();
						
						assembler.updateUI();
						
						assembler.iconCleanup();
						
						player.getPlayer().openInventory(assembler.getInventory());

					}
					
					if (from instanceof AdvancedAssembler) {
						
						AdvancedAssembler assembler = (AdvancedAssembler)from;
						
						if(rd == null) {
							assembler.recipeDataFileName = null;
						}else {
							assembler.recipeDataFileName = rd.getFileName();
						}

						assembler.cachedTarget = null;
						assembler.resetCraftingCache();
						
						assembler.updateUI();

						assembler.iconCleanup();
						
						player.getPlayer().openInventory(assembler.getInventory());

					}
					
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
				}
			}
		};

		face.addComponent(MineUtil.createInfoComponent(53,"You can select any recipe for an item you have unlocked otherwise if it's not unlocked it will appear as black concrete."));

		// The bottom row, slots 45-53, gets gold panes except slots 47, 49, 51 and 53. Those hold
		// the left scroller, the return button, the right scroller and the info component.
		for (int i = 45; i <= 53; i++) {
			if (i == 47 || i == 51 || i == 49 || i == 53) {

			} else {
				face.addComponent(new TUIComponent(i, pane));
			}

		}

		ArrayList<Integer> scrollingSlots = new ArrayList<>();

		// Slots 0-44 scroll, which is the 45 used in the page index arithmetic.
		for (int j = 0; j <= 44; j++) {
			scrollingSlots.add(j);
		}

		face.setScrollingSlots(scrollingSlots);

		class leftScroll extends TUIComponent {

			public leftScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
				
			}

		}

		leftScroll leftScroller = new leftScroll(47, MineUtil.getLeftScollingStack());

		class rightScroll extends TUIComponent {

			public rightScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
				
			}

		}

		rightScroll rightScroller = new rightScroll(51, MineUtil.getRightScrollingStack());

		class returnButton extends TUIComponent {

			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
				
				// Returns the player to the device's own inventory.
				if (from != null) {
					player.openInventory(from.getInventory());
				}

			}

		}

		returnButton returnBtn = new returnButton(49, MainMenu.createReturnArrow());

		face.addComponent(returnBtn);

		face.addComponent(leftScroller);
		face.addComponent(rightScroller);

		// Registers the two scroller components as the interface's left and right page controls.
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);

		face.updateScrolling();

		face.openInterface(player);

	}


}
