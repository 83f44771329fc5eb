/*
 * Runs a water-driven power generator that adds power to its grid on each action while a water
 * block or waterlogged block sits on both its left and right sides. The action computes an output
 * from these factors in turn: an efficiency from iron trapdoors, the size of the nearby water
 * body, a biome penalty, crowding by nearby tidal generators, and a tide level that follows world
 * time. Several of these values are cached in fields and refreshed only while a player is nearby,
 * and updateUI reads the same fields to explain each multiplier in the device menu. addDevice
 * registers the device, its technology, its menu stack and a default recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class TidalGenerator extends Device { 

	 static final int load = 0;
	private static final long serialVersionUID = -3929409111254451315L;
	/**
	 * Transient, so it is null after deserialization; the first action with a grid reads it again
	 * from the smoker's facing, and the biome is read along with it.
	 */
	private transient BlockFace faceDir;
	/**
	 * Water blocks counted by Pump.calculateLiquidBlocks, measured at construction and again on
	 * rescans; output scales by waterSize / requiredWater, so 25 gives x0.5.
	 */
	private int waterSize = 0;
	private int lastPower = 0;
	private static int requiredWater = 50;

	 
	private transient Biome biome;
	
	
	public TidalGenerator(Location loc) {
		super(loc);
		setMaterial("SMOKER");
	 
		
		deviceName = "Tidal Generator";
		setActionTimer(3);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(10);
	 
		setUseUI(true);
		waterSize = Pump.calculateLiquidBlocks(loc, requiredWater, Material.WATER, 5);
	}

 
 

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
				lore.add("- Needs water on left and right side");
				lore.add("- Place iron trapdoors on the left and right");
				lore.add("- Works best in oceans & well in rivers.");
				lore.add("- Generates the most power at midnight and midday.");

		
		return lore;
	}
	
	@Override
	public void updateUI() {
	 
		ArrayList<String> lore = TUItems.basicLore(
				ChatColor.GOLD   + " Production:" + ChatColor.WHITE
						+ " " + lastPower + MineItems.getEnergyIcon() + "/" + getPowerGen() + MineItems.getEnergyIcon());
		
		// The tide fraction becomes a whole percent; 80 and above is green, 31 to 50 yellow, 30
		// and below red, and everything else white.
		int tidalLevel = (int)(getTidalLevel(lastWorld) * 100);
		ChatColor color= ChatColor.WHITE;
		if (tidalLevel >= 80) {
			color = ChatColor.GREEN;
		}
		if (tidalLevel <= 50) {
			color = ChatColor.YELLOW;
		}
		
		if (tidalLevel <= 30) {
			color = ChatColor.RED;
		}
		
		lore.add(MineUtil.colon(" Tidal Level", color +""+tidalLevel+"%"));
		
		if (isFlooded == false) {
			lore.add(ChatColor.RED + " - Missing water on left or right side " + ChatColor.BOLD + "x0.0" + "\u26a1");
		}
		if (waterSize < requiredWater) {
			lore.add(ChatColor.YELLOW + " - Small water source " + ChatColor.BOLD + "x" + TUMaths.roundDouble(waterSize / (requiredWater *1.0), 2) + "\u26a1");
		}
		
		// lastEff is stored by action; it stays 0 until the first action that gets past the flood
		// check.
		if (lastEff != 1) {
		 	lore.add(ChatColor.YELLOW + " - Missing trapdoor " + ChatColor.BOLD + "x" + lastEff + "\u26a1");
		}
	 
		if (lastTidalLoss > 0) {
			double conv = 1 - lastTidalLoss;
			lore.add(ChatColor.YELLOW + " - Tidal device crowding " + ChatColor.BOLD + "x" + TUMaths.roundDouble(conv, 2) + "\u26a1");
		}
		// The biome is null until the first action has read it, so no biome line appears before
		// then.
		if (biome != null) {
			if ((biome.toString().contains("OCEAN") == false || biome.toString().contains("SHORE")==true)   ) {
				if (biome.toString().contains("RIVER")) {
					lore.add(ChatColor.YELLOW + " - River Penalty " + ChatColor.BOLD + "x" + "0.8" + "\u26a1");
				}
				else {
					lore.add(ChatColor.YELLOW + " - Still Water Penalty " + ChatColor.BOLD + "x" + "0.5" + "\u26a1");

				}
			}
		}
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13,  powerStack);
		ItemStack gPane = MainMenu.createGoldPane();
		// Every slot from 0 to 26 except the readout slot 13 gets a gold filler pane.
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				inv.setItem(i,  gPane);
			}
		}
		
		
	}


	/**
	 * Transient and false at first, so a generator produces nothing until an action with a player
	 * nearby confirms water on both sides.
	 */
	private transient  boolean isFlooded = false;
	private double lastEff = 0;
	private double lastTidalLoss = 0;
	private int lastTidalCount = 0;
	/**
	 * Counts down once per action with a player nearby; the water volume is measured again when it
	 * reaches zero.
	 */
	private int rescan = 0;
	
	private transient World lastWorld;
	@Override
	public void action() {
	 
		// World time drives the tide level in both action and updateUI, so the world is cached the
		// first time an action runs.
		if (this.lastWorld == null) {
			this.lastWorld = getLocation().getWorld();
		}
		 
		
		
		if (this.getGrid() != null) {
			
		 

			Block block = getLocation().getBlock();
		
			// Cleared first, so the early return for a missing water side leaves the generator
			// marked as not producing.
			setProducingPower(false);
			
			
			if (faceDir == null) {
				Smoker smoker = ((Smoker)block.getState());
				Directional directionalData = (Directional) smoker.getBlockData();
				this.faceDir = directionalData.getFacing();
				this.biome = block.getBiome();
			 }
			
			boolean isPlayerNear = TUMaths.isPlayerNearby(block.getLocation(),  MineMain.distantDistance);
			
			
			

			Block leftBlock  = block.getRelative(TUMaths.rotateBlockFace(faceDir, 90));
			Block rightBlock  = block.getRelative(TUMaths.rotateBlockFace(faceDir, 270));
			
			if (isPlayerNear) {
				// Refreshed only while a player is nearby; otherwise the last result is reused.
				isFlooded = isBlockWaterlogged(leftBlock) && isBlockWaterlogged(rightBlock);
			}
			  
			if (isFlooded == false) {
				return;
			}
			
			
			// Each iron trapdoor beside the generator adds 0.33 to a base of 0.34, giving about
			// 0.34, 0.67 or 1.0.
			double eff = .34;
			
			
			if (MinetorioListener.isPlayerNearbyOPT(getLocation(), 8)) {

				if (leftBlock.getType().equals(Material.IRON_TRAPDOOR)) {
					eff = eff + .33;
					
					if (isPlayerNear) {
						setTrapdoorState(leftBlock, true);
		        		   // Opens the trapdoor now and closes it 30 ticks (1.5 s) later, which
		        		   // animates it while a player can see it.
		        		   Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
		        			   public void run() {
		    					setTrapdoorState(leftBlock, false);
		        			   }
		        		   }, 30);  
					}
		   
				}
				if (rightBlock.getType().equals(Material.IRON_TRAPDOOR)) {
					eff = eff + .33;
					if (isPlayerNear) {
						setTrapdoorState(rightBlock, true);
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
		        			   public void run() {
		    					setTrapdoorState(rightBlock, false);
		        			   }
		        		   }, 30);  
					}
				}
			}
			else {
				// With no player within 8 blocks the trapdoor check is skipped and the last
				// efficiency is reused; that value is 0 if none has been measured yet.
				eff = lastEff;
			}
		 
			
			if (isPlayerNear) {
				// The count, less one, feeds the crowding loss below and is refreshed only while a
				// player is nearby.
				lastTidalCount = Device.getNearbyDevicesByType(getLocation(), 15, "Tidal Generator").size()-1;
				rescan = rescan - 1;
				if (rescan <= 0) {
					this.waterSize = Pump.calculateLiquidBlocks(getLocation(), requiredWater, Material.WATER, 5);
					 rescan = 30;
				}
			}
			
			
			double tidalLoss = 0;
			if (lastTidalCount > 0) { 
				// Each counted neighbour takes off 10%, so 3 neighbours give 0.3; at 10 or more
				// the loss is capped at 1, which zeroes output.
				tidalLoss = (double)lastTidalCount * .1;
				if (tidalLoss > 1) {
					tidalLoss=1;
				}
				lastTidalLoss = tidalLoss;
			}
			lastEff = eff;
			
			// Each step truncates to int. Example: with one trapdoor, 10 * 0.67 = 6.7 → 6; with
			// waterSize 50 the result is x1.0 → 6; in an ocean there is no penalty; with no
			// neighbours there is no loss; at tide 0.5 the output is 3.
			int powerGen = (int) (this.getPowerGen() * eff);
		 
			powerGen = (int) (powerGen * (waterSize / (requiredWater * 1.0)));
			
			
			
			// Biomes whose names lack OCEAN get x0.8 if the name has RIVER or SHORE, and x0.5
			// otherwise.
			if (biome.toString().contains("OCEAN") == false   ) {
				if (!biome.toString().contains("RIVER")   && !biome.toString().contains("SHORE")) {
					powerGen = (int)(powerGen * .5);
				}
				else {
					powerGen = (int)(powerGen * .8);
				}
			}
			
			powerGen = (int) (powerGen - (powerGen * tidalLoss));
	 
			powerGen = (int) (powerGen * getTidalLevel(lastWorld));
 
			lastPower = powerGen;
			getGrid().addPower(this, powerGen);
			setProducingPower(true);
		}
		
	}
		
	
	
	/**
	 * Maps world time to a triangle wave from 0 to 1 with a 12000-tick period. It is 0 at 0 and
	 * 12000 and peaks at 6000 (midday) and 18000 (midnight); for example, 3000 gives 0.5 and 21000
	 * gives 0.5. With no world it returns 1.0.
	 */
	public double getTidalLevel(World world) {
		 
		if (world == null) {
			return 1.0;
		}
		
	    long time = world.getTime();
	    
	    time %= 24000;
	    
	    if (time >= 0 && time < 6000) {
	        return (double) time / 6000;
	    } else if (time >= 6000 && time < 12000) {
	        return 1 - (double) (time - 6000) / 6000;
	    } else if (time >= 12000 && time < 18000) {
	        return (double) (time - 12000) / 6000;
	    } else {
	        return 1 - (double) (time - 18000) / 6000;
	    }
	}	

	/**
	 * Checks the type again because the delayed close runs 30 ticks later, when the block may have
	 * been replaced; casting a non-trapdoor to Openable would fail.
	 */
	private static void setTrapdoorState(final Block block, boolean open) {
	    if (block.getType() == Material.IRON_TRAPDOOR) {

	        Openable openable = (Openable) block.getBlockData();
	        openable.setOpen(open);

	        block.setBlockData(openable);
	    }
	}
	
	
	 /**
	  * A plain water block counts as true even though its data is not Waterlogged.
	  */
	 public static boolean isBlockWaterlogged(Block block) {
		 if (block.getType().equals(Material.WATER)) {
			 return true;
		 }
	        BlockData blockData = block.getBlockData();
	        if (blockData instanceof org.bukkit.block.data.Waterlogged) {
	            Waterlogged waterlogged = (org.bukkit.block.data.Waterlogged) blockData;
	            return  waterlogged.isWaterlogged();
	        }
	        return false; // If block is not a waterlogged type, return false
	 }

	 
	/**
	 * Registers the class under its display name, adds the technology that unlocks it, and lists
	 * its stack in the power menu. A default recipe is built only when none is already stored for
	 * the stack.
	 */
	public static void addDevice() {
		
		MinetorioListener.deviceClasses.put("Tidal Generator", TidalGenerator.class);
		TechTree.addTechnology("Tidal Harvesting", TechTree.getScienceStacks(10,0,0,0,0,0,0), TechTree.createRequirementList(null, null, null),
				"Harvest power from water using the unlocked device!", TUItems.basicLore("Tidal Generator"));
		ItemMenu.registerDeviceStack("Tidal Generator", ItemMenu.Category.POWER, new TidalGenerator(null).getDeviceStack() , false);
		
		
		ItemStack stack = new TidalGenerator(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
	
		
		if (data == null) {
			data = new RecipeData();
		    ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
		    // Smooth stone frames the sides and bottom, with two copper cables down the middle
		    // column.
		    recipe.shape("SCS","SCS","SSS");
		    recipe.setIngredient('S', Material.SMOOTH_STONE);
		    recipe.setIngredient('C',new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
		   
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor( stack.getItemMeta().getDisplayName().toString()));
			
		}
		
	}



	 
}
