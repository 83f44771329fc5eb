/*
 * Supplies a Mover with items from the place it pulls from: loose item entities near the pickup
 * spot, the two lanes of a belt, or an inventory found at the input location. getStacks offers
 * candidate stacks, filtered by the mover's filters where it has any, and removeStack then takes
 * the chosen item from the same source, so both work off the same type and input location.
 * Inventory lookups are cached; updateInventory watches the mover's chunk and, when it becomes
 * loaded again, drops the cache, finds the inventory afresh and writes the saved contents into it.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter.DeviceIOType;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MoverInput {
	private Mover mover;
	private DeviceIOType type;
	/**
	 * Being transient keeps this out of serialized state; getInventory fills it on demand and
	 * update clears it.
	 */
	private transient Inventory cachedInv = null;
	/**
	 * When true, belt reads use the wider vertical reach and removal may clear either lane, as if
	 * the mover faced up or down.
	 */
	private boolean grabBothOverride = false;
	
	/**
	 * Chunk coordinates of the mover, read once at construction and used for the loaded-chunk
	 * checks.
	 */
	private int cX;
	private int cZ;
	private World world;
	/**
	 * Records whether the chunk was loaded at the last updateInventory call, so only the
	 * unloaded-to-loaded change triggers update.
	 */
	private boolean isPhysicalInventory = true;
	
	public MoverInput(Mover mover, DeviceIOType type, boolean grabBoth) {
		setMover(mover);
		setType(type);
		setGrabBothOverride(grabBoth);
		
		world = mover.getLocation().getWorld();
		
		cX = mover.getInChunk().getX();
		cZ = mover.getInChunk().getZ();
		
		// This first lookup fills the cache; when something is found, update runs once straight
		// away.
		Inventory inv = getInventory();
		if (inv != null) {
			update();
		}
	}
	
	public boolean isLoaded() {
		return world.isChunkLoaded(cX, cZ);
	}
	
	/**
	 * Meant to be called repeatedly: going unloaded only clears the flag, and coming back loaded
	 * runs update. Example: loaded, unloaded, loaded calls update exactly once.
	 */
	public void updateInventory() {
		boolean isChunkLoaded = world.isChunkLoaded(cX, cZ);
		if (!isChunkLoaded && isPhysicalInventory) {
			isPhysicalInventory = false;
		}
		if (isChunkLoaded && !isPhysicalInventory) {
			isPhysicalInventory = true;
			update();
		}
	}
	
	/**
	 * Saves a clone of the cached contents array, clears the cache so getInventory looks the
	 * source up again, then writes the saved contents into the new inventory. Nothing is copied
	 * when there was no cache or nothing is found now.
	 */
	private void update() {
		
		ItemStack[] stacks = null;
		if (cachedInv != null) {
			stacks = cachedInv.getContents().clone();
		}
		
		cachedInv = null;
		Inventory inv = getInventory();
		
		if (stacks != null && inv != null) {
			inv.setContents(stacks);
		}
		
		if (getMover().getLocation().getBlockX() == -2083) {
			TUMaths.dm("Updated input");
		}
	}

	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	public DeviceIOType getType() {
		return type;
	}

	public void setType(DeviceIOType type) {
		this.type = type;
	}
	
	/**
	 * Order matters: device types are tried first, then storage carts, then an electric furnace at
	 * the input, and block holders last. The first match is cached, except a storage cart's, which
	 * is looked up on every call. Returns null when nothing fits, so callers check for null.
	 */
	public Inventory getInventory() {
		if (cachedInv != null) {
			return cachedInv;
		}
		if (type.equals(DeviceIOType.STANDARD)) {
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.CRAFTER)) {
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.AUTODEVICE)) {
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.ASSEMBLER)) {
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.TRAIN_STATION)) {
			// The cast assumes the device at the input is a TrainStation; when none is found, the
			// code falls through to the furnace and block-holder checks.
			TrainStation ts = (TrainStation) Device.getDevice(mover.getInputLocation());
			if (ts != null) {
				return cachedInv = ts.getInventory();
			}
		}
		if (type.equals(DeviceIOType.STORAGE_CART)) {
			// Searches one block in each direction around the input; the first chest minecart
			// found is used.
			for (Entity ent : mover.getInputLocation().getWorld().getNearbyEntities(mover.getInputLocation(), 1, 1, 1)) {
				if (ent.getType().equals(MineMain.version.getMinecartChestEntityType())) {
					StorageMinecart sm = (StorageMinecart) ent;
					return sm.getInventory();
				}
			}
		}
		// Reached for any type not returned above, so an electric furnace at the input supplies
		// its active inventory whatever the type.
		Device device = Device.getDevice(mover.getInputLocation());
		if (device instanceof ElectricFurnace ef) {
			return cachedInv = ef.getActiveInventory();
		}
		
		if (MoverIOCenter.isBlockHolderIOType(type) == true) {
			BlockState state = mover.getInputLocation().getBlock().getState();
			if (state instanceof BlockInventoryHolder bih) {
				Inventory inv = bih.getInventory();
				if (inv instanceof DoubleChestInventory dci) {
					return cachedInv = dci;
				}
				return cachedInv = inv;
			}
			
		}
		return null;
	}
	
	private Inventory getDeviceInventory() {
		Device device = Device.getDevice(mover.getInputLocation());
		// Null when no device is registered at the input location.
		return device == null ? null : device.getInventory();
	}
	
	/**
	 * Zero means unknown, so a missing or empty inventory is looked up again on each call; once a
	 * nonzero size is stored it is never refreshed, even after update finds a new inventory.
	 */
	private int invSize = 0;
	public int getInventorySize() {		
		if (invSize != 0) {
			return invSize;
		}
		if (getInventory() != null) {
			invSize = getInventory().getSize();
		}
		return invSize;
	}
	
	/**
	 * Example: a belt moving NORTH under a mover facing EAST counts as a grabber, so removeStack
	 * clears only the nearer lane.
	 */
	private boolean isGrabber(Belt belt) {
		boolean isGrabber = false;
		if (belt.getDirection().equals(getMover().getFacing()) == false) {
			isGrabber = true;
		}
		return isGrabber;
	}
	
	/**
	 * Passed to getNearbyEntities so only dropped item entities are returned.
	 */
	private static Predicate<Entity> itemFilter = (entity) -> {
		if (entity instanceof Item) {
			return true;
		}
		return false;
	};
	
	/**
	 * The mover's block center, computed on first belt read and then reused.
	 */
	private Location centerCache = null;
	
	public ArrayList<ItemStack> getStacks() {
		ArrayList<ItemStack> stacks = new ArrayList<>();
		// Looks half a block around the pickup spot and returns at most one stack: the first item
		// not tagged "NO PICKUP" and, when EliteMobs is in use, not tagged "betterdrops_ignore".
		// Filters are not applied here.
		if (getType().equals(DeviceIOType.AIR)) {
			Location loc = getMover().getInputPickupLocation();
			for (Entity entity : loc.getWorld().getNearbyEntities(loc, .5, .5, .5, itemFilter)) {
				Item item = (Item) entity;
				
				if (item.hasMetadata("NO PICKUP") == false &&
						((MineMain.usingEliteMobs == false) || ((MineMain.usingEliteMobs == true) && (item.hasMetadata("betterdrops_ignore") == false)))) {
					
					stacks.add(item.getItemStack());
					break;
				}
			}
			
		}
		else if (getType().equals(DeviceIOType.BELT)) {
			
			Belt belt = Belt.getBelt(mover.getInputLocation());
			if (belt == null) {
				return stacks;
			}
			// Facing up or down, or the override, widens the reach from the mover's center to a
			// lane from 1.08 to 1.33 blocks.
			boolean isVertical = false;
			if (mover.getFacing().equals(BlockFace.DOWN) || mover.getFacing().equals(BlockFace.UP) || isGrabBothOverride()) {
				isVertical = true;
			}
			
			ItemStack rightStack = belt.getRightStack();
			if (rightStack != null) {
				if (centerCache == null) {
					centerCache = TUMaths.centerLocation(mover.getLocation(), 0);
				}
				Location center = centerCache;
				// Example: a right lane 1.2 blocks from the center is accepted only when
				// isVertical is true.
				if ((center.distance(belt.getRightLocation()) <= 1.08) || (isVertical && center.distance(belt.getRightLocation()) <= 1.33)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(rightStack)) {
							stacks.add(rightStack);
						}
					}
					else {
						stacks.add(rightStack);
					}
				}
			}
			ItemStack leftStack = belt.getLeftStack();
			if (leftStack != null) {
				if (centerCache == null) {
					centerCache = TUMaths.centerLocation(mover.getLocation(), 0);
				}
				Location center = centerCache;
				if ((center.distance(belt.getLeftLocation()) <= 1.08) || (isVertical && center.distance(belt.getLeftLocation()) <= 1.33)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(leftStack)) {
							stacks.add(leftStack);
						}
					}
					else {
						stacks.add(leftStack);
					}
				}
			}
			
			
		}
		else {
			// Returns no stacks when no inventory is found.
			Inventory inv = getInventory();
			if (inv == null) {
				return stacks;
			}
			int invSize = inv.getSize();
			
			
			// Only the slots MoverIOCenter chooses for this input are read; slots at or past the
			// inventory's size are skipped.
			for (int slot : MoverIOCenter.getInSlots(this)) {
				if (slot >= invSize) {
					continue;
				}
				ItemStack slotStack = inv.getItem(slot);
				if (TUItems.isValid(slotStack)) {
					if (mover.hasFilters()) {
						if (mover.isFilterItem(slotStack)) {
							stacks.add(slotStack);
						}
					}
					else {
						stacks.add(slotStack);
					}
				}
			}
			
			
		}
		return stacks;
	}
	
	public void removeStack(ItemStack item, int amount) {

		if (getType().equals(DeviceIOType.AIR)) {
			// The amount argument is not used here; the given item stack itself is lowered by one.
			item.setAmount(item.getAmount() - 1);
		}
		else if (getType().equals(DeviceIOType.BELT)) {
			
			Belt belt = Belt.getBelt(mover.getInputLocation());
			boolean isGrabber = isGrabber(belt);
			boolean isVertical = false;
			if (mover.getFacing().equals(BlockFace.DOWN) || mover.getFacing().equals(BlockFace.UP) || isGrabBothOverride()) {
				isVertical = true;
			}
			// A grabber takes only the lane nearer the mover's center; on equal distances the
			// right lane is chosen.
			boolean grabLeft = false, grabRight = false;
			if (isGrabber) {
				Location center = TUMaths.centerLocation(mover.getLocation(), 0);
				if (center.distance(belt.getLeftLocation()) < center.distance(belt.getRightLocation())) {
					grabLeft = true;
				}
				else {
					grabRight = true;
				}
			}
			
			// check left
			ItemStack leftStack = belt.getLeftStack();
			if (leftStack != null) {
				// Left is checked first and returns on a match, so at most one lane is cleared per
				// call. A vertical mover ignores the grabber's lane choice, and the whole lane
				// stack is cleared.
				if (((isGrabber == false) || (isGrabber && grabLeft)) && leftStack.isSimilar(item)) {
					belt.setLeftStack(null);
					return;
				}
				else {
					if (isVertical && leftStack.isSimilar(item)) {
						belt.setLeftStack(null);
						return;
					}
				}
			}
			
			// check right
			ItemStack rightStack = belt.getRightStack();
			if (rightStack != null) {
				if (((isGrabber == false) || (isGrabber && grabRight)) && rightStack.isSimilar(item)) {
					belt.setRightStack(null);
				}
				else {
					if (isVertical && rightStack.isSimilar(item)) {
						belt.setRightStack(null);
					}
				}
			}
			
			
		}
		else {
			
			Inventory inventory = getInventory();
			// Comparing single-item clones makes equals ignore stack size, so any slot holding the
			// same item and meta matches.
			ItemStack removeItem = item.clone();
			removeItem.setAmount(1);
			
			
			
			// Slots are drained in getInSlots order until amount reaches zero. Example: amount 10
			// with matches of 4 and 20 empties the first slot (6 left) and leaves 14 in the
			// second.
			for (int i : MoverIOCenter.getInSlots(this)) {
				if (amount <= 0) {
					break;
				}
				if ((inventory.getItem(i) != null) && (inventory.getItem(i).getType().equals(Material.AIR) == false)) {
					ItemStack comparingItem = inventory.getItem(i).clone();
					comparingItem.setAmount(1);
					
					if (comparingItem.equals(removeItem)) {
						// it's the stack we want to remove from
						int amountInStack = inventory.getItem(i).getAmount();
						if (amountInStack > amount) {
							ItemStack newItem = inventory.getItem(i);
							newItem.setAmount(amountInStack - amount);
							inventory.setItem(i, newItem);
							amount = 0;
						}
						else {
							amount -= amountInStack;
							inventory.setItem(i, new ItemStack(Material.AIR));
						}
					}
				}
			}
			
		}
		
	}
	

	public boolean isGrabBothOverride() {
		return grabBothOverride;
	}

	public void setGrabBothOverride(boolean grabBothOverride) {
		this.grabBothOverride = grabBothOverride;
	}
}
