/*
 * Drops land mines at a distance. On each action, when the grid has enough power, it takes one
 * "Land Mine" item from the input slots and finds a free spot ahead of the dispenser. It registers
 * the mine, owned by the placer, with the SuperChunk covering that spot. The dispenser's facing is
 * read once at construction into face, and getOpenMineLocation turns it back into a BlockFace to
 * aim.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.ItemStack;

public class MineLayer extends Device{

	private static final long serialVersionUID = 8881974022228037011L;

	/**
	 * Name of the dispenser's BlockFace, stored as a string and parsed back with
	 * BlockFace.valueOf.
	 */
	private String face;
	
	public MineLayer(Location loc) {
		super(loc);
		
		this.setMaterial("DISPENSER");
		
		this.deviceName = "Mine Layer";
		
		this.setActionTimer(5);
		this.setGridRange(5);
		
		this.setUseUI(true);
		this.setRefreshInv(false);
		
		this.setIdlePower(1);
		this.setActionPower(5);
		
		useAutoSlots();
		
		
		// Item stacks are built with a null location, so the facing is read only for placed
		// devices. The cast needs the block to carry directional data, as a dispenser does.
		if(loc!=null) {
			Block block = getLocation().getBlock();
			
			Directional dis = (Directional) block.getBlockData();
			
			face = dis.getFacing().toString();
		}
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Scatters land mines in front of it.");
		lore.add("- Uses land mines from the input slots.");
		lore.add("- Scatters landmines evenly 16 blocks in front of it.");
		lore.add("- Spaces them out in a 9x9 area");
		lore.add("- Direction is based on facing direction.");
		
		return lore;
	}
	
	public void updateUI() {
		useAutoUI();
	}
	
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer,Material.STONE_PRESSURE_PLATE,1);
	}
	
	public void action() {
		if(getGrid().hasPower(getActionPower())) {
			ItemStack mine = null;
			// Only the first valid land mine stack is used.
			for(ItemStack stack: getInputItems()) {
				if(TUItems.isValid(stack) && MineItems.isIndustrialComponent(stack, "Land Mine")) {
					mine = stack;
					break;
				}
			}//end for
			
			if(mine!=null) {
				Location loc = getOpenMineLocation();
				
				if(loc!=null) {
					SuperChunk sc = SuperChunk.getSuperChunk(loc);
					
					sc.addLandMine(loc, UUID.fromString(this.getPlacerUUIDString()));
					
					// The item is logged and decremented only after a spot was found, so a failed
					// placement keeps the mine.
					this.logItem(mine, -1);
					mine.setAmount(mine.getAmount()-1);
					
					if(TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance)) {
						getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_STONE_PRESSURE_PLATE_CLICK_ON, .5f, .8f);
					}
				}//end if
				else {
					setFailReason("No open mine spot");
				}
			}//end if
			else {
				setFailReason("Missing landmines");
			}
		}//end if
	}//end action
	
	private Location getOpenMineLocation() {
		BlockFace facing = BlockFace.valueOf(face);
		
		Block block = getLocation().getBlock();
		
		// Steps 16 blocks along the facing to reach the centre of the target area.
		for(int i = 0; i < 16; i++) {
			block = block.getRelative(facing);
		}//end for
		
		// Offsets -9, -5, -1, 3 and 7 on each axis give a 5 by 5 grid of 25 points spaced 4 blocks
		// apart. With a centre at x=100 the columns are 91, 95, 99, 103 and 107.
		for(int x=(block.getX()-9); x<(block.getX()+9); x+=4) {
			for(int z=(block.getZ()-9); z<(block.getZ()+9); z+=4) {
				Location mineLoc = new Location(block.getWorld(),x,0,z);
				
				// The candidate spot is the block just above the highest block in that column.
				Location topLoc = mineLoc.getWorld().getHighestBlockAt(mineLoc).getLocation().add(0,1,0);
				
				// Columns whose surface is more than 6 blocks above or below the centre block are
				// skipped. The first free spot in x-then-z order wins, and null means every
				// candidate is too steep or already mined.
				if(Math.abs(block.getY()-topLoc.getY())<=6) {
					if(!SuperChunk.getSuperChunk(topLoc).hasLandMine(topLoc)) {
						return topLoc;
					}//end if
				}//end if	
				
			}//end for
		}//end for		
		
		

		return null;
	}//end getOpenMineLocation
	
}//end mineLayer
