/*
 * Runs a pump device that draws water or oil on each action and shares it among the devices
 * reached through the pipe above it. The constructor counts nearby water once to fix the amount
 * per action. action() checks grid power, picks the liquid from the block below and any stocked
 * oil zone, gathers connected devices and hands them to moveLiquids(). Device scans are cached in
 * transient fields: cachedDevices is refreshed while a player is within 64 blocks, and lastDevices
 * is replayed when no player is near.
 */
package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.ResourceZone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Pump extends Device{

	private static final long serialVersionUID = -3929401797254451315L;

	public Pump(Location loc) {
		super(loc);
		setMaterial("HOPPER");
		deviceName	= "Pump";
		
		this.setActionTimer(3);
		this.setActionPower(3);
		this.setIdlePower(1);
		this.setOpenable(true);
		this.setGridRange(0);
		this.setUseUI(true);
		this.setStoreForm(false);
		
		
		if (loc != null) {
			// Runs only at construction: counts water blocks joined to the pump's block within
			// Manhattan range 50, with 25 as the stop limit.
			waterAmount 			= calculateLiquidBlocks(getLocation(),25,Material.WATER, 50);
			// Integer division makes this all or nothing: 24 blocks gives (24 / 25) * 100 = 0,
			// while 25 or more gives 100, because the count stays below 50.
			waterPerTick 			= (waterAmount / 25) * 100;
		}
	}
	
	/**
	 * Number of water blocks found at construction; only used to derive waterPerTick.
	 */
	int waterAmount 	= 0;
	/**
	 * Total liquid handed out per action, split across all target devices in moveLiquids().
	 */
	int waterPerTick 	= 0;
	
	@Override
	public ArrayList<String> stackDescription(){ 
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add(ChatColor.GREEN + "+ " + 100  + "\ud83d\udca7");
		lore.add("- This pulls liquids & gases from under it.");
		lore.add("- It then outputs it into any connected pipes.");
		lore.add("- If placed in an oil zone, it will extract oil.");
		lore.add("- So long as it has a solid block under it.");
		lore.add("- Requires 25 water blocks for full 100 output.");
		return lore;
	}
	
	@Override
	public void updateUI() {
		String typeName = "Water";
		if (extractionType != null) {
			// Capitalises the enum name, so OIL is shown as "Oil".
			typeName 		= ""+extractionType.toString().toLowerCase().substring(0, 1).toUpperCase()+extractionType.toString().toLowerCase().substring(1);
		}
		
		ArrayList<String> lore 	= TUItems.basicLore(MineUtil.colon(" " + typeName + " Per Action", waterPerTick + ""));
		lore.add(MineUtil.colon(" Action Time",	getActionTimer() + "s"));
		lore.add(MineUtil.colon(" Current Timer",  getCurrentTimer() + "s"));
		
		int size = 0;		
		if (getGrid() != null) {
			size 	= getGrid().gridSize();
		}		
		lore.add(MineUtil.colon(" Connected Grid Size",		size + ""));
		
		if (getFailReason().equals("None") == false) {
			lore.add(ChatColor.RED + " - " + getFailReason());
		}
		// The hint is only for water, since choosing oil sets waterPerTick to 100.
		if (waterPerTick == 0) {
			if (extractionType != null && extractionType.equals(LiquidType.WATER)) {
				lore.add(ChatColor.RED + " - No water beneath device.");
			}
		}
		
		
		ItemStack waterStack = TUItems.createItem(Material.HOPPER, MineItems.whiteBold() + "Device Information", lore);
		
		waterStack = TUItems.setModelData(waterStack, 9256);
						
		Inventory inv 	= getInventory();	
		// Slot 13 holds the information item; every other slot from 0 to 26 is filled with a gold
		// pane below.
		inv.setItem(13,	waterStack);

		ItemStack goldPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				inv.setItem(i,goldPane);
			}
		}
			
	}
	
	/**
	 * Snapshot of the target devices, replayed on actions with no player near; transient, so it is
	 * not saved with the device.
	 */
	private transient HashSet<Device> lastDevices = new HashSet<Device>();
	/**
	 * Becomes true after the first full pass, which enables the replay path in action().
	 */
	private transient boolean scannedPipes	= false;
	private transient LiquidType extractionType;
	
	/**
	 * Connected devices from the last pipe scan; removed and filtered devices stay out of it until
	 * the next rescan.
	 */
	private transient HashSet<Device> cachedDevices = null;
	
	@Override
	public void action() {
		// The type is transient, so it starts as null and is chosen before the power check.
		if (extractionType == null) {
			updateExtractionType(TUMaths.isPlayerNearby(getLocation(), 8.0));
		}
		
		if (getGrid() == null || getGrid().hasPower(getActionPower()) == false) {
			return;
		}
		
		boolean nearby = TUMaths.isPlayerNearby(getLocation(),MineMain.distantDistance);
			
		// Re-evaluated only while a player is within 8 blocks; otherwise the earlier type and
		// waterBelow are kept.
		updateExtractionType(TUMaths.isPlayerNearby(getLocation(), 8.0));
		
		if (extractionType == null) {
			return;
		}
		
		// Returns before the fail reason is cleared, so the previous reason stays shown.
		if (extractionType.equals(LiquidType.WATER) && waterBelow == false) {
			return;
		}
		
		setFailReason("None");
		
		// With no player in distant range, the last device set is reused without checking the pipe
		// above or calling consumePower.
		if (scannedPipes && nearby == false) {
			if (lastDevices != null && lastDevices.size() > 0) {
				moveLiquids(lastDevices, extractionType, TUMaths.isPlayerNearby(getLocation(),MineMain.closeDistance));
			}
			return;
		}
		
		scannedPipes	= true;
		Block aboveBlock	= getLocation().getBlock().getRelative(BlockFace.UP);
		if (LiquidUtil.isPipeBlock(aboveBlock) == false) {
			setFailReason("No connected pipe (Diorite Wall) above");
			return;
		}
			
		//Using power
		getGrid().consumePower(this,getActionPower());
		
		// Rescans the pipe network only with a player within 64 blocks or when nothing is cached
		// yet.
		if (TUMaths.isPlayerNearby(getLocation(),64.0) || cachedDevices == null) {				
			cachedDevices = LiquidUtil.getConnectedDevices(getLocation().getBlock(), extractionType);			
		}
		
		// Iterates over a copy so removed devices can be taken out of cachedDevices during the
		// loop.
		Iterator<Device> it = new HashSet<Device>(cachedDevices).iterator();
		
		while (it.hasNext() == true) {
			Device device = it.next();
			if (device.isRemoved() == true) 	{
				cachedDevices.remove(device);
			}
		}
		
			
		if (extractionType.equals(LiquidType.OIL)) {
			//Skip oil refineries whose input liquid is set to a different liquid.
			Iterator<Device> iterator = new ArrayList<Device>(cachedDevices).iterator();
			while (iterator.hasNext() == true) {
				Device device = iterator.next();
				if (device instanceof OilRefinery) {
					OilRefinery refinery = (OilRefinery) device;
					LiquidType liquid = refinery.getInputLiquid();
					
					if (liquid == null) {
						
						// Always true inside this oil-only branch, so refineries with no input
						// liquid set are kept.
						if (extractionType.equals(LiquidType.OIL)) {							
							continue;
						}		
						
						cachedDevices.remove(device);
						
						continue;
					}	
					
					if (liquid.equals(extractionType)) {
						continue;
					}		
					
					cachedDevices.remove(device);					
				}
			}			
			
		}
		
		// Taken after oil filtering, so unattended pumping skips refineries set to other liquids.
		lastDevices 	= new HashSet<Device>(cachedDevices);
		
		boolean playerNearby	= TUMaths.isPlayerNearby(getLocation(),MineMain.closeDistance);
		
		moveLiquids(cachedDevices, extractionType,playerNearby);
		
	}
	
	public Device.LiquidType getExtractionType() {
		return extractionType;
	}
	
	private transient boolean waterBelow = false;
	
	/**
	 * Only the OIL branch sets waterPerTick; choosing WATER leaves whatever value it already had.
	 */
	private void updateExtractionType(boolean playerNear) {
		if (playerNear || extractionType == null) {
			ResourceZone resourceZone 	= getOilZone();
			
			//Checking for water below
			waterBelow	= getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.WATER);
			
			// Oil wins only when a stocked oil zone is near and the block below is not water.
			if (resourceZone != null && waterBelow == false) {
				extractionType 	= LiquidType.OIL;
				waterPerTick	= 100;
			}else {
				extractionType 	= LiquidType.WATER;
			}			
		}
	}
	
	private void moveLiquids(HashSet<Device> devices, LiquidType liquidType, boolean playerNear) {	
		ResourceZone resourceZone 	= getOilZone();
		
		boolean waterGiven 	= false;
		
		// With an empty set nothing is given and no sound plays.
		if (devices.size() > 0) {
			// The amount per action is split evenly with integer division: 100 over 3 devices
			// gives 33 each, and more than 100 devices get 0 each.
			int baseWaterEach 	= waterPerTick / devices.size();
			Iterator<Device> iterator 	= devices.iterator();
			while (iterator.hasNext() == true) {
				Device device = iterator.next();		
								
				// Full devices are skipped; waterGiven is set even when baseWaterEach is 0.
				if (device.getStoredLiquid(liquidType) < device.getMaxLiquid(liquidType)) {
					waterGiven 			= true;
					int liquidNeeded	=	device.getMaxLiquid(liquidType) - device.getStoredLiquid(liquidType);
					
					// Each device gets at most its share: with 33 each, a device needing 10 gets
					// 10 and the other 23 are not passed on. Oil taken from the zone always equals
					// the amount added.
					if (liquidNeeded > baseWaterEach) {
						device.addLiquid(liquidType, baseWaterEach);
						
						if (liquidType.equals(LiquidType.OIL) && resourceZone != null) {
							resourceZone.extractResource(baseWaterEach);
						}
					}else {
						device.addLiquid(liquidType, liquidNeeded);
						
						if (liquidType.equals(LiquidType.OIL) && resourceZone != null) {
							resourceZone.extractResource(liquidNeeded);
						}
					}					
				}			}			
		}
					
		// The fill sound plays only when a player is close and some device had room.
		if (playerNear) {
			if (waterGiven) {
				Block block = getLocation().getBlock();			
				block.getWorld().playSound(getLocation(), Sound.ITEM_BOTTLE_FILL, 0.5f, 0.8f);
			}
		}		
		
	}
	

	
	private ResourceZone getOilZone() {
		// Returns the first near zone of type "OIL" that still holds resource, or null.
		for (ResourceZone resourceZone : ResourceZone.getNearResourceZones(getLocation())) {
			if (resourceZone != null && resourceZone.getResourceType() != null && resourceZone.getResourceType().equals("OIL")) {
				if (resourceZone.getStoredResource() > 0) {
					return resourceZone;
				}				
			}
		}
		return null;
	}
	
	/**
	 * Breadth-first search from start through blocks of liquidType within maxRange Manhattan
	 * distance; returns how many such blocks were found, or 0 for a null start, a null world or
	 * maxBlocks of 0 or less.
	 */
	public static int calculateLiquidBlocks(Location start, int maxBlocks, Material liquidType, int maxRange) {
        if (start == null || maxBlocks <= 0) {
            return 0; // Handle invalid input
        }

        World world = start.getWorld();
        if (world == null) {
            return 0; // Handle invalid world
        }

        Set<Block> visited = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();
        int liquidBlocks = 0;

        Block startBlock = start.getBlock();
        queue.offer(startBlock);

        // The limit is checked only before each poll, so one expanded block can push the count
        // past maxBlocks.
        while (!queue.isEmpty() && liquidBlocks < maxBlocks) {
            Block currentBlock = queue.poll();
            visited.add(currentBlock);

            // Checks every BlockFace value, not only the six sides; the start block itself is
            // never counted, and blocks of other types are never queued, so the search spreads
            // only through the liquid.
            for (BlockFace face : BlockFace.values()) {
                Block neighborBlock = currentBlock.getRelative(face);
                Location neighborLoc 	= neighborBlock.getLocation();

                if (visited.contains(neighborBlock)) {
                    continue;
                }

                // Check if the neighbor is the same liquid type and within the specified range from the starting point
                if (neighborBlock.getType().equals(liquidType) && TUMaths.getManhattanDistance(start,neighborLoc) <= maxRange) {
                    queue.offer(neighborBlock);
                    // Marked visited when queued, so each liquid block is counted once.
                    visited.add(neighborBlock);
                    liquidBlocks++;
                }
            }
        }

        return liquidBlocks;
    }
		
}
