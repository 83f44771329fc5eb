/*
 * Runs a wind-driven power generator whose output each action is its base power scaled by open air
 * around it, crowding by other turbines, height and the current wind. The connected air in an
 * 11×11×11 box is counted by a flood fill and refreshed only periodically while a player is
 * nearby. Storms and random local gusts raise the wind factor. updateUI reports each multiplier
 * from the fields that action and determineVolume leave behind, and addDevice registers the
 * device, its technology, its menu stack and a default recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class WindTurbine extends Device { 

	private static final long serialVersionUID = -3929409111254451315L;
	private int airSize = 0;
	private int lastPower = 0;
	/**
	 * Shared name used as the device name, the class registry key and the menu stack key.
	 */
	private static String classSpacedNamed = "Wind Turbine";
	
	public WindTurbine(Location loc) {
		super(loc);
		setMaterial("SMOKER");
	 
		
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(10);
	 
		setUseUI(true);
		setDeviceCrowding(true);
		// Passed along with setDeviceCrowding(true) so that the Device base class can weigh nearby
		// turbines.
		crowdingDistance = 15;
		
		// A null location from addDevice's template instances skips measuring and leaves airSize
		// 0.
		determineVolume(loc);
		
	}

	 
	private boolean hasClearence = true;
	private static int neededAirBlocks = 1000;

	/**
	 * Spans -5..5 on X and Z and -3..7 on Y, a box of 1331 blocks. Clearance needs at least 750
	 * connected air blocks, which is 75% of 1000.
	 */
	private void determineVolume(Location loc) {
		if (loc == null) {
			return;
		}
		Location corner1 = loc.clone().add(-5,-3,-5);
		Location corner2= loc.clone().add(5,7,5);
		airSize= getAirBlocks(Material.AIR, loc, corner1, corner2);
		
		hasClearence = airSize >= (neededAirBlocks * clearenceMin);
		 
	}

	private double clearenceMin = .75;

	/**
	 * Each missing fraction of the 1000-block target costs four times its share. Example: 900 air
	 * gives base 0.9, missing 0.4 and about 0.6; at 750 or fewer the result is 0, which matches
	 * the "Too obstructed" x0.0 line.
	 */
	private double volumeMod() {
		if (airSize >= neededAirBlocks) {
			return 1;
		}
			
		
		double base = (airSize / (neededAirBlocks * 1.0) );
		
		double missing = (1-base);
		missing = missing * 4; //penalty multiplier
		
		
		
		
		return Math.max(0, 1-missing);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Needs to be in a open area to work best.");
		lore.add("- Place higher for optimal power.");
		lore.add("- Requires space from other wind turbines.");
		
		return lore;
	}
	
	@Override
	public void updateUI() {
	 
		ArrayList<String> lore = TUItems.basicLore(
				ChatColor.GOLD   + " Production:" + ChatColor.WHITE
						+ " " + lastPower + MineItems.getEnergyIcon() + "/" + getPowerGen() + MineItems.getEnergyIcon());
		
		// Thresholds match the tidal readout: 80 and above is green, 31 to 50 yellow, 30 and below
		// red, and everything else white.
		int speed = (int)(MineMain.storyteller.getWindLevel() * 100);
		ChatColor color= ChatColor.WHITE;
		if (speed >= 80) {
			color = ChatColor.GREEN;
		}
		if (speed <= 50) {
			color = ChatColor.YELLOW;
		}
		
		if (speed <= 30) {
			color = ChatColor.RED;
		}
		
		
		lore.add(MineUtil.colon(" Wind Speed", color +""+speed+"%"));
		// Only one of these two lines shows, because below clearance the volume factor is already
		// 0.
		if (hasClearence == false) {
			lore.add(ChatColor.RED + "  - Too obstructed " + ChatColor.BOLD + "x0.0" + "\u26a1");
		}
		else if (airSize < neededAirBlocks) {
			lore.add(ChatColor.YELLOW + "  - Obscured area " + ChatColor.BOLD + "x" + TUMaths.roundDouble(volumeMod(), 2) + "\u26a1");
		}
		if (getCrowdingEffeciency(.1)!=1) {
			lore.add(ChatColor.YELLOW + "  - Wind turbine crowding " + ChatColor.BOLD + "x" + TUMaths.roundDouble(getCrowdingEffeciency(.1), 2) + "\u26a1");
		}
		if (lastHeightMod!=1) {
			lore.add(ChatColor.YELLOW + "  - Low placement " + ChatColor.BOLD + "x" + TUMaths.roundDouble(lastHeightMod, 2) + "\u26a1");
		}

		// gustBonus counts down remaining gust actions, so any nonzero value means a gust is
		// active.
		if (gustBonus != 0) {
			lore.add(ChatColor.GREEN + "  + Local Wind Gust " + MineItems.greenBold() + "x1.25" + "\u26a1");
		}
	 
		 
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13,  powerStack);
		ItemStack gPane = MainMenu.createGoldPane();
		// Every slot from 0 to 26 except readout slot 13 is filled with a gold pane.
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				inv.setItem(i,  gPane);
			}
		}
		
		
	}


	 
	private int rescan = 0;
	private double lastHeightMod = 0;
 	private int gustBonus = 0;

	@Override
	public void action() { 
		 
		
		// Counts down even when there is no grid, so a gust can expire while the turbine is
		// disconnected.
		if (gustBonus>0) {
			gustBonus=gustBonus-1;
		}
		
		if (this.getGrid() != null) {
		
			setProducingPower(false);
		 
			
			
			boolean isPlayerNear = TUMaths.isPlayerNearby(getLocation(),  MineMain.distantDistance);
			
			if (isPlayerNear) {
				rescan = rescan - 1;
				if (rescan <= 0) {
					determineVolume(getLocation());
					// With an action timer of 1, the air volume is measured again only after 600
					// actions with a player nearby.
					rescan = 600;
				}
			}
		
			int powerGen = getPowerGen();
			
			powerGen = (int) (powerGen * volumeMod());
			
			powerGen = (int) (powerGen * getCrowdingEffeciency(.1));
			
 
			// Output scales with block height: 0.5 + (y − 62) / 100, clamped to 0..1. Y 62 gives
			// 0.5, y 82 gives 0.7, y 112 or higher gives 1, and y 12 or lower gives 0.
			lastHeightMod = .5 + ((((getLocation().getY() - 62) /10 *.1)));
			if (lastHeightMod < 0) {
				lastHeightMod = 0;
			}
			if (lastHeightMod > 1) {
				lastHeightMod=1;
			}
			powerGen = (int) (powerGen * lastHeightMod);

			
			
			double windLevel = MineMain.storyteller.getWindMod();
			// A storm forces full wind, but only while a player is nearby.
			if (isPlayerNear && getLocation().getWorld().hasStorm()) {
				windLevel = 1;
			}
			
			// A gust can start only when none is active; it lasts 60 actions and adds 0.25 to the
			// wind level, capped at 1.
			if ((gustBonus == 0) && TUMaths.rollRange(0, 240) <= 0) {
				gustBonus = 60;
			}
			if (gustBonus > 0) {
				windLevel = windLevel + .25;
				
				if (windLevel > 1) {
					windLevel=1;
				}
			}
			// Every factor truncates to int in turn, so small fractions of the base 10 can round
			// output down to 0.
			powerGen = (int) (powerGen * windLevel);
			
			
			lastPower = powerGen;
			getGrid().addPower(this, powerGen);
			setProducingPower(true);
		}
		
	}
		
		

	// Counts target blocks connected to the start block within the box spanned by the corners
	public static int getAirBlocks(Material targetMaterial, Location start, Location corner1, Location corner2) {
	    // A breadth-first fill over the six face neighbours. A neighbour is queued and counted
	    // only if it is the target material, not yet visited and inside the inclusive box. The
	    // start block is never counted and does not itself need to match.
	    int air = 0;
	    World world = start.getWorld();
	    if (world == null) {
	        return 0;
	    }

	    int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
	    int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
	    int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
	    int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
	    int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
	    int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

	    Set<Block> connectedBlocks = new HashSet<>();
	    Queue<Block> queue = new LinkedList<>();
	    Set<Block> visited = new HashSet<>();

	    Block startBlock = start.getBlock();
	    queue.add(startBlock);
	    visited.add(startBlock);

	    while (!queue.isEmpty()) {
	        Block currentBlock = queue.poll();
	        connectedBlocks.add(currentBlock);

	        for (BlockFace face : faces) {
	            Block neighborBlock = currentBlock.getRelative(face);
	            Location neighborLoc = neighborBlock.getLocation();

	            if (neighborBlock.getType().equals(targetMaterial) && !visited.contains(neighborBlock)
	                    && neighborLoc.getBlockX() >= minX && neighborLoc.getBlockX() <= maxX
	                    && neighborLoc.getBlockY() >= minY && neighborLoc.getBlockY() <= maxY
	                    && neighborLoc.getBlockZ() >= minZ && neighborLoc.getBlockZ() <= maxZ) {
	                air++;
	                queue.add(neighborBlock);
	                visited.add(neighborBlock);
	            }
	        }
	    }

	    return air;
	}


	 /**
	  * Face-adjacent directions only; diagonal blocks do not connect air pockets in the fill.
	  */
	 private static ArrayList<BlockFace> faces = new ArrayList<BlockFace>();
	    static {
	        faces.add(BlockFace.UP);
	        faces.add(BlockFace.DOWN);
	        faces.add(BlockFace.NORTH);
	        faces.add(BlockFace.SOUTH);
	        faces.add(BlockFace.WEST);
	        faces.add(BlockFace.EAST);
	    }

	 
	/**
	 * Registers the turbine class under its display name, adds the technology that unlocks it, and
	 * lists its stack in the power menu. A default recipe is built only when none is already
	 * stored for the stack.
	 */
	public static void addDevice() {
		
		MinetorioListener.deviceClasses.put(classSpacedNamed, WindTurbine.class);
		TechTree.addTechnology("Wind Harvesting", TechTree.getScienceStacks(10,0,0,0,0,0,0), TechTree.createRequirementList(null, null, null),
				"Harvest power from wind using the unlocked device!", TUItems.basicLore(classSpacedNamed));
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new WindTurbine(null).getDeviceStack() , false);
		
		
		ItemStack stack = new WindTurbine(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
	
		
		if (data == null) {
			data = new RecipeData();
		    ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
		    // Iron bars flank copper cables in the top two rows, over a row of smooth stone.
		    recipe.shape("ICI","ICI","SSS");
		    recipe.setIngredient('S', Material.SMOOTH_STONE);
		    recipe.setIngredient('I', Material.IRON_BARS);
		    recipe.setIngredient('C',new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
		   
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor( stack.getItemMeta().getDisplayName().toString()));
			
		}
		
	}



	 
}
