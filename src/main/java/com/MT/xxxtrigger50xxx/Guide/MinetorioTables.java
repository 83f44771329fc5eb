/*
 * Loads recipe tables for three machines: sifter drops, crusher conversions and resource-zone
 * deposits. Each recipe is kept as a serialized item string whose lore lines carry its parameters.
 * onCreate registers a shared instance and, after a delay, seeds the defaults into
 * TablesMenu.tables, saves them and reloads them. Loading makes the saved map and
 * TablesMenu.tables the same object, then updateChoices parses the lore into static lookup maps.
 * siftStack, crushStack and generateResourceZone answer machine requests from those static maps
 * alone, so nothing they return changes until updateChoices runs again.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.TablesMenu.Category;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.ResourceZone;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Persisted through Saveable; the static maps below are rebuilt from the tables field rather than
 * saved.
 */
public class MinetorioTables extends Saveable{

	/**
	 * Shared instance read by populateDefaults and updateChoices; both fail if it is still null
	 * when they run.
	 */
	public static MinetorioTables table = null;
	private static final long serialVersionUID = 5147661155101000654L;
	/**
	 * Category to serialized stacks; after loadTables this is the same map object as
	 * TablesMenu.tables.
	 */
	private HashMap<Category, ArrayList<String>> tables = new HashMap<>();
	public MinetorioTables() {
		super("Table Data", "MinetorioTables");
	}
	@Override
	public void onCreate(boolean isFirstTime) {
		// Only the first instance becomes the shared table, but the delayed task below still saves
		// and loads through this instance.
		if(MinetorioTables.table == null) {
			MinetorioTables.table = this;
		}
		
        // Runs on the main server thread 20 ticks later, so the seeding happens once the plugin
        // has finished enabling.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {

            @Override
            public void run() {
            	// Order matters: defaults go into TablesMenu.tables, saveTables captures that map,
            	// and only then does loadTables parse it; loading first would point TablesMenu
            	// back at this object's older map and the new defaults would be lost.
            	MinetorioTables.populateDefaults();
            	MinetorioTables.this.saveTables();
        		MinetorioTables.this.loadTables();
            }
        }, 20);
	}
//Save the new tables changes
	public void saveTables() {
		// Takes the menu's map by reference, not as a copy, before persisting it.
		tables = TablesMenu.tables;
		this.save();
	}
	//load arrays into tables menu
	public void loadTables() {
		// Shares the map with the menu, so menu edits change what the next save writes; each
		// missing category gets an empty list so later get(cat).add calls find a list.
		TablesMenu.tables = tables;
		for(Category cat : Category.values()) {
			if(!TablesMenu.tables.containsKey(cat)) {
				TablesMenu.tables.put(cat, new ArrayList<String>());
			}
		}
		
		// Only these three categories are parsed into lookup maps; any other category just keeps
		// its list.
		updateChoices(Category.SIFTER);
		updateChoices(Category.CRUSHER);
		updateChoices(Category.RESOURCE_ZONE);
	}
	
	//Default recipes already added once, so they are not added again
	public ArrayList<String> alreadyPopulated = new ArrayList<>();
	/**
	 * Seeds the built-in recipes; it expects TablesMenu.tables to already hold lists for SIFTER,
	 * CRUSHER and RESOURCE_ZONE.
	 */
	public static void populateDefaults() {
		
		// Replaces a null list so the contains and add calls in populateDefaultRecipe can run.
		if(table.alreadyPopulated == null) {
			table.alreadyPopulated = new ArrayList<String>();
		}
		

		
		// Arguments are chance, min, max, default flag and up to two input materials; e.g. sand or
		// red sand gives 3 to 6 iron nuggets when a 1 to 100 roll is 20 or lower.
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.SAND), 25, 1, 1, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.FLINT), 20, 1, 1, true, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.IRON_NUGGET), 20, 3, 6, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.FEATHER), 15, 1, 3, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.STICK), 15, 1, 3, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.BONE), 10, 1, 3, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.GOLD_NUGGET), 5, 1, 3, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.REDSTONE), 10, 1, 1, false, Material.SAND, Material.RED_SAND);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.STRING), 5, 1, 1, false, Material.SAND, Material.RED_SAND);
		
		// Clay is dirt's default drop, returned by siftStack when no dirt recipe passes its roll.
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.CLAY_BALL), 100, 1, 1, true, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.WHEAT_SEEDS), 5, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.PUMPKIN_SEEDS), 5, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.MELON_SEEDS), 5, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.POTATO), 2, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.CARROT), 2, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.BONE), 20, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.FLINT), 10, 1, 1, false, Material.DIRT, null);
		populateDefaultRecipe(Category.SIFTER, new ItemStack(Material.STICK), 25, 1, 1, false, Material.DIRT, null);

		
		
		ArrayList<Material> gravelMats = new ArrayList<>();
		gravelMats.add(Material.CALCITE);
		gravelMats.add(Material.TUFF);
		gravelMats.add(Material.DIORITE);
		gravelMats.add(Material.ANDESITE);
		gravelMats.add(Material.GRANITE);
		// One block of any of these five stones crushes to gravel.
		populateDefaultRecipeCrusher(new ItemStack(Material.GRAVEL), gravelMats, 1);

		
		gravelMats = new ArrayList<>();
		gravelMats.add(Material.COBBLESTONE);
		// Different material lore gives a different stack string, so this cobblestone recipe is
		// stored apart from the one above.
		populateDefaultRecipeCrusher(new ItemStack(Material.GRAVEL), gravelMats, 1);
		
		
		ArrayList<Material> logMats = new ArrayList<>();
		// Collects every material whose name contains "_LOG", so stripped logs such as
		// STRIPPED_OAK_LOG are included.
		for(Material material : Material.values()){
		    if(material.toString().contains("_LOG")){
		        logMats.add(material);
		    }
		}
		populateDefaultRecipeCrusher(new ItemStack(Material.CHARCOAL), logMats, 1);
		
		ArrayList<Material> stickCrush = new ArrayList<>();
		stickCrush.add(Material.STICK);
		// crushStack only gives charcoal for a stick stack of 8 or more.
		populateDefaultRecipeCrusher(new ItemStack(Material.CHARCOAL), stickCrush, 8);
		
		
		
		
		ArrayList<Material> slateCrush = new ArrayList<>();
		slateCrush.add(Material.DEEPSLATE);
		slateCrush.add(Material.COBBLED_DEEPSLATE);
		populateDefaultRecipeCrusher(new ItemStack(Material.COBBLESTONE, 2), slateCrush, 1);
		
		ArrayList<Material> gravelCrush = new ArrayList<>();
		gravelCrush.add(Material.GRAVEL);
		populateDefaultRecipeCrusher(new ItemStack(Material.SAND), gravelCrush, 1);
		
		ArrayList<Material> sandCrush = new ArrayList<>();
		sandCrush.add(Material.SANDSTONE);
		populateDefaultRecipeCrusher(new ItemStack(Material.SAND, 4), sandCrush, 1);
		// Clearing and reusing the list works because each call has already turned its materials
		// into lore strings.
		sandCrush.clear();
		sandCrush.add(Material.RED_SANDSTONE);
		populateDefaultRecipeCrusher(new ItemStack(Material.RED_SAND, 4), sandCrush, 1);

		
		sandCrush.clear();
		sandCrush.add(Material.SMOOTH_BASALT);
		populateDefaultRecipeCrusher(new ItemStack(Material.IRON_NUGGET, 5), sandCrush, 1);
		

		
		ArrayList<String> mods = new ArrayList<>();
		// Modifier lines use the forms "General Biome: TOKEN/bonus", "Temp Low Bonus:
		// threshold/bonus", "Temp High Bonus: threshold/bonus" and "Y Level Low Bonus: y/bonus",
		// all parsed back by updateChoices.
		mods.add(ChatColor.WHITE+"General Biome: CAVE/10");
		mods.add(ChatColor.WHITE+"Temp Low Bonus: 0.25/2");
		mods.add(ChatColor.WHITE+"Temp Low Bonus: 0.2/2");
		mods.add(ChatColor.WHITE+"Temp Low Bonus: 0.0/2");

		// Arguments are base chance, min and max amount; e.g. raw iron in a biome whose name
		// contains CAVE at temperature 0.3 scores 1 + 10 + 2 + 2 + 2 = 17.
		populateDefaultDeepDrill(new ItemStack(Material.RAW_IRON), 1, 500, 1000, mods);
		mods.clear();
		
		mods.add(ChatColor.WHITE+"General Biome: SAVANNA/10");
		mods.add(ChatColor.WHITE+"General Biome: PLAINS/10");
		populateDefaultDeepDrill(new ItemStack(Material.RAW_COPPER), 3, 500, 1000, mods);
		mods.clear();
		
		mods.add(ChatColor.WHITE+"Y Level Low Bonus: -32/1");
		// Gold has base chance 0 and gains 1 at block Y of -32 or below.
		populateDefaultDeepDrill(new ItemStack(Material.RAW_GOLD), 0, 500, 1000, mods);
		mods.clear();
		
		mods.add(ChatColor.WHITE+"General Biome: LUSH/10");
		populateDefaultDeepDrill(new ItemStack(Material.REDSTONE), 0, 500, 1000, mods);
		mods.clear();
		
		mods.add(ChatColor.WHITE+"General Biome: SWAMP/10");
		mods.add(ChatColor.WHITE+"General Biome: FOREST/2");
		populateDefaultDeepDrill(new ItemStack(Material.COAL), 0, 500, 1000, mods);
		mods.clear();
		
		// Uranium is skipped in any biome whose name contains OCEAN and wherever the temperature
		// is 0.0 or higher.
		mods.add(ChatColor.WHITE+"Not Biome General: OCEAN");
		mods.add(ChatColor.WHITE+"Colder Then: 0.0");

		populateDefaultDeepDrill(MineItems.getIndustrialComponent("Uranium Ore"), 10, 500, 1000, mods);
		mods.clear();
		
		
		

		// Marks the zone as holding oil; "Warmer Then: 0.2" skips it at temperatures of 0.2 or
		// lower.
		mods.add(ChatColor.WHITE+"IS OIL");
		mods.add(ChatColor.WHITE+"General Biome: DEEP/10");
		mods.add(ChatColor.WHITE+"General Biome: DESERT/10");
		mods.add(ChatColor.WHITE+"General Biome: BADLANDS/10");
		mods.add(ChatColor.WHITE+"Temp High Bonus: 0.0/2");
		mods.add(ChatColor.WHITE+"Warmer Then: 0.2");
		
		populateDefaultDeepDrill(new ItemStack(Material.BUCKET), 1, 50000, 100000, mods);
		mods.clear();
	}
	
	
//Create the table if missing and load it
	public static void enableTables() {
		// Builds the shared instance on first use; the local variable only shadows the static
		// field until it is assigned.
		if (table == null) {
			MinetorioTables table = new MinetorioTables();
			MinetorioTables.table = table;
		}
		
		table.loadTables();
	}

	/**
	 * Writes the parameters as lore on the given stack itself, then stores the stack's string
	 * form.
	 */
	private static void populateDefaultRecipe(Category cat, ItemStack stack, int chance, int min, int max, boolean def, Material proccessMaterial, Material pm2) {
		ArrayList<String> lore = new ArrayList<>();

		lore.add(ChatColor.WHITE+"Min: "+min);
		lore.add(ChatColor.WHITE+"Max: "+max);
		lore.add(ChatColor.WHITE+"Chance: "+chance);
		lore.add(ChatColor.WHITE+"Default: "+def);
		lore.add(ChatColor.WHITE+"Material: "+proccessMaterial);
		if(pm2 != null) {
		lore.add(ChatColor.WHITE+"Material: "+pm2);
		}

		TUItems.addLore(stack, lore);
		String stackString = TUItems.createStackString(stack);
		String popSTR = (cat.toString() + ":" + stackString);
		// Skips a recipe already in the list, and any recipe recorded in alreadyPopulated even if
		// it has since been taken out of the list.
		if(!TablesMenu.tables.get(cat).contains(stackString) && !table.alreadyPopulated.contains(popSTR)) {
			TablesMenu.tables.get(cat).add(stackString);
			table.alreadyPopulated.add(popSTR);
		}
	}
	/**
	 * Unlike sifter defaults, crusher defaults are not tracked in alreadyPopulated; they are
	 * re-added whenever their exact string is missing.
	 */
	private static void populateDefaultRecipeCrusher(ItemStack stack, ArrayList<Material> mats, int amountNeeded) {
		ArrayList<String> lore = new ArrayList<>();
		lore.add(ChatColor.WHITE+"Amount Needed: "+amountNeeded);
		
		for(Material mat : mats) {
			lore.add(ChatColor.WHITE+"Material: "+mat);	
		}
		TUItems.addLore(stack, lore);
		
		String stackString = TUItems.createStackString(stack);
		if(!TablesMenu.tables.get(Category.CRUSHER).contains(stackString)) {
			TablesMenu.tables.get(Category.CRUSHER).add(stackString);
		}
	}
	
	private static void populateDefaultDeepDrill(ItemStack stack, int chance, int min, int max, ArrayList<String> mods) {
		ArrayList<String> lore = new ArrayList<>();

		lore.add(ChatColor.WHITE+"Min: "+min);
		lore.add(ChatColor.WHITE+"Max: "+max);
		lore.add(ChatColor.WHITE+"Chance: "+chance);
		
		// Modifier lines follow Min, Max and Chance; updateChoices reads them by content, not
		// position.
		lore.addAll(mods);
		
		TUItems.addLore(stack, lore);
		String stackString = TUItems.createStackString(stack);
		if(!TablesMenu.tables.get(Category.RESOURCE_ZONE).contains(stackString)) {
			TablesMenu.tables.get(Category.RESOURCE_ZONE).add(stackString);
		}
	}

	
	
	
	/**
	 * Crusher lookups by input material; a later recipe for the same input replaces the earlier
	 * one.
	 */
	private static HashMap<Material, ItemStack> crushChoices = new HashMap<>();
	private static HashMap<Material, Integer> crushCounts = new HashMap<>();

	/**
	 * Sifter keys are output stacks carrying an extra "Material: TYPE" lore line, so chance, min,
	 * max and the default flag are stored per input.
	 */
	private static HashMap<Material, ArrayList<ItemStack>> siftChoices = new HashMap<>();
	private static HashMap<ItemStack, Integer> siftChance = new HashMap<>();
	private static HashMap<ItemStack, Integer> siftMin = new HashMap<>();
	private static HashMap<ItemStack, Integer> siftMax = new HashMap<>();
	private static HashMap<ItemStack, Boolean> defaultMaterial = new HashMap<>();
	
	/**
	 * Resource-zone maps are keyed by the parsed stack with its parameter lore still on it;
	 * updateChoices fills all of them for each key it adds to rzChance.
	 */
	private static HashMap<ItemStack, ArrayList<String>> biomeBlockedGeneral = new HashMap<>();
	private static HashMap<ItemStack, HashMap<String, Integer>> biomeGeneralBonus = new HashMap<>();
	private static HashMap<ItemStack, HashMap<Double, Integer>> tempLowBonus = new HashMap<>();
	private static HashMap<ItemStack, HashMap<Double, Integer>> tempHighBonus = new HashMap<>();
	private static HashMap<ItemStack, HashMap<Integer, Integer>> yLowBonus = new HashMap<>();

	private static HashMap<ItemStack, Integer> rzMin = new HashMap<>();
	private static HashMap<ItemStack, Integer> rzMax = new HashMap<>();
	private static HashMap<ItemStack, Integer> rzChance = new HashMap<>();
	private static HashMap<ItemStack, Boolean> oilMat = new HashMap<>();
	private static HashMap<ItemStack, Double> rzColderThen = new HashMap<>();
	private static HashMap<ItemStack, Double> rzWarmerThen = new HashMap<>();
	/**
	 * Maps each parsed stack to a copy without parameter lore; that copy is what a zone stores and
	 * what giveCleaned hands out.
	 */
	private static HashMap<ItemStack, ItemStack> cleanStack = new HashMap<>();

	
	
	public static void giveCleaned(Player player) {
		// Gives one copy of each resource-zone output, in hash-map order.
		for(ItemStack cleaned : cleanStack.values()) {
			player.getInventory().addItem(cleaned);
		}
	}
	/**
	 * Scores every resource-zone recipe for the block at loc and returns a new zone for one recipe
	 * that passes its roll, or null if none pass.
	 */
	public static ResourceZone generateResourceZone(Location loc) {
		ItemStack lowest = null;
		
		Block block = loc.getBlock();
		
		double temp = block.getTemperature();
		Biome biome = block.getBiome();
		
		for(ItemStack possible : new ArrayList<>(rzChance.keySet())) {
			
			boolean blocked = false;
			
			// Blocked tokens match any biome name that contains them, so OCEAN also matches
			// DEEP_OCEAN.
			for(String blockedBiome : biomeBlockedGeneral.get(possible)) {
				if(biome.toString().contains(blockedBiome)) {
					blocked = true;
					break;
				}
			}
			if(rzColderThen.containsKey(possible)) {
				// A "Colder Then" recipe needs a temperature strictly below its limit, and a
				// "Warmer Then" recipe one strictly above it.
				if(temp >= rzColderThen.get(possible)) {
					blocked = true;
				}
			}
			if(rzWarmerThen.containsKey(possible)) {
				if(temp <= rzWarmerThen.get(possible)) {
					blocked = true;
				}
			}
			if(blocked) {
				continue;
			}
			int chance = rzChance.get(possible);
			for(String bonusBiome : new ArrayList<>(biomeGeneralBonus.get(possible).keySet())) {
				if(biome.toString().contains(bonusBiome)) {
					chance += biomeGeneralBonus.get(possible).get(bonusBiome);
				}
			}
			// A low bonus applies when the temperature is at or above the threshold, and a high
			// bonus when it is at or below it; every matching threshold adds.
			for(Double tempThreshhold : new ArrayList<>(tempLowBonus.get(possible).keySet())) {
				if(tempThreshhold <= temp) {
					chance += tempLowBonus.get(possible).get(tempThreshhold);
				}
			}
			for(Double tempThreshhold : new ArrayList<>(tempHighBonus.get(possible).keySet())) {
				if(tempThreshhold >= temp) {
					chance += tempHighBonus.get(possible).get(tempThreshhold);
				}
			}
			// Applies when the block Y is at or below the threshold, e.g. Y -40 meets -32.
			for(Integer yLevelThreshold : new ArrayList<>(yLowBonus.get(possible).keySet())) {
				if(loc.getBlockY() <= yLevelThreshold) {
					chance += yLowBonus.get(possible).get(yLevelThreshold);
				}
			}
			
			// Passes when the roll is at or below the summed chance.
			int rolled = TUMaths.rollRange(0, 99);
			if(rolled <= chance) {
				if(lowest == null) {
					lowest = possible;
					continue;
				}
				// Compares this recipe's summed chance with the kept recipe's base chance; the
				// lower value replaces it, so the outcome depends on hash-map order as well as on
				// the numbers.
				if(chance < rzChance.get(lowest)) {
					lowest = possible;
				}
			}
		}
		
		if(lowest == null) {
			return null;
		}
		else {
			ItemStack cleaned = cleanStack.get(lowest);
			ResourceZone rz = new ResourceZone(loc, cleaned);
			// oilMat holds a value for every rzChance key, so unboxing here finds a value.
			if(oilMat.get(lowest)) {
				rz.setStoredLiquid(Device.LiquidType.OIL);
			}

			// Four separate rolls each add 0.25, so richness is between 1.0 and 2.0.
			double richness = 1;
			if(TUMaths.rollRange(0, 99) <= 50) {
				richness += 0.25;
			}
			if(TUMaths.rollRange(0, 99) <= 25) {
				richness += 0.25;
			}
			if(TUMaths.rollRange(0, 99) <= 10) {
				richness += 0.25;
			}
			if(TUMaths.rollRange(0, 99) <= 5) {
				richness += 0.25;
			}

			// Both casts drop the fraction; e.g. a base roll of 800 at richness 1.5 gives 1200
			// before MineMain.richnessScale is applied.
			int amount = (int) (TUMaths.rollRange(rzMin.get(lowest), rzMax.get(lowest)) * richness);
			amount = (int) (amount * MineMain.richnessScale);
			rz.setStoredResource(amount);
			return rz;
		}


	}
	
	@SuppressWarnings("deprecation")
	public static void updateChoices(Category cat) {
		if(cat.equals(Category.RESOURCE_ZONE)) {
			for(String strStack : table.tables.get(cat)) {
				ItemStack stack = TUItems.createStackFromString(strStack);
				// Per-stack maps are created only once, so a repeated parse adds to the maps
				// already there.
				if(!biomeGeneralBonus.containsKey(stack)) {
					biomeGeneralBonus.put(stack, new HashMap<>());
					tempLowBonus.put(stack, new HashMap<>());
					tempHighBonus.put(stack, new HashMap<>());
					yLowBonus.put(stack, new HashMap<>());
					biomeBlockedGeneral.put(stack, new ArrayList<>());
				}
				
				int min = 1;
				int max = 1;
				int chance = 0;
				// Reset before parsing so a stack without the "IS OIL" line is stored as false.
				oilMat.put(stack, false);
				ArrayList<String> newLore = new ArrayList<>();
				// Each line is matched by content; e.g. "Temp Low Bonus: 0.25/2" splits at ": "
				// and "/" into threshold 0.25 and bonus 2.
				for(String loreLine : stack.getItemMeta().getLore()) {
					boolean pluginLore = false;
					if(loreLine.contains("Min: ")) {
						min = Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1]));
						pluginLore = true;
					}
					if(loreLine.contains("Max: ")) {
						max = Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1]));
						pluginLore = true;
					}
					if(loreLine.contains("Chance: ")) {
						chance = Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1]));
						pluginLore = true;
					}
					
					if(loreLine.contains("General Biome:")) {
						biomeGeneralBonus.get(stack).put(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[0]), Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("Temp Low Bonus:")) {
						tempLowBonus.get(stack).put(Double.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[0])), Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("Temp High Bonus:")) {
						tempHighBonus.get(stack).put(Double.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[0])), Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("Y Level Low Bonus:")) {
						yLowBonus.get(stack).put(Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[0])), Integer.valueOf(ChatColor.stripColor(loreLine.split(": ")[1].split("/")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("Not Biome General:")) {
						biomeBlockedGeneral.get(stack).add(ChatColor.stripColor(loreLine.split(": ")[1]));
						pluginLore = true;
					}
					if(loreLine.contains("Warmer Then:")) {
						rzWarmerThen.put(stack, Double.valueOf(ChatColor.stripColor(loreLine.split(": ")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("Colder Then:")) {
						rzColderThen.put(stack, Double.valueOf(ChatColor.stripColor(loreLine.split(": ")[1])));
						pluginLore = true;
					}
					if(loreLine.contains("IS OIL")) {
						oilMat.put(stack, true);
						pluginLore = true;
					}
					
					// Lines matching no marker are kept for the cleaned copy shown to players.
					if(pluginLore == false) {
						newLore.add(loreLine);
					}
				}
				rzMin.put(stack, min);
				rzMax.put(stack, max);
				rzChance.put(stack, chance);
				// The clone leaves the keyed stack's lore untouched, so it still matches the map
				// keys.
				ItemStack cleanedStack = stack.clone();
				ItemMeta meta = cleanedStack.getItemMeta();
				meta.setLore(newLore);
				cleanedStack.setItemMeta(meta);
				
				cleanStack.put(stack, cleanedStack);
			}

			return;
		}
		
		// Sifter and crusher path: parameter lines are read and then removed from the stack, so
		// the stored outputs carry only their remaining lore.
		for(String strStack : table.tables.get(cat)) {

			int min = 1;
			int max = 1;
			int chance = 0;
			int crushCount = 1;

			boolean def = false;
			ArrayList<Material> types = new ArrayList<>();

			ItemStack stack = TUItems.createStackFromString(strStack);
			// The stack's own amount sets min and max unless Min and Max lore lines override it.
			if(stack.getAmount() > 0) {
				min = stack.getAmount();
				max = stack.getAmount();
			}
			if(TUItems.hasLoreLineNoColor(stack, "Min:")) {
				min = Integer.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Min:").split(": ")[1]));
				TUItems.removeLoreNoColor(stack, "Min:");
			}
			if(TUItems.hasLoreLineNoColor(stack, "Max:")) {
				max = Integer.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Max:").split(": ")[1]));
				TUItems.removeLoreNoColor(stack, "Max:");
			}
			if(TUItems.hasLoreLineNoColor(stack, "Chance:")) {
				chance = Integer.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Chance:").split(": ")[1]));
				TUItems.removeLoreNoColor(stack, "Chance:");
			}
			if(TUItems.hasLoreLineNoColor(stack, "Amount Needed:")) {
				crushCount = Integer.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Amount Needed:").split(": ")[1]));
				TUItems.removeLoreNoColor(stack, "Amount Needed:");
			}
			if(TUItems.hasLoreLineNoColor(stack, "Default:")) {
				def = Boolean.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Default:").split(": ")[1]));
				TUItems.removeLoreNoColor(stack, "Default:");
			}
			// The loop ends only because each removal takes away the line just read, letting the
			// next check find the following Material line.
			while(TUItems.hasLoreLineNoColor(stack, "Material:")) {
				types.add(Material.valueOf(ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Material:").split(": ")[1])));
				TUItems.removeLoreNoColor(stack, "Material:");
			}
			// A stack without any Material line is never added to the lookup maps.
			if(types.size() > 0) {
				for(Material type : types) {
					
					if(cat.equals(Category.SIFTER)) {
						if(!siftChoices.containsKey(type)) {
							siftChoices.put(type, new ArrayList<>());
						}
						
						// Each input material gets its own key so equal outputs for other inputs keep their parameters.
						ItemStack key = stack.clone();
						ItemMeta keyMeta = key.getItemMeta();
						ArrayList<String> keyLore = keyMeta.hasLore() ? new ArrayList<>(keyMeta.getLore()) : new ArrayList<>();
						keyLore.add(ChatColor.WHITE+"Material: "+type);
						keyMeta.setLore(keyLore);
						key.setItemMeta(keyMeta);
						siftChoices.get(type).add(key);
						siftChance.put(key, chance);
						siftMin.put(key, min);
						siftMax.put(key, max);
						defaultMaterial.put(key, def);
					}
					if(cat.equals(Category.CRUSHER)) {
						// Stores the stack object itself for each input, so inputs of one recipe
						// share the same output instance.
						crushChoices.put(type, stack);
						crushCounts.put(type, crushCount);
					}
				}
			}
		}

	}
	
	public static boolean isSiftable(ItemStack stack) {
		// Matches on material type only; amount and lore of the input do not matter.
		return siftChoices.containsKey(stack.getType());
	}
	/**
	 * Rolls every recipe for the input's type and returns an output copy, or null when nothing
	 * passes and no default recipe missed its roll.
	 */
	public static ItemStack siftStack(ItemStack stack) {
		if(isSiftable(stack)) {
			HashMap<ItemStack, Integer> rolled = new HashMap<>();
			ItemStack def = null;
			for(ItemStack choice : siftChoices.get(stack.getType())) {
				// A recipe passes on a 1 to 100 roll at or below its chance; a failed default
				// recipe is kept as a fallback, with the last one iterated winning.
				if(TUMaths.rollRange(1, 100) <= siftChance.get(choice)) {
					rolled.put(choice, siftChance.get(choice));
				}
				else {
					if(defaultMaterial.get(choice)) {
						def = choice;
					}
				}
			}

			ItemStack sifted = null;
			if(rolled.size() == 0 && def != null) {
				sifted = def;
			}
			if(rolled.size() > 0) {
				// Keeps the lowest chance among passing recipes; e.g. if flint (20) and stick (15)
				// both pass for sand, stick is returned.
				for(ItemStack choice : new ArrayList<>(rolled.keySet())) {
					if(sifted == null) {
						sifted = choice;
					}
					else {
						if(rolled.get(sifted) > rolled.get(choice)) {
							sifted = choice;
						}
					}
				}
			}
			
			if(sifted != null) {
				// Min and max are looked up before the Material line is stripped, because that
				// line is part of the map key.
				sifted = sifted.clone();
				sifted.setAmount(TUMaths.rollRange(siftMin.get(sifted), siftMax.get(sifted)));	
				TUItems.removeLoreNoColor(sifted, "Material:");
				return sifted;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns how many input items one crush needs, or 1 for an input with no crusher recipe.
	 */
	public static int crushCount(ItemStack stack) {
		if(isCrushable(stack)) {
			return crushCounts.get(stack.getType());
		}
		else {
			return 1;
		}
	}
	
	public static boolean isCrushable(ItemStack stack) {
		return crushChoices.containsKey(stack.getType());
	}
	public static ItemStack crushStack(ItemStack stack) {
		if(isCrushable(stack)) {
			// e.g. 5 sticks return null and 8 return charcoal; the cached output stack itself is
			// returned, so changing it changes later results.
			if(crushCounts.get(stack.getType()) <= stack.getAmount()) {
				return crushChoices.get(stack.getType());
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	
}
