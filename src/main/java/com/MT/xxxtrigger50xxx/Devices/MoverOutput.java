package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Mover.MotorType;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter.DeviceIOType;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Points a mover at the inventory or block it delivers into; it is a reference to another
 * location, not a physical object, and it caches the resolved inventory, except a storage
 * cart's, until the output chunk reloads.
 */
public class MoverOutput
{
	private Mover mover;
	private DeviceIOType type;
	
	private Inventory cachedInv = null;
	private ArrayList<Integer> cachedDynamicSlots = null;
	
	private boolean placeBothOverride = false;
	
	/** Chunk X,Z of the output inventory. */
	private int cX, cZ;
	
	private World world;
	/**
	 * False while the output chunk is unloaded; the cached inventory then stands in for the real
	 * one until update() copies it back.
	 */
	private boolean isPhysicalInventory = true;
	
	/**
	 * A output is more of a pointer to an inventory or block. Not a physical object.
	 */
	public MoverOutput(Mover mover, DeviceIOType outType, boolean placeBoth)
	{
		this.mover = mover;
		setType(outType);
		setPlaceBothOverride(placeBoth);
		
		world = mover.getLocation().getWorld();
		cX = mover.getOutChunk().getX();
		cZ = mover.getOutChunk().getZ();
	}
	
	public boolean isLoaded() {return world.isChunkLoaded(cX, cZ);}
	
	/** Updates the virtual inventory to the real one once the output chunk is loaded again. */
	public void updateInventory() 
	{
		// Only the two transitions act: loaded to unloaded just flips the flag, and unloaded to
		// loaded flips it back and runs update(); calls with no change do nothing.
		boolean isChunkLoaded = world.isChunkLoaded(cX, cZ);
		
		if (isChunkLoaded == false)
	    {
			if (isPhysicalInventory == true)
			{
				isPhysicalInventory = false;
				return;
			}
	    }
		
		if (isChunkLoaded == true)
		{
			if (isPhysicalInventory == false)
			{
				isPhysicalInventory = true;
				update();
				return;
			}
		}
		
	}
	
	/** Update the virtual stored output inventory to the actual inventory when its loaded. */
	private void update()
	{
		// The contents are cloned before the cache is cleared, because getInventory() only
		// resolves the real inventory again once cachedInv is null.
		ItemStack[] stacks = null;
		if (cachedInv != null) {
			stacks = cachedInv.getContents().clone();
		}
		cachedInv = null;
		
		// Way to activate the getinventory logic
		Inventory inv = getInventory();
		
		// Copy the virtual stored stacks back to the real inventory
		if (stacks != null && inv != null) {
			// Whatever was held in the cached inventory while the chunk was away overwrites the
			// real inventory's contents in full.
			inv.setContents(stacks);
		}
		
		if (this.getMover().getLocation().getBlockX() == -2083)
		{
			TUMaths.dm("Updated Output");
		}
		
		
	}
	
	/**
	 * @return the mover
	 */
	public Mover getMover()
	{
		return mover;
	}

	/**
	 * @param mover the mover to set
	 */
	public void setMover(Mover mover)
	{
		this.mover = mover;
	}
	
	/////////////////////////////////////////////////
	/// LOGICS
	
	/**
	 * Returns the cached inventory of this output, resolving it by type when nothing is cached.
	 * @return the inventory, or null if none could be found
	 */
	public Inventory getInventory()
	{
		// Once an inventory is resolved it is reused until update() clears it, so a container
		// broken or replaced at the output location is not noticed here.
		if (cachedInv != null) {
			return cachedInv;
		}
		
		// The isBlockHolderType() covers all the Block based inventory stacks
		if (type.equals(DeviceIOType.STANDARD))
		{
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.CRAFTER))
		{
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.AUTODEVICE))
		{
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.ASSEMBLER))
		{
			return cachedInv = getDeviceInventory();
		}
		else if (type.equals(DeviceIOType.TRAIN_STATION))
		{
			// The cast assumes a device at a TRAIN_STATION output is a TrainStation.
			TrainStation ts = (TrainStation)Device.getDevice(mover.getOutputLocation());
			if (ts != null)
			{
				return cachedInv = ts.getInventory();
			}
		}
		
		else if (MoverIOCenter.isBlockHolderIOType(type)) 
		{
			// Any block-holder type whose block state is not a BlockInventoryHolder falls through
			// to the checks below rather than returning here.
			BlockState state = mover.getOutputLocation().getBlock().getState();
			if (state instanceof BlockInventoryHolder)
			{
				BlockInventoryHolder holder = (BlockInventoryHolder)state;
				return cachedInv = holder.getInventory();
			}
		}
		
		if (type.equals(DeviceIOType.STORAGE_CART))
		{
			// Takes the first chest minecart found within one block on each axis. The cart is not
			// cached, so the next call searches again.
			for (Entity ent : mover.getOutputLocation().getWorld().getNearbyEntities(mover.getOutputLocation(), 1, 1, 1))
			{
				if (ent.getType().equals(MineMain.version.getMinecartChestEntityType()))
				{
					StorageMinecart sm = (StorageMinecart)ent;
					return sm.getInventory();
				}
			}
			return null;
		}
		else
		{
			// Electric Furnace
			Device device = Device.getDevice(mover.getOutputLocation());
			if (device instanceof ElectricFurnace)
			{
				ElectricFurnace ef = (ElectricFurnace) device;
				return cachedInv = ef.getActiveInventory();
			}
		}
		
		cachedInv = null;
		return null;
	}
	
	private Inventory getDeviceInventory()
	{
		Device device = Device.getDevice(mover.getOutputLocation());
		return device == null ? null : device.getInventory();
	}
	
	/**
	 * Shared by every output and cleared at the start of each use; it holds only the occupied slot
	 * stacks for one hasSpace call.
	 */
	private static ArrayList<ItemStack> actualStacks = new ArrayList<>(100);
	
	/**
	 * Returns true if the output has space for the specific item.
	 * ItemStack checking is used for extra inventory types.
	 */
	public boolean hasSpace(ItemStack itemToAdd, int amount)
	{
		// There is always space for the air pseudo-output
		if (this.getType().equals(DeviceIOType.AIR)) {
			return true;
		}
		
		if (this.getType().equals(DeviceIOType.BELT))
		{
			return hasSpaceBelt();
		}
		
		
		Inventory inv = this.getInventory();
		if (inv == null) return false;
		
		// Only the slots the IO center picks for this item are checked, not the whole inventory.
		ArrayList<Integer> slots = MoverIOCenter.getDynamicSlots(itemToAdd, this);
		
		ItemStack checkStack = itemToAdd;
		
		// Tool correction.
		Material checkType = checkStack.getType();
		boolean toolChecking = false;
		if (MineUtil.isTool(checkType))
		{
			toolChecking = true;
			ItemMeta meta = checkStack.getItemMeta();
			if (meta instanceof Damageable)
			{
				Damageable dmg = (Damageable)meta;
				// Damaged tools are compared as if they had no damage, so a worn tool still counts
				// as the same item as a stored one; the clone leaves the caller's stack unchanged.
				if (dmg.getDamage() > 0)
				{
					dmg.setDamage(0);
					checkStack = itemToAdd.clone();
					checkStack.setItemMeta(dmg);
				}
			}
		}
		
		// CHECK IF ITS FULL
		int stackSize = 0;
		// Without the override, the per-mover cap from MineUtil is used for this material and IO
		// type; with it, the material's vanilla maximum applies.
		if (!getMover().stackLimitOverride)
		{
			stackSize = getMaxStackSize(itemToAdd, getType());
		}
		else
		{
			stackSize = itemToAdd.getType().getMaxStackSize();
		}
		
		
		HashMap<Integer,ItemStack> invSlotStacks = new HashMap<Integer,ItemStack>();
		
		// Override check - If its a container device type then it ignores the full stack check
		if (!MoverIOCenter.isContainer(this.getType()) && !getMover().stackLimitOverride)
		{
			int amountStored = 0;
			for (int slot : slots)
			{
				ItemStack stack = inv.getItem(slot);
				invSlotStacks.put(slot, stack);
				
				if (toolChecking && stack != null && MineUtil.isTool(checkType))
				{
					ItemMeta meta = stack.getItemMeta();
					if (meta instanceof Damageable)
					{
						Damageable dmg = (Damageable)meta;
						if (dmg.getDamage() > 0)
						{
							stack = stack.clone();
							dmg.setDamage(0);
							stack.setItemMeta(dmg);
						}
					}
				}
				
				if (TUItems.isValid(stack))
				{
					if (stack.getType().equals(checkType) && stack.isSimilar(checkStack))
					{
						amountStored += stack.getAmount();
						if (amountStored >= stackSize) return false;
					}
				}
			}
			if (amountStored >= stackSize) return false;
		}
		
		else 
		{
			// Container mode get the stacks
			for (int slot : slots)
			{
				invSlotStacks.put(slot, inv.getItem(slot));
			}
		}
		
		int freeSpace = 0;
		int requiredSpace = amount;
		
		// Calculate free space	
		actualStacks.clear();
		for (int slot : slots)
		{
			ItemStack i = invSlotStacks.get(slot);
			if (i == null)
			{
				// An empty slot counts as a full stack of room, so one free slot is enough for any
				// amount up to stackSize.
				freeSpace += stackSize;
				if (freeSpace >= requiredSpace)
				{
					return true;
				}
			}
			else 
			{
				// Copy of array cleared each check.
				actualStacks.add(i);
			}
		}
		
		for (ItemStack aStack : actualStacks)
		{
			if (aStack.getType().equals(checkType) && aStack.isSimilar(checkStack))
			{
				// Partly filled matching stacks add their remaining room; with stackSize 64 and a
				// stack of 60, that adds 4.
				freeSpace += stackSize - aStack.getAmount();
				if (freeSpace >= requiredSpace)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/** Each MoverOutput { } gets its own hashmap. Stores cached the material stack size for performance access. */
	private HashMap<Material, Integer> maxStackSizes = new HashMap<Material, Integer>();
	/**
	 * The cache key is the material alone, so the first type passed for a material decides the
	 * size cached for it in this output.
	 */
	private int getMaxStackSize(ItemStack itemToAdd, DeviceIOType type)
	{
		Material matType = itemToAdd.getType();
		if (maxStackSizes.containsKey(matType)) {
			return maxStackSizes.get(matType);
		}
		else {
			int stackSize = MineUtil.getMoverMaxStackSize(matType, type);
			maxStackSizes.put(matType, stackSize);
			return stackSize;
		}
	}
	
	/**
	 * Take a readed belt for adding new items and check if it supports both slots, or a specific slot.
	 */
	private boolean hasSpaceBelt()
	{
		Belt belt = Belt.getBelt(mover.getOutputLocation());
		if (belt != null)
		{
			ItemStack leftStack = belt.getLeftStack();
			ItemStack rightStack = belt.getRightStack();
			
			
			// Returns true only if at least one belt side is empty and the mover's rules allow
			// that side; a full belt or a missing belt is false.
			if (leftStack == null || rightStack == null)
			{
				// Same direction belt
				if (!isInserter(belt))
				{
					// Toggle check
					boolean hasMotor = mover.hasBeltMotor();
					// An alternate motor takes the side chosen by beltToggle; if that side is full
					// it falls through to the motor-type checks below.
					if (hasMotor && mover.isAlternateMotor())
					{
						if (mover.beltToggle)
						{
							if (rightStack == null) {
								return true;
							}
						}
						else
						{
							if (leftStack == null) {
								return true;
							}
						}
					}
					
					
					MotorType mtype = mover.getMotorType();
					
					// Does this mover have a belt motor for a specific side
					if (hasMotor && mtype.equals(MotorType.LEFT))
					{
						if (leftStack == null) {
							return true;
						}
						else {
							return false;
						}
					}
					else if (hasMotor && mtype.equals(MotorType.RIGHT))
					{
						if (rightStack == null) {
							return true;
						}
						else {
							return false;
						}
					}
					
					// No side specific motor, either slot will do
					else
					{
						if (rightStack == null || leftStack == null)
						{
							return true;
						}
					}
					
				}
				
				// Inserter input
				else
				{
					// Pick the belt side closest to the mover
					Location center = TUMaths.centerLocation(mover.getLocation(), 0);
					
					// Compares squared distances from the mover's center to each belt side and
					// picks the nearer one; on a tie the right side is checked first.
					if (center.distanceSquared(belt.getLeftLocation()) < center.distanceSquared(belt.getRightLocation()))
					{
						// Check left
						if (leftStack == null)
						{
							return true;
						}
						else if (isPlaceBothOverride() && rightStack == null)
						{
							return true;
						}
						else
						{
							// Overrides fail
						}
					}
					else
					{
						// Check right
						if (rightStack == null)
						{
							return true;
						}
						else if (isPlaceBothOverride() && leftStack == null)
						{
							return true;
						}
						else
						{
							// Overrides fail
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * @param belt
	 * @return true if the belt runs in a different direction than the mover faces
	 */
	private boolean isInserter(Belt belt)
	{
		boolean isInserter = false;
		// Checking if the direction is not the same
		if (!belt.getDirection().equals(getMover().getFacing()))
		{
			isInserter = true;
		}
		return isInserter;
	}
	
	// Puts one item of the stack into this output
	public void addStack(ItemStack stack, boolean toggle)
	{
		// Exactly one item is added per call whatever the stack amount; AIR drops it with zero
		// velocity so it does not scatter.
		if (this.getType().equals(DeviceIOType.AIR))
		{
			Location out = getMover().getOutputDropLocation();
			
			ItemStack dropStack = stack.clone();
			dropStack.setAmount(1);
			Item item = out.getWorld().dropItem(out, dropStack);
			item.setVelocity(new Vector());
			
			if (MinetorioListener.isPlayerNearbyOPT(out, 16)) {
				out.getWorld().playSound(out, Sound.BLOCK_DISPENSER_DISPENSE, 1, 1);
			}
			
			return;
		}
		else if (this.getType().equals(DeviceIOType.BELT))
		{
			Belt belt = null;
			// If the output is not a belt, belt stays null and the calls below would fail, so
			// callers must confirm space with hasSpace first.
			if (Belt.isBelt(mover.getOutputLocation())) {
				belt = Belt.getBelt(mover.getOutputLocation());
			}
			
			ItemStack beltStack = stack.clone();
			beltStack.setAmount(1);
			
			if (!isInserter(belt))
			{
				// Belt motors
				if (mover.hasBeltMotor())
				{
					// Motors Left/Right
					if (mover.getMotorType().equals(MotorType.LEFT))
					{
						// Check left
						if (belt.getLeftStack() == null)
						{
							belt.setLeftStack(beltStack);
							belt.updateBelt();
						}
						return;
					}
					else if (mover.getMotorType().equals(MotorType.RIGHT))
					{
						// Check right
						if (belt.getRightStack() == null)
						{
							belt.setRightStack(beltStack);
							belt.updateBelt();
						}
						return;
					}
					
					else // No Motor TYPE specified
					{
						
						// With a motor but no side given, toggle picks which side is tried first;
						// the other side is the fallback.
						if (toggle)
						{
							// Check right
							if (belt.getRightStack() == null)
							{
								belt.setRightStack(beltStack);
								belt.updateBelt();
							}
							// Check left
							else if (belt.getLeftStack() == null)
							{
								belt.setLeftStack(beltStack);
								belt.updateBelt();
							}
						}
						else
						{
							// Check left
							if (belt.getLeftStack() == null)
							{
								belt.setLeftStack(beltStack);
								belt.updateBelt();
							}
							// Check right
							else if (belt.getRightStack() == null)
							{
								belt.setRightStack(beltStack);
								belt.updateBelt();
							}
						}
						
					}
					
					return;
				}
				
				// What about manual inserters. Lets ignore motor type again.
				else
				{
					
					// Always right priority
					// Check right
					if (belt.getRightStack() == null)
					{
						belt.setRightStack(beltStack);
						belt.updateBelt();
					}
					// Check left
					else if (belt.getLeftStack() == null)
					{
						belt.setLeftStack(beltStack);
						belt.updateBelt();
					}
					return;
				}
				
				
			}
			// Inserter input
			else
			{
				// Pick the belt side closest to the mover
				Location center = TUMaths.centerLocation(mover.getLocation(), 0);
				
				if (center.distanceSquared(belt.getLeftLocation()) < center.distanceSquared(belt.getRightLocation()))
				{
					// Check left
					if (belt.getLeftStack() == null)
					{
						belt.setLeftStack(beltStack);
						belt.updateBelt();
					}
					else if (isPlaceBothOverride() && belt.getRightStack() == null)
					{
						belt.setRightStack(beltStack);
						belt.updateBelt();
					}
					else
					{
						// Overrides fail
					}
				}
				else
				{
					// Check right
					if (belt.getRightStack() == null)
					{
						belt.setRightStack(beltStack);
						belt.updateBelt();
					}					
					else if (isPlaceBothOverride() && belt.getLeftStack() == null)
					{
						belt.setLeftStack(beltStack);
						belt.updateBelt();
					}
					else
					{
						// Overrides fail
					}
				}
				
			
			
			}
			return;
		}
		
		
		int stackSize = stack.getType().getMaxStackSize();
		
		if (!getMover().stackLimitOverride)
		{
			if (this.getType().equals(DeviceIOType.CRAFTER) || this.getType().equals(DeviceIOType.AUTODEVICE)) {
				// Crafter and autodevice slots take one eighth of the stack size; 64 gives 8,
				// while 16 or 1 give 2 or 0. Zero is not negative, so the next line leaves it as 0
				// and no stack can then grow.
				stackSize = (int) Math.floor(stackSize/8);
				if (stackSize < 0) stackSize = 1;
			}
		}
		
		Inventory inv = this.getInventory();
		for (int slot : MoverIOCenter.getDynamicSlots(stack, this))
		{
			// The first empty slot takes the item before later partial stacks are tried, so slot
			// order decides where items go.
			if (!TUItems.isValid(inv.getItem(slot)))
			{
				ItemStack newStack = stack.clone();
				newStack.setAmount(1);
				inv.setItem(slot, newStack);
				break;
			}
			
			ItemStack invStack = inv.getItem(slot);
			if (stack.isSimilar(invStack) && invStack.getAmount() < stackSize) // Also check max stack size
			{
				invStack.setAmount(invStack.getAmount()+1);
				inv.setItem(slot, invStack);
				break;
			}
		}		
	}
	
	
	
	/////////////////////////////////////////////////
	/// Getters and Setters
	
	public DeviceIOType getType() {
		return type;
	}

	public void setType(DeviceIOType type) {
		this.type = type;
	}
	
	/**
	 * Sets the cached dynamic slots, null clears them.
	 */
	public void setCachedDynamicSlot(ArrayList<Integer> slots)
	{
		cachedDynamicSlots = slots;
	}
	
	/**
	 * @return the cached dynamic slots, or null if none are cached
	 */
	public ArrayList<Integer> getCachedDynamicSlots() {
		if (cachedDynamicSlots == null) {
			return null;
		}
		else {
			return cachedDynamicSlots;
		}
	}


	public boolean isPlaceBothOverride() {
		return placeBothOverride;
	}

	public void setPlaceBothOverride(boolean grabBothOverride) {
		this.placeBothOverride = grabBothOverride;
	}
}
