/*
 * Models one conveyor belt tile that carries up to two item stacks, a left and a right lane, on a
 * block. Every belt is registered in a static map keyed by its location: the constructor adds it,
 * remove() deletes it, and isValid() checks membership. attemptMove asks the belt's Mover for the
 * next belt in its beltChain, and moveItems shifts each lane forward separately, only into an
 * empty lane on a belt with the same mover. Each stack can have a floating, gravity-free display
 * Item. updateDisplay spawns these while a player is near and removes them otherwise, keeping the
 * stack itself.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class Belt {

	/**
	 * Item entity in the world that shows leftStack; clearing it through setLeftDisplay(null) also
	 * removes the entity.
	 */
	private Item leftDisplay;
	private Item rightDisplay;
	
	private ItemStack leftStack;
	
	private ItemStack rightStack;
	
	private Location loc;
	
	private BlockFace direction;
	
	private Mover mover;
	
	private Belt lastBelt;
	
	/**
	 * Every display item spawned by spawnLeftItem or spawnRightItem is appended here.
	 */
	public static ArrayList<Item> noPickups = new ArrayList<Item>();
	
	//all existing belts by location; a missing key means no belt there
	private static HashMap<Location,Belt> belts = new HashMap<Location,Belt>();
	
	public Belt(Location loc, BlockFace direction, Mover mover) {
		this.loc = loc;
		this.direction = direction;
		this.mover = mover;
		// A later belt built at an equal Location replaces this one in the registry.
		belts.put(loc,this);
	}

	public ItemStack getLeftStack() {
		if(leftStack!=null){
			// Returns a copy, so callers may change it without touching the belt's lane.
			return leftStack.clone();
		}
		return null;
	}
	
	//more efficient then getLeftStack, but you can't alter it
	public ItemStack getLeftStackREADONLY() {
		if(leftStack!=null){
			return leftStack;
		}
		return null;
	}

	public void setLeftStack(ItemStack leftItem) {
		// Setting a non-null stack spawns nothing; the display appears on the next updateDisplay
		// while a player is near.
		this.leftStack = leftItem;
		if(leftItem==null) {
			setLeftDisplay(null);
		}
		
	}

	public ItemStack getRightStack() {
		if(rightStack!=null){
			return rightStack.clone();
		}
		return null;
	}
	
	//more efficient then getRightStack, but you can't alter it
	public ItemStack getRightStackREADONLY() {
		if(rightStack!=null){
			return rightStack;
		}
		return null;
	}

	public void setRightStack(ItemStack rightItem) {
		this.rightStack = rightItem;
		if(rightItem==null) {
			setRightDisplay(null);
		}
	}
	
	public Location getLoc() {
		return loc.clone();
	}
	
	//more efficient then getLoc, but you can't alter it
	public Location getLocREADONLY() {
		return loc;
	}

	public BlockFace getDirection() {
		return direction;
	}

	public void setDirection(BlockFace direction) {
		this.direction = direction;
	}
	
	/**
	 * Refreshes the item displays; currently always returns false
	 */
	public boolean updateBelt() {
		boolean changed = false;
		
		updateDisplay();
		return changed;
	}
	
	/**
	 * Computed on the first call only, so a later setDirection does not move the lane. The cached
	 * instance itself is returned, so callers must not modify it.
	 */
	private Location leftCache=null;
	public Location getLeftLocation() {
		
		if(leftCache!=null) {
			return leftCache;
		}
		
		// Shifts 0.25 to the left of the travel direction. For example, a NORTH belt whose base X
		// is 10.5 puts its left lane at 10.25 and its right lane at 10.75. Faces other than the
		// four horizontal ones get no offset.
		Location loc = TUMaths.centerLocation(getLoc().clone(),.3);
		if(getDirection().equals(BlockFace.NORTH)){
			loc.setX(loc.getX()-.25);
		}
		if(getDirection().equals(BlockFace.EAST)){
			loc.setZ(loc.getZ()-.25);
		}
		if(getDirection().equals(BlockFace.SOUTH)){
			loc.setX(loc.getX()+.25);
		}
		if(getDirection().equals(BlockFace.WEST)){
			loc.setZ(loc.getZ()+.25);
		}
		leftCache=loc;
		return leftCache;
	}
	
	private Location rightCache=null;
	public Location getRightLocation() {
		
		if(rightCache!=null) {
			return rightCache;
		}
		
		Location loc = TUMaths.centerLocation(getLoc().clone(),.3);
		if(getDirection().equals(BlockFace.NORTH)){
			loc.setX(loc.getX()+.25);
		}
		if(getDirection().equals(BlockFace.EAST)){
			loc.setZ(loc.getZ()+.25);
		}
		if(getDirection().equals(BlockFace.SOUTH)){
			loc.setX(loc.getX()-.25);
		}
		if(getDirection().equals(BlockFace.WEST)){
			loc.setZ(loc.getZ()-.25);
		}
		rightCache=loc;
		return rightCache;
	}
	
	public void attemptMove() {
		if(!isValid()){
			return;
		}
		
		// The next belt comes from the mover's beltChain map. A detached belt, with no mover, or
		// the end of a chain does nothing.
		if(getMover()!=null){
			Belt nextBelt=getMover().beltChain.get(this);
			if(nextBelt!=null) {
				if(moveItems(nextBelt)) {
					// The sound plays only when some player is within MineMain.farDistance.
					if(!TUMaths.isPlayerNearby(getLocREADONLY(),MineMain.farDistance)){ 
						return;
					}
					getLocREADONLY().getWorld().playSound(getLocREADONLY(), Sound.ENTITY_GUARDIAN_ATTACK,0.03f,1);
				}
			}
		}
		
	}
	
	public void remove(){
		// Only unregisters the belt. Stacks and display entities stay until releaseItems or the
		// display setters clear them.
		belts.remove(getLoc());
	}
	
	/**
	 * @return Returns if any movement took place
	 */
	private boolean moveItems(Belt belt) {
		boolean moved=false;
		if(getMover()==null || belt.getMover()==null) {
			return false;
		}
		// Items cross only between belts owned by an equal mover. The target is recorded as
		// lastBelt even when both of its lanes are full and nothing moves.
		if(getMover().equals(belt.getMover())){
			setLastBelt(belt);
			if(getLeftStackREADONLY()!=null && belt.getLeftStackREADONLY()==null){
				// The target lane gets a clone, and this lane is emptied, so the stack exists in
				// one place only.
				belt.setLeftStack(getLeftStack());
				setLeftStack(null);
				setLeftDisplay(null);
				moved = true;
			}
			if(getRightStackREADONLY()!=null && belt.getRightStackREADONLY()==null){
				belt.setRightStack(getRightStack());
				setRightStack(null);
				setRightDisplay(null);
				moved = true;
			}
		}
		return moved;
	}
	
	//BELT STATIC METHODS
	
	public static ArrayList<Belt> getBelts(){
		// Returns a new list on each call, so callers can change it without touching the registry.
		return new ArrayList<Belt>(belts.values());
	}
	
	public static ArrayList<Belt> getBeltsREADONLY(){
		return getBelts();
	}
	
	public static boolean isBelt(Location loc) {
		
		// Scans a copy of every registered belt and compares locations one by one.
		for(Belt belt:getBelts()){
			if(belt.getLoc().equals(loc)){
				return true;
			}
		}
		
		return false;
	}
	
	public static Belt getBelt(Location loc) {
		return belts.getOrDefault(loc,null);
	}

	/**
	 * Gives the horizontal face leading from the block at from to soonToBeBelt, or null if the two
	 * are not side by side. For example, from (5,64,5) to (5,64,4) gives NORTH. The comparison
	 * uses block locations, so soonToBeBelt must be block-aligned.
	 */
	public static BlockFace createDirection(Location from, Location soonToBeBelt) {
		Block block = from.getBlock();
		if(block.getRelative(BlockFace.NORTH).getLocation().equals(soonToBeBelt)){
			return BlockFace.NORTH;
		}else if(block.getRelative(BlockFace.SOUTH).getLocation().equals(soonToBeBelt)){
			return BlockFace.SOUTH;
		}else if(block.getRelative(BlockFace.WEST).getLocation().equals(soonToBeBelt)){
			return BlockFace.WEST;
		}else if(block.getRelative(BlockFace.EAST).getLocation().equals(soonToBeBelt)){
			return BlockFace.EAST;
		}
		return null;
	}
	
	//BELT EXTRA
	
	public static boolean isDetachedBelt(Location loc) {
		if(isBelt(loc)){
			Belt belt = getBelt(loc);
			if(belt.getMover()==null){
				return true;
			}
		}
		return false;
	}

	public Material getColor() {
		return getLoc().getBlock().getType();
	}
	
	public void applyPower() {
		Block block = getLoc().getBlock();
		BlockData data=block.getBlockData();
		// Blocks without an analogue power level are left unchanged.
		if (!(data instanceof AnaloguePowerable)) return;
		((AnaloguePowerable)data).setPower(15);
		// getBlockData returns a copy, so the new power level of 15 takes effect only once it is
		// written back.
		block.setBlockData(data);
	}

	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	public static boolean isCarpet(Location location) {
		// Matches any material whose name contains CARPET, which covers every carpet color.
		return location.getBlock().getType().toString().contains("CARPET");
	}
	
	public static boolean isCarpet(Block block) {
		return block.getType().toString().contains("CARPET");
	}

	public Belt getLastBelt() {
		return lastBelt;
	}

	public void setLastBelt(Belt lastBelt) {
		this.lastBelt = lastBelt;
	}

	public boolean isValid() {
		return belts.containsKey(getLocREADONLY());
	}

	public void releaseItems(boolean popEffect) {
		// A display exists: its stack is dropped where the display floats, then the display is
		// removed and the lane cleared. Without popEffect the drop gets zero velocity so it stays
		// in place.
		if(getLeftDisplay()!=null){
			getLeftDisplay().removeMetadata("NO PICKUP", MineMain.getPlugin());
			ItemStack stack=getLeftDisplay().getItemStack();
			Item item = loc.getWorld().dropItem(getLeftDisplay().getLocation(),stack);
			
			if(!popEffect){
				item.setVelocity(new Vector());
			}
			
			setLeftStack(null);
			setLeftDisplay(null);
		}else if(getLeftStack()!=null){
			// No display, for example when no player is near, so a copy of the stack is dropped at
			// the lane position.
			Item item = loc.getWorld().dropItem(getLeftLocation(),getLeftStack());
			
			item.setVelocity(new Vector());
		}
		
		if(getRightDisplay()!=null){
			getRightDisplay().removeMetadata("NO PICKUP", MineMain.getPlugin());
			ItemStack stack=getRightDisplay().getItemStack();
			Item item = loc.getWorld().dropItem(getRightDisplay().getLocation(),stack);
			
			if(!popEffect){
				item.setVelocity(new Vector());
			}
			
			setRightStack(null);
			setRightDisplay(null);
		}else if(getRightStack()!=null){
			Item item = loc.getWorld().dropItem(getRightLocation(),getRightStack());
			
			item.setVelocity(new Vector());
		}
	}

	public Item getLeftDisplay() {
		return leftDisplay;
	}

	public void setLeftDisplay(Item leftDisplay) {
		// Only a null argument removes the previous entity. Passing a new Item does not remove the
		// old one.
		if(leftDisplay == null && this.leftDisplay != null) {
			this.leftDisplay.remove();
		}
		this.leftDisplay = leftDisplay;
	}

	public Item getRightDisplay() {
		return rightDisplay;
	}

	public void setRightDisplay(Item rightDisplay) {
		if(rightDisplay == null && this.rightDisplay != null) {
			this.rightDisplay.remove();
		}
		this.rightDisplay = rightDisplay;
	}
	
	public void spawnLeftItem() {
		// Spawns only when the lane holds a stack and no display exists yet, so repeated updates
		// do not duplicate it.
		if(getLeftStack()!=null && getLeftDisplay()==null) {
			Location loc = getLeftLocation();
			ItemStack convStack = getLeftStack();
			Item item = loc.getWorld().dropItem(loc,convStack);
			// The NO PICKUP metadata, together with zero velocity and no gravity, marks the drop
			// as a fixed display rather than a loose item.
			item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(),"NO PICKUP"));
			item.setVelocity(new Vector());
			item.setGravity(false);
			setLeftDisplay(item);
			noPickups.add(item);
		}
	}
	
	public void spawnRightItem() {
		if(getRightStack()!=null && getRightDisplay()==null) {
			Location loc = getRightLocation();
			ItemStack convStack = getRightStack();
			Item item = loc.getWorld().dropItem(loc,convStack);
			item.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(),"NO PICKUP"));
			item.setVelocity(new Vector());
			item.setGravity(false);
			setRightDisplay(item);
			noPickups.add(item);
		}
	}
	
	private boolean addedTicket=false;
	public void updateDisplay() {
		// addedTicket stores the result of addPluginChunkTicket, so the ticket is removed only if
		// it was actually added. This keeps the chunk loaded while a player is within
		// MineMain.beltDistance.
		if((MinetorioListener.isPlayerNearbyOPT(getLocREADONLY(), MineMain.beltDistance))) {
			if(!addedTicket) {
				addedTicket=getLocREADONLY().getChunk().addPluginChunkTicket(MineMain.getPlugin());
			}
			spawnLeftItem();
		    spawnRightItem();
		}else{
			// Out of range only the display entities go away. The lane stacks remain and moves
			// continue.
			setLeftDisplay(null);
			setRightDisplay(null);
			if(addedTicket) {
				getLocREADONLY().getChunk().removePluginChunkTicket(MineMain.getPlugin());
				addedTicket=false;
			}
		}
	}
	
}
