/*
 * Turns a dropper block into an item mover that is saved through Saveable and kept in a static
 * registry. Once compute() starts it, a once-a-second task re-reads the blocks around it and calls
 * move2 to shift items from the input block (behind, or turned by faceMod) to the block in front.
 * Each overdrive level adds one more pass inside that second, up to three. A mover flagged as a
 * motor also traces same-coloured carpet from its output into a chain of Belt objects, which
 * updateMotors advances. A rebuild is only flagged by stageRebuild and then run by the timer on
 * its next tick. Location, facing, neighbour locations, filters and chunks are worked out on first
 * use and held in transient fields.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dropper;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Repeater;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The save key passed to Saveable is the mover's location string with each "/" replaced by "==";
 * the fields that are not transient are the state that gets saved.
 */
public class Mover extends Saveable{


	/**
	 * In move2, a motor whose type is anything other than BOTH moves only one item per pass.
	 */
	public enum MotorType {
		BOTH, LEFT, RIGHT,ALTERNATE
	}
	
	
	private static final long serialVersionUID = 1048950112437837861L;
	/**
	 * Location string made by TUMaths.locationString; getLocation parses it once into
	 * cacheLocation.
	 */
	private String location;
	/**
	 * Flipped after each item moved and passed to out.addStack, so successive items get
	 * alternating values; it is not transient, so its value is saved.
	 */
	public boolean beltToggle = false;
	
	/**
	 * Reused by move2 only when MineMain.useMoverCaching is on; clearCache sets both back to null
	 * so they are rebuilt.
	 */
	public transient MoverInput cachedIn=null;
	public transient MoverOutput cachedOut=null;
	
	private transient Location cacheLocation=null;
	private transient Location cachedInputLocation = null;
	private transient Location cachedOutputLocation = null;
	
	/**
	 * Ordered from the output outward: index 0 is the belt on the output block, and the last entry
	 * is the end of the line.
	 */
	public transient ArrayList<Belt> fullBelts = new ArrayList<Belt>();
	/**
	 * Maps each belt to the one after it; the last belt maps to null.
	 */
	public transient HashMap<Belt,Belt> beltChain;
	
	/**
	 * Raw stored value; getEffectiveDrive caps it at 3 before it is used to schedule extra passes.
	 */
	private int overDrive=0;
	
	/**
	 * Shared by all movers; every lookup below is a linear scan of a copy of this list.
	 */
	private static ArrayList<Mover> allMovers = new ArrayList<Mover>();
	private MotorType type = MotorType.BOTH;
	
	/**
	 * Ops always pass. Otherwise the player must be the placer or shared by the placer's
	 * PlayerData. With no placer recorded, only ops pass.
	 */
	public boolean isAuthorized(Player p) {
		if (p.isOp()) {
			return true;
		}
		if (getPlacerUUID() != null) {
			if (getPlacerUUID().equals(p.getUniqueId().toString())) {
				return true;
			}
			
			PlayerData pd = PlayerData.getPlayerData(getPlacerUUID());
			if (pd != null) {
				return pd.isShared(p.getUniqueId());
			}

		}
		return false;
	}

	public String getPlacerUUID() {
		return placerUUID;
	}



	public void setPlacerUUID(String placerUUID) {
		this.placerUUID = placerUUID;
	}
	/**
	 * Registers the mover at once; type is reset to BOTH after any belt building.
	 */
	public Mover(Location loc) { 
		super("Server Data",TUMaths.locationString(loc).replace("/", "=="));
		location = TUMaths.locationString(loc);
		addMover(this);
		if (hasBeltMotor()) {
			buildFullBelt();
		}
		type = MotorType.BOTH;
	}
	
	/**
	 * Does nothing unless validCheck passes. Otherwise it saves, reads the I/O types and starts a
	 * timer that fires every 20 ticks from tick 0. A staged rebuild takes the place of that tick's
	 * move. The I/O types are re-read only while a player is within nearDistance.
	 */
	public void compute() {
		if (validCheck()) {
			save();
			buildMoverInfo();
			
			
			new BukkitRunnable() {

				@Override
				public void run() {
					// Stops the timer for good once the mover is removed or its block is no longer
					// a dropper.
					if (!validCheck() || removed) {
						this.cancel();
					} else {
						if (rebuildingBelt) {
							rebuildingBelt = false;
							doRebuild();
							return;
						}
						if (TUMaths.isPlayerNearby(getLocation(),MineMain.nearDistance)) {
							buildMoverInfo();
						}
						move2();
						int drive = getEffectiveDrive();
						if (drive > 0) {
							for (int i = 0; i < drive; i++) {
								// Integer division spreads the extra passes across the second:
								// drive 3 gives 20/4 = 5, so passes run at ticks 5, 10 and 15;
								// drive 1 gives one pass at tick 10.
								long delay = 20 / (drive + 1);
								Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
									public void run() {
										// A rebuild staged after scheduling skips this extra pass
										// rather than moving items onto belts that are about to be
										// wiped.
										if (validCheck() && !rebuildingBelt) {
											move2();
										}

									}
								}, delay * (i + 1));
							}

						}
					}
				}
				
				
			}.runTaskTimer(MineMain.getPlugin(), 0, 20);
			
		}
		
		
		
	}
	
	/**
	 * move2 returns early while either type is null, so this must run after clearCache before
	 * items move again.
	 */
	private void buildMoverInfo() {
		inType = MoverIOCenter.determineIOType(this,getInputLocation());
		outType = MoverIOCenter.determineIOType(this,getOutputLocation());
		// The lever flag follows the block above; the button and comparator flags are only ever
		// set to true here, so removing those blocks does not clear them.
		grabberOverride = getLocation().getBlock().getRelative(BlockFace.UP).getType().equals(Material.LEVER);
		
		if (Tag.BUTTONS.isTagged(getLocation().getBlock().getRelative(BlockFace.UP).getType())) {
			this.stackLimitOverride = true;
		}
		if (getLocation().getBlock().getRelative(BlockFace.UP).getType().equals(Material.COMPARATOR)) {
			overFlow = true;
		}
	}
	
	/**
	 * A failed check removes the mover completely: its belts, its registry entry and its save
	 * file.
	 */
	public boolean validCheck() {
		if (!isValidMover(false)) {
			removeMover();
			return false;
		}
		return true;
	}
	
	/**
	 * With no player within distantDistance and force false, it returns true without reading the
	 * block. A mover is therefore only found invalid while a player is near or when force is true.
	 */
	public boolean isValidMover(boolean force) {
		if (TUMaths.isPlayerNearby(getLocation(),MineMain.distantDistance) || force) {
			if (getLocation() != null && 
					getLocation().getBlock().getType().equals(Material.DROPPER)) {
				return true;
			}
		} else {

			return true;
		}
		return false;
	}
	
	

	
	
	
	public MoverIOCenter.DeviceIOType inType,outType;
	/**
	 * Set from a lever on top and handed to the MoverInput and MoverOutput constructors.
	 */
	private boolean grabberOverride = false;
	public boolean stackLimitOverride = false;
	private boolean overFlow = false;
	
	/**
	 * UUID string of the placer; move2 parses it with UUID.fromString for the offline check.
	 */
	private String placerUUID = null;

	/**
	 * Used by updateMotors to limit carpet-start rebuild attempts when no player is near.
	 */
	public boolean forcedCarpet = false;

	/**
	 * Moves up to a budget of single items from the input's stacks to the output, one unit at a
	 * time, checking output space for each unit.
	 */
	public void move2() {
		
		
		if (inType == null || outType == null) {
			return;
		}
		

		MoverInput in = null;
		MoverOutput out = null;
		
		// The online check runs only on seconds that are a multiple of 600. For example, at 1200
		// an offline non-op placer makes this pass do nothing; at 1201 the pass goes ahead
		// whatever the placer's status.
		if (MineMain.devicesDisableOffline) {
			if (TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 600)) {
				if (MineMain.devicesDisableOffline) {
					if (placerUUID != null) {
						OfflinePlayer player = Bukkit.getOfflinePlayer(UUID.fromString(placerUUID));
						if (!player.isOnline() && !player.isOp()) {
							return;
						}
					}
				}
			}
		}
		
		// Cached handlers are refreshed with updateInventory each pass; without caching, fresh
		// handlers are built every pass.
		if (MineMain.useMoverCaching == true) {
			if (cachedIn == null) {
				cachedIn = new MoverInput(this,inType,grabberOverride);
			}
			if (cachedOut == null) {
				cachedOut = new MoverOutput(this,outType,grabberOverride);
			}
			in = cachedIn;
			out = cachedOut;
			
			
			in.updateInventory();
			out.updateInventory();
			
		} else {
			
			in = new MoverInput(this,inType,grabberOverride);
			out = new MoverOutput(this,outType,grabberOverride);
		}
		
		if (in.getType() == null || out.getType() == null) {
			return;
		}
		
		boolean airIntake = inType.equals(MoverIOCenter.DeviceIOType.AIR);
		// Moving from or into the open world only runs with a player nearby
		if (outType.equals(MoverIOCenter.DeviceIOType.AIR) || airIntake) {
			if (MinetorioListener.isPlayerNearby2DOPT(this.getLocation(), MineMain.distantDistance) == false) {
				return;
			}
		}

		
		// The stacks come from the input handler; how they are chosen and filtered is decided
		// there.
		ArrayList<ItemStack> ins = in.getStacks();
		
		
		// Overflow mode: only move once every input slot is filled
		if (overFlow && !in.getType().equals(MoverIOCenter.DeviceIOType.AIR)) {
			for (int slot : MoverIOCenter.getInSlots(in)) {
				if (in.getInventory() == null || !TUItems.isValid(in.getInventory().getItem(slot))) {
					return;
				}
			}
		}
		
		boolean soundPlayed = false;
		// Do two belt items per gear
		int moveCount = 2 + (getGears()*2);;
		if (isMotor()) {
			if (!getMotorType().equals(MotorType.BOTH)){
				moveCount = 1;
			}
		}
		// When the output lacks space for a unit, the inner loop breaks and the next stack is
		// tried. When the budget reaches zero, the whole method returns.
		for (ItemStack stack : ins) {
			if(moveCount > 0) {
				for (int i = stack.getAmount(); i > 0; i--) {
					if (moveCount > 0) {
						if (out.hasSpace(stack, 1)) {
							// For most inputs the unit is taken before it is added to the output;
							// for AIR input the add comes first and the removal after.
							if (!airIntake) {
								in.removeStack(stack,1);
							}
							out.addStack(stack, beltToggle);
							if (airIntake) {
								in.removeStack(stack,1);
							}
							beltToggle = !beltToggle;
							moveCount--;
							
							// At most one piston sound per pass, and only when a player is within
							// 32 blocks.
							if(!soundPlayed) {
								soundPlayed=true;
								if(TUMaths.isPlayerNearby(getLocation(),32D)) {
									getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_PISTON_EXTEND, 0.1F, 1F);
								}
							}
						} else {
							break;
						}
					} else {
						return;
					}
					
					
				}
			}
			
			
		}
		
		
	}
	
	public Location getLocation() {
		if (cacheLocation == null) {
			cacheLocation = TUMaths.getStringLocation(location);
		}
		
		return cacheLocation;
	}
	
	/**
	 * With faceMod 0 this is the block behind the dropper. Otherwise the facing is stepped faceMod
	 * places through cardinalDirections. Facing NORTH with faceMod 1 gives EAST; with faceMod 2 it
	 * gives SOUTH, the same as the default.
	 */
	public Location getInputLocation() {
		if (cachedInputLocation != null) {
			return cachedInputLocation;
		}
		
		BlockFace backwardsFace = TUMaths.getOppostieFace(getFacing());
		if(this.getFaceMod() != 0) {
			backwardsFace = getOffsetBlockFace(getFacing(),getFaceMod());
		}
		cachedInputLocation = getLocation().getBlock().getRelative(backwardsFace).getLocation();
		return cachedInputLocation;
	}
	
	/**
	 * The block the dropper faces; belts start here.
	 */
	public Location getOutputLocation() {
		if (cachedOutputLocation != null) {
			return cachedOutputLocation;
		}
		
		BlockFace forwardFace = getFacing();
		cachedOutputLocation = getLocation().getBlock().getRelative(forwardFace).getLocation();
		
		return cachedOutputLocation;
	}
	
	private transient Location cachedDropLocation;
	
	/**
	 * Centre of the output block, 0.5 in from its corner on each axis.
	 */
	public Location getOutputDropLocation() {
		if (cachedDropLocation != null) {
			return cachedDropLocation;
		}
		
		BlockFace forwardFace = getFacing();
		
		cachedDropLocation = getLocation().getBlock().getRelative(forwardFace).getLocation().add(0.5,0.5,0.5);
		return cachedDropLocation;
	}
	
	
	private transient Location cachedGrabLocation;
	/**
	 * Always the block directly behind the dropper, centred; faceMod does not affect it.
	 */
	public Location getInputPickupLocation() {

		if (cachedGrabLocation != null) {
			return cachedGrabLocation;
		}
		BlockFace backwardsFace = TUMaths.getOppostieFace(getFacing());
		
		cachedGrabLocation = getLocation().getBlock().getRelative(backwardsFace).getLocation().add(0.5,0.5,0.5);
		return cachedGrabLocation;
	}

	/**
	 * Clears the facing, the input and output locations, both I/O types and both cached handlers.
	 */
	public void clearCache() {
		cachedFacing = null;
		cachedOutputLocation=null;
		cachedInputLocation=null;
		inType=null;
		outType=null;
		cachedIn=null;
		cachedOut=null;
		
	}
	private int faceMod = 0;
	public int getFaceMod() {
		return faceMod;
	}
	
	/**
	 * Cycles 0, 1, ..., 5 and back to 0. These match the offsets getOffsetBlockFace accepts, and 0
	 * means the opposite face.
	 */
	public void changeFaceMod() {
		faceMod+=1;
		if (faceMod > 5) {
			faceMod =0;
		}
	}

	
	
	
	/**
	 * The order matters: getOffsetBlockFace steps through this list by index.
	 */
	private static ArrayList<BlockFace> cardinalDirections = new ArrayList<>();

    static {
        cardinalDirections.add(BlockFace.NORTH);
        cardinalDirections.add(BlockFace.EAST);
        cardinalDirections.add(BlockFace.SOUTH);
        cardinalDirections.add(BlockFace.WEST);
        cardinalDirections.add(BlockFace.UP);
        cardinalDirections.add(BlockFace.DOWN);
    }

    /**
     * Wraps around the six faces: DOWN (index 5) with offset 1 gives (5+1)%6 = 0, NORTH. Offsets
     * outside 0..5 throw, and so does any face not in the list, such as NORTH_EAST.
     */
    public static BlockFace getOffsetBlockFace(BlockFace currentFace, int offset) {
        if (offset == 0) {
            return currentFace;
        }

        if (offset < 1 || offset > 5) {
            throw new IllegalArgumentException("Offset must be between 1 and 5");
        }

        int currentIndex = -1;

        for (int i = 0; i < cardinalDirections.size(); i++) {
            if (cardinalDirections.get(i) == currentFace) {
                currentIndex = i;
                break;
            }
        }

        if (currentIndex == -1) {
            throw new IllegalArgumentException("Invalid BlockFace provided");
        }

        int newIndex = (currentIndex + offset) % cardinalDirections.size();
        return cardinalDirections.get(newIndex);
    }

    private transient BlockFace cachedFacing = null;
	/**
	 * Casts the block's state to Dropper, so the block must still be a dropper on the first call;
	 * after that the cached face is returned until clearCache.
	 */
	public BlockFace getFacing() {
		if (cachedFacing != null) {
			return cachedFacing;
		}
		Dropper dropper = (Dropper)getLocation().getBlock().getState();
		BlockFace forwardFace = ((Directional)dropper.getBlockData()).getFacing();
		
		cachedFacing = forwardFace;
		return cachedFacing;
	}
	
	public transient ArrayList<ItemStack> cachedFilters = null;
	
	/**
	 * Every non-air item in the dropper's own inventory counts as a filter entry. The list is
	 * cached until cachedFilters is set to null.
	 */
	public ArrayList<ItemStack> getFilters(){
		if (cachedFilters != null) {
			return cachedFilters;
		}
		
		Dropper dropper = (Dropper)getLocation().getBlock().getState();
		ArrayList<ItemStack> filters = new ArrayList<ItemStack>();
		for (ItemStack item : dropper.getInventory()) {
			if (item != null && !item.getType().equals(Material.AIR)) {
				ItemStack clone = item.clone();
				clone.setAmount(1);
				filters.add(item);
			}
		}
		
		cachedFilters = filters;
		return filters;
		
	}
	
	private boolean motor=false;
	
	public boolean hasBeltMotor() {
		if (motor) {
			return true;
		}
		return false;
	}
	
	
	private boolean alternate = false;
	
	/**
	 * True only with a repeater on top set to its longest delay, 4.
	 */
	public boolean isAlternateMotor() {
		if (getLocation().getBlock().getRelative(BlockFace.UP).getType().equals(Material.REPEATER)) {
			Repeater comp = (Repeater)getLocation().getBlock().getRelative(BlockFace.UP).getBlockData();
			if (comp.getDelay() == 4) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Returns a copy, so callers can remove or rebuild belts while iterating.
	 */
	public ArrayList<Belt> getFullBelt(){
		if (fullBelts == null) {
			fullBelts = new ArrayList<Belt>();
		}
		return new ArrayList<Belt>(fullBelts);
	}
	
	/**
	 * Detaches, empties and removes each belt but does not clear fullBelts; doRebuild clears it
	 * afterwards.
	 */
	public void wipeBelt() {
		for (Belt belt : getFullBelt()) {
			belt.setMover(null);
			belt.releaseItems(false);
			belt.remove();
		}
		
	}
	
	private boolean rebuildingBelt = false;

	/**
	 * Only sets the flag; the compute timer runs doRebuild on its next tick, and a second call
	 * before then changes nothing.
	 */
	public void stageRebuild() {
		if (this.rebuildingBelt) {
			return;
		}
		this.rebuildingBelt = true;
	}
	
	
	/**
	 * Old belts are torn down and both collections cleared before retracing, then items left in
	 * the world are picked back up.
	 */
	public void doRebuild() {
		wipeBelt();
		fullBelts.clear();
		if (beltChain != null) {
			beltChain.clear();
		}
		buildFullBelt();
		reattachLooseItems();
	}
	
	/**
	 * The first belt decides the colour the rest must match. A detached belt on the output is
	 * adopted and turned to the mover's facing; plain carpet becomes a new Belt. The chain can
	 * reach 101 belts, because beltLength starts at 1 and the loop breaks only after the belt that
	 * makes it 101 has been added.
	 */
	public void buildFullBelt() {
		if (beltChain == null) {
			beltChain = new HashMap<Belt,Belt>();
		}
		ArrayList<Belt> belts = new ArrayList<Belt>();
		// Locations already in the chain; they stop the trace from looping back on itself.
		ArrayList<Location> used = new ArrayList<Location>();

		Belt belt = null;
		
		if (Belt.isDetachedBelt(getOutputLocation())) {
			belt = Belt.getBelt(getOutputLocation());
			belt.setMover(this);
			belt.setDirection(getFacing());
		} else if (Belt.isCarpet(getOutputLocation())) {
			if (Belt.isBelt(getOutputLocation())){
				belt = Belt.getBelt(getOutputLocation());

			} else {
				belt = new Belt(getOutputLocation(),getFacing(),this);
			}
		}
		
		
		
		if (belt != null) {
			belts.add(belt);
			used.add(belt.getLoc());
			int beltLength = 1;
			
			
			Material color = belt.getColor();
			belt = getNextBelt(belt,used,color);
			while (belt != null) {	
				belt.setMover(this);
				used.add(belt.getLoc());
				belts.add(belt);
				beltLength++;
				if (beltLength > 100) {
					break;
				}
				belt = getNextBelt(belt,used,color);
			}
			
			
			Belt currentBelt = null;
			
			// Links each belt to the next in list order, so beltChain follows fullBelts.
			for (Belt belt1 : new ArrayList<Belt>(belts)) {
				if (currentBelt == null) {
					currentBelt = belt1;
				} else {

					beltChain.put(currentBelt, belt1);
					currentBelt = belt1;
				}
			}
			
			if (currentBelt != null) {
				beltChain.put(currentBelt,null);
			}
			
			fullBelts = belts;
			
			
			
			
			

		}
	}
	
	/**
	 * Tries straight ahead first, then the face rotated 90, then the face rotated 270 by
	 * TUMaths.rotateBlockFace; the first match wins.
	 */
	private Belt getNextBelt(Belt currentBelt, ArrayList<Location> usedLocs,Material color) {
		BlockFace facing = currentBelt.getDirection();
		BlockFace leftFacing = TUMaths.rotateBlockFace(facing,90);
		BlockFace rightFacing = TUMaths.rotateBlockFace(facing,270);
		Block beltBlock = currentBelt.getLoc().getBlock();
		Belt next = nextBeltDirection(beltBlock, facing,usedLocs,color);
		if (next == null) {
			next = nextBeltDirection(beltBlock, leftFacing,usedLocs,color);
			if (next == null) {
				next = nextBeltDirection(beltBlock, rightFacing,usedLocs,color);
			}
		}
		return next;
	}
	
	/**
	 * Checks three heights in the given direction: the same level, one block down (only if the
	 * block above that carpet is air) and one block up (only if the block above the current belt
	 * is air). The carpet must match the colour and must not be used yet. A detached belt is
	 * adopted and given this direction; an existing belt is returned as it is; otherwise a new
	 * Belt is created.
	 */
	private Belt nextBeltDirection(Block beltBlock, BlockFace facing, ArrayList<Location> usedLocs,Material color) {
		Block from = beltBlock;

		if (Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) && !usedLocs.contains(beltBlock.getRelative(facing).getLocation()) && beltBlock.getRelative(facing).getType().equals(color)) {
			if (Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
				Belt belt = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				belt.setDirection(facing);
				return belt;
			} else {
				if (Belt.isBelt(beltBlock.getRelative(facing).getLocation())) {
					return Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				} else {
					return new Belt(beltBlock.getRelative(facing).getLocation(),facing,this);
				}
			}
			
		} 
		beltBlock = beltBlock.getRelative(BlockFace.DOWN);
		if (Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) &&beltBlock.getRelative(facing).getRelative(BlockFace.UP).getType().equals(Material.AIR) && !usedLocs.contains(beltBlock.getRelative(facing).getLocation()) && beltBlock.getRelative(facing).getType().equals(color)) {
			if (Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
				Belt belt = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				belt.setDirection(facing);
				return belt;
			} else {
				if (Belt.isBelt(beltBlock.getRelative(facing).getLocation())) {
					return Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				} else {
					return new Belt(beltBlock.getRelative(facing).getLocation(),facing,this);
				}
			}
		}
		
		beltBlock = beltBlock.getRelative(BlockFace.UP).getRelative(BlockFace.UP);
		
		if (Belt.isCarpet(beltBlock.getRelative(facing).getLocation()) &&from.getRelative(BlockFace.UP).getType().equals(Material.AIR) && !usedLocs.contains(beltBlock.getRelative(facing).getLocation()) && beltBlock.getRelative(facing).getType().equals(color)) {
			if (Belt.isDetachedBelt(beltBlock.getRelative(facing).getLocation())){
				Belt belt = Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				belt.setDirection(facing);
				return belt;
			} else {
				if (Belt.isBelt(beltBlock.getRelative(facing).getLocation())) {
					return Belt.getBelt(beltBlock.getRelative(facing).getLocation());
				} else {
					return new Belt(beltBlock.getRelative(facing).getLocation(),facing,this);
				}
			}
		} 
		
		return null;
	}
	
	public Belt getLastBelt() {
		if (fullBelts.size() > 0) {
			return fullBelts.get(fullBelts.size() -1);
		} else {
			return null;
		}
	}
	
	public void addBelt(Belt belt) {
		fullBelts.add(belt);
	}
	
	/**
	 * Runs from the last belt back to the first, so each belt tries its move after the belt ahead
	 * of it has moved. Displays are updated only once every belt has moved.
	 */
	public void moveFullBelt() {
		for (int i = fullBelts.size()-1; i >= 0 ; i--) {
			Belt belt = fullBelts.get(i);
			belt.attemptMove();
		}
		for (int i = fullBelts.size()-1; i >= 0 ; i--) {
			Belt belt = fullBelts.get(i);
			belt.updateDisplay();
		}
		
	}
	
	public void moveFirstBelt() {
		if (fullBelts.size() > 0) {
			Belt belt = fullBelts.get(0);
			belt.attemptMove();
		}
	}
	
	/**
	 * Values above 3 become 3. Zero or negative values give no extra passes, because the
	 * scheduling loops do not run.
	 */
	public int getEffectiveDrive() {
		int drive = getOverDrive();
		if (drive > 3) {
			drive = 3;
		}
		return drive;
	}

	public int getOverDrive() {
		return overDrive;
	}

	public void setOverDrive(int overDrive) {
		this.overDrive = overDrive;
	}
	
	/**
	 * With filters, a matching item returns true in whitelist mode and false in blacklist mode,
	 * and a non-match returns the opposite. With no filters, whitelist mode passes everything and
	 * blacklist mode passes nothing.
	 */
	public boolean isFilterItem(ItemStack stack) {
		ItemStack compareStack = stack.clone();
		compareStack.setAmount(1);
		

		if (getFilters().size() > 0) {

			for (ItemStack item : getFilters()) {
				if (stack.isSimilar(item)) {
					if (!isBlackList()) {
						return true;
					} else {
						return false;
					}
				}
			}
			if (!isBlackList()) {
				return false;
			} else {
				return true;
			}
		} else {

			if (!isBlackList()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public boolean hasFilters() {
		if (getFilters().size() > 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Builds the placeable item; isMover(ItemStack) recognises it by this name, the dropper type
	 * and an "Industrial Device" lore line.
	 */
	public static ItemStack getMover() {
		ItemStack stack = TUItems.createItem(Material.DROPPER, MineItems.industrialColor+""+ChatColor.BOLD + "Mover",null);
		MineItems.addDesc(stack,null);
		TUItems.addLore(stack, MineItems.descColor+"- Extracts items from containers and devices behind it.");
		TUItems.addLore(stack, MineItems.descColor+"- Only extracts from device output slots.");
		TUItems.addLore(stack, MineItems.descColor+"- Placing items inside the mover starts a whitelist.");
		TUItems.addLore(stack, MineItems.descColor+"- Only items in the whitelist will be moved.");
		TUItems.addLore(stack, MineItems.descColor+"- Otherwise all items will be moved.");
		TUItems.addLore(stack, MineItems.descColor+"- Repeater above creates a motor.");
		TUItems.addLore(stack, MineItems.descColor+"- Motors move items along connected belts.");
		TUItems.addLore(stack, MineItems.descColor+"- Lever above allows mover to grab from either side of belts.");
		
		return stack;
	}
	
	
	
	
	/**
	 * Belts are wiped before the registry entry and save file are removed; the removed flag then
	 * stops the compute timer.
	 */
	public void removeMover() {
		wipeBelt();
		allMovers.remove(this);
		this.getFile().delete();
		this.remove();
		removed = true;
	}

	private boolean removed = false;
        
        public boolean isRemoved() {
        return removed;
    }
	
	public static boolean isMover(ItemStack stack) {
		if(stack != null) {
			if ( TUItems.hasName(stack,MineItems.industrialColor+""+ChatColor.BOLD + "Mover" , false, false)) {
				if (stack.getType().equals(Material.DROPPER) && TUItems.hasLoreLineNoColor(stack, "Industrial Device")) {
					return true;
				}
			}
		}
		return false;
	}

	public static ArrayList<Mover> getMovers() {
		return new ArrayList<Mover>(allMovers);
	}
	
	/**
	 * Uses Manhattan distance, so the area checked is a diamond rather than a sphere.
	 */
	public static ArrayList<Mover> getNearbyMovers(Location loc,int distance) {
		ArrayList<Mover> movers = new ArrayList<Mover>();
		for ( Mover mover : new ArrayList<Mover>(getMovers())) {
			if (TUMaths.getManhattanDistance(loc, mover.getLocation()) <= distance) {
				movers.add(mover);
			}
		}
		return movers;
	}
	
	/**
	 * Skips movers the list already contains, so calls from both the constructor and onCreate add
	 * it only once.
	 */
	private static void addMover(Mover mover) {
		if (!allMovers.contains(mover)) {
			allMovers.add(mover);
		}
	}
	
	public static boolean isMover(Location loc) {
		for (Mover mover : getMovers()) {
			if (mover.getLocation().equals(loc)) {
				return true;
			}
		}
		return false;
	}
	public static Mover getMover(Block block) {
		return getMover(block.getLocation());
	}
	
	public static Mover getMover(Location loc) {
		for (Mover mover : getMovers()) {
			if (mover.getLocation().equals(loc)) {
				return mover;
			}
		}
		return null;
	}

	/**
	 * A motor with no belts stages a rebuild when its output is a detached belt, or when it is
	 * carpet and the forcedCarpet check passes. After the first attempt, forcedCarpet is true, so
	 * later attempts happen only with a player near. A motor with belts moves them once, then
	 * schedules getEffectiveDrive extra moves: drive 2 gives 20/3 = 6, so moves run at ticks 6 and
	 * 12.
	 */
	public static void updateMotors() {
		ArrayList<Mover> movers = Mover.getMovers();
		for (Mover mover : movers) {
			if (mover.hasBeltMotor()) {
				
				if (mover.getFullBelt().size() == 0) {
					
					if (Belt.isBelt(mover.getOutputLocation())) {
						if (Belt.isDetachedBelt(mover.getOutputLocation())) {
							mover.stageRebuild();
						}
					} else {
						
						
						if (TUMaths.isPlayerNearby(mover.getOutputLocation(), MineMain.distantDistance) || !mover.forcedCarpet) {
							mover.forcedCarpet = true;
							if (Belt.isCarpet(mover.getOutputLocation())) {
								mover.stageRebuild();
								
							}
						}
					}
				} else {
					boolean valid = fullBeltValidationCheck(mover);

					if (valid) {
						mover.moveFullBelt();
						
						long delay = 20 / (Math.max(mover.getEffectiveDrive(), 0) + 1);
						for (int i = 0; i < mover.getEffectiveDrive(); i++) {
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
								public void run() {mover.moveFullBelt();}
							}, delay * (i + 1));
						}
						
						
						
					} else {
						mover.stageRebuild();
					}
				}
			}
		}
		
	}

	/**
	 * Checked only while MineUtil.isActive holds for the mover's location. Every belt whose block
	 * type name lacks "CARPET" drops its items; the loop goes on through all belts, and one such
	 * belt makes the result false.
	 */
	public static boolean fullBeltValidationCheck(Mover mover) {
		boolean valid = true;
		if (MineUtil.isActive(mover.getLocation())) {
			for (Belt belt : mover.getFullBelt()) {
				if (!belt.getLoc().getBlock().getType().toString().contains("CARPET")) {
					belt.releaseItems(false);
					valid = false;
				}
			}
		}
		return valid;
	}

	/**
	 * Tick delay used for re-attaching items; onCreate waits one tick longer before starting
	 * compute.
	 */
	private static long beltAttachDelay = 10;
	
	/**
	 * Runs only for movers loaded from a save, and only if the block is still a dropper. It
	 * re-registers the mover, rebuilds its belt if it is a motor, reclaims loose items, and starts
	 * compute 11 ticks later.
	 */
	@Override
	public void onCreate(boolean isFirstTime) {
		if (getMotorType() == null) {
			setMotorType(MotorType.BOTH);
		}
		if (!isFirstTime) {
			validCheck();
			if (isValidMover(true)) {
				addMover(this);
				if (hasBeltMotor()) {
					buildFullBelt();
				}
				reattachLooseItems();
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			    	public void run() {
			    		compute();
			    	}
				}, beltAttachDelay + 1);
			}
		}
		
	}

	/**
	 * Goes over every Belt, not just this mover's. For each side with no display, it loads that
	 * chunk and later takes an item entity found within 0.1 blocks of the slot, moves its stack
	 * into that slot and removes the entity. Only the first nearby entity is checked.
	 */
	private void reattachLooseItems() {
		for(Belt belt : Belt.getBelts()) {
			if (belt.getLeftDisplay() == null) {
				belt.getLeftLocation().getChunk().load();
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			    	public void run() {
			    		ArrayList<Entity> ents = (ArrayList<Entity>) belt.getLeftLocation().getWorld().getNearbyEntities(belt.getLeftLocation(), 0.1D, 0.1D, 0.1D);
			    		
			    		if (ents.size() != 0) {
			    			if (ents.get(0).getType().equals(MineMain.version.getItemEntityType())) {
			    				Item item = (Item)ents.get(0);
			    				ItemStack stack = item.getItemStack().clone();
			    				belt.setLeftDisplay(null);
			    				belt.setLeftStack(stack);
			    				item.remove();
			    				belt.updateDisplay();
			    			}
			    		}
			    		
			    		
					}
				}, 10);
			}
			if (belt.getRightDisplay() == null) {
				belt.getRightLocation().getChunk().load();
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			    	public void run() {
			    		ArrayList<Entity> ents = (ArrayList<Entity>) belt.getRightLocation().getWorld().getNearbyEntities(belt.getRightLocation(), 0.1D, 0.1D, 0.1D);
			    		if (ents.size() != 0) {
			    			if (ents.get(0).getType().equals(MineMain.version.getItemEntityType())) {
			    				Item item = (Item)ents.get(0);
			    				ItemStack stack = item.getItemStack().clone();
			    				belt.setRightDisplay(null);
			    				belt.setRightStack(stack);
			    				item.remove();
			    				belt.updateDisplay();
			    			}
			    		}
					}
				}, beltAttachDelay);
			}
		}
	}

	public boolean isMotor() {
		return motor;
	}

	/**
	 * Turning the motor off tears down any belts at once.
	 */
	public void setMotor(boolean motor) {
		this.motor = motor;
		if (!motor) {
			wipeBelt();
		}
	}

	public boolean isAlternate() {
		return alternate;
	}

	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public MotorType getMotorType() {
		return type;
	}

	public void setMotorType(MotorType type) {
		this.type = type;
	}
	
	private boolean isBlackList = false;

	public boolean isBlackList() {
		return isBlackList;
	}

	public void setBlackList(boolean isBlackList) {
		this.isBlackList = isBlackList;
	}

	private int gears = 0;
	
	
	public int getGears() {
		return gears;
	}

	public void setGears(int gears) {
		this.gears = gears;
	}


	private transient Chunk inChunk = null;
	
    /**
     * Chunk of the input block, held after the first call; clearCache does not reset it.
     */
    public Chunk getInChunk() {
    	if (inChunk != null) {
    		return inChunk;
    	}
    	inChunk = getInputLocation().getChunk();
    	return inChunk;
    }
    
    
    private transient Chunk outChunk = null;
    public Chunk getOutChunk() {
    	if (outChunk != null) {
    		return outChunk;
    	}
    	outChunk = getOutputLocation().getChunk();
    	return outChunk;
    }

}
