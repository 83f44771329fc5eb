/*
 * Classifies the block a mover touches as a DeviceIOType and lists the inventory slots a mover
 * pulls from (getInSlots) or may put a given item into (getDynamicSlots). determineIOType checks a
 * registered Device first and falls back to the block's material. getInSlots caches its result per
 * type in a static map shared by all movers, except for furnace-like and STANDARD types, which
 * depend on the current block and device. getDynamicSlots stores its result on the MoverOutput and
 * reuses it, except for furnace-like types, whose slots depend on the sample item.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlastFurnace;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.ItemStack;

public class MoverIOCenter {
	/**
	 * Order matters: a device name containing both Crafter and Auto yields CRAFTER. A non-air
	 * block that matches nothing gives null. Plain AIR gives AIR, and DOUBLE_CHEST and COMPOSTER
	 * are never returned here.
	 */
	public static DeviceIOType determineIOType(Mover mover, Location location) {
		Material type = location.getBlock().getType();
		if(!type.equals(Material.AIR)) {
			Device device = Device.getDevice(location);
			if(device!=null) {
				if(device.standardMoverBehavior) {
					return DeviceIOType.STANDARD;
				}
				if(device.deviceName.contains("Crafter")) {
					return DeviceIOType.CRAFTER;
				}
				if(device.deviceName.contains("Item Forge")) {
					return DeviceIOType.CRAFTER;
				}
				if(device.deviceName.contains("Auto") || device.isUsingAutoUI()) {
					return DeviceIOType.AUTODEVICE;
				}
				if(device.deviceName.contains("Basic Assembler") || device.deviceName.contains("Advanced Assembler")) {
					return DeviceIOType.ASSEMBLER;
				}
				if(device.deviceName.contains("Train Station")) {
					return DeviceIOType.TRAIN_STATION;
				}
			}
			if(type.equals(Material.FURNACE)) {
				return DeviceIOType.FURNACE;
			}
			if(type.equals(Material.BLAST_FURNACE)) {
				return DeviceIOType.BLAST_FURNACE;
			}
			if(type.equals(Material.SMOKER)) {
				return DeviceIOType.SMOKER;
			}
			if(type.equals(Material.CHEST)) {
				return DeviceIOType.CHEST;
			}
			if(type.equals(Material.TRAPPED_CHEST)) {
				return DeviceIOType.TRAPPED_CHEST;
			}
			if(type.equals(Material.BARREL)) {
				return DeviceIOType.BARREL;
			}
			if(type.equals(Material.HOPPER)) {
				return DeviceIOType.HOPPER;
			}
			if(type.equals(Material.DISPENSER)||(type.equals(Material.DROPPER))) {
				return DeviceIOType.DISPENSER;
			}
			// Any carpet color counts as a belt, and any material whose name contains RAIL counts
			// as a storage cart spot.
			if(type.toString().contains("CARPET")) {
				return DeviceIOType.BELT;
			}
			if(type.toString().contains("RAIL")){
				return DeviceIOType.STORAGE_CART;
			}
			return null;
		}
		
		return DeviceIOType.AIR;
	}
	
	/**
	 * Sets stored here are returned as the same instances, so a caller that modifies one changes
	 * every later result for that type.
	 */
	private static HashMap<DeviceIOType,HashSet<Integer>> slotCache = new HashMap<DeviceIOType,HashSet<Integer>>();
	
	//furnace-like and standard device results are not cached
	public static HashSet<Integer> getInSlots(MoverInput mi) {
		if(slotCache.containsKey(mi.getType())) {
			return slotCache.get(mi.getType());
		}
		HashSet<Integer> slots = new HashSet<Integer>();
		
		if((mi.getType().equals(DeviceIOType.CHEST)||(mi.getType().equals(DeviceIOType.DOUBLE_CHEST)))||(mi.getType().equals(DeviceIOType.TRAPPED_CHEST))||(mi.getType().equals(DeviceIOType.BARREL))||(mi.getType().equals(DeviceIOType.HOPPER))||(mi.getType().equals(DeviceIOType.STORAGE_CART))) {
			int containerSize=26;
			if(mi.getType().equals(DeviceIOType.HOPPER)){
				containerSize=4;
			}
			if(mi.getType().equals(DeviceIOType.DOUBLE_CHEST) || mi.getType().equals(DeviceIOType.CHEST)){
				containerSize=53;
			}
			// The bound is inclusive, so containerSize is the last index: 26 gives slots 0 to 26
			// (27 slots), a hopper 0 to 4, and a chest or double chest 0 to 53.
			for(int x=0;x<=containerSize;x++){
				slots.add(x);
			}
		}
		if(mi.getType().equals(DeviceIOType.TRAIN_STATION)) {
			for(int i=18; i<=53; i++) {
				slots.add(i);
			}
		}
		if(mi.getType().equals(DeviceIOType.STANDARD)) {
			Device d = Device.getDevice(mi.getMover().getInputLocation());
			if(d != null) {
				slots.addAll(d.getInSlots());
			}
		}
		if((mi.getType().equals(DeviceIOType.FURNACE))) {
			boolean useDefault = true;
			Device dev = Device.getDevice(mi.getMover().getInputLocation());
			if(dev != null) {
				// Generators and boilers built on a furnace expose only slot 1.
				if(dev instanceof CombustionGenerator) {
					slots.add(1);
					useDefault = false;
				} else if(dev instanceof Boiler) {
					slots.add(1);
					useDefault = false;
				}
			}
			if(useDefault) {
				if(mi.isLoaded()){
			        // When the mover also outputs to a furnace, all three slots are readable.
			        // Otherwise only slot 2 is, plus slot 1 while it holds a bucket.
			        if (mi.getType().equals(mi.getMover().outType)) {
			            slots.add(0);
			            slots.add(1);
			            slots.add(2);
			            return slots;
			          }
			          slots.add(2);
			          Furnace f = (Furnace)mi.getMover().getInputLocation().getBlock().getState();
			          if ((TUItems.isValid(f.getInventory().getItem(1))) && (f.getInventory().getItem(1).getType().equals(Material.BUCKET))) {
			            slots.add(1);
			          }
				}
			}
		}
		if((mi.getType().equals(DeviceIOType.BLAST_FURNACE))) {
			Device dev = Device.getDevice(mi.getMover().getInputLocation());
			if(dev != null) {
				if(dev instanceof PetroleumEngine) {
					// A blast furnace acting as a PetroleumEngine yields no slots.
					return slots;
				}
			}
			
			if(mi.isLoaded()){
		        if (mi.getType().equals(mi.getMover().outType)) {
		            slots.add(0);
		            slots.add(1);
		            slots.add(2);
		            return slots;
		          }
		          BlastFurnace f = (BlastFurnace)mi.getMover().getInputLocation().getBlock().getState();
		          if ((TUItems.isValid(f.getInventory().getItem(1))) && (f.getInventory().getItem(1).getType().equals(Material.BUCKET))) {
		            slots.add(1);
		          }
			}
		}
		// Blast furnaces also pass through here, so one that is not loaded still gets slot 2
		// through this block.
		if(mi.getType().equals(DeviceIOType.SMOKER)||(mi.getType().equals(DeviceIOType.BLAST_FURNACE))) {
			
	        if (mi.getType().equals(mi.getMover().outType)) {
	            slots.add(0);
	            slots.add(1);
	            slots.add(2);
	            return slots;
	          }
	        slots.add(2);
		}
		if((mi.getType().equals(DeviceIOType.CRAFTER))||(mi.getType().equals(DeviceIOType.ASSEMBLER))) {
			slots.add(15);
			slots.add(16);
			slots.add(17);
		}
		if(mi.getType().equals(DeviceIOType.AUTODEVICE)) {
			for(int i=18; i<=26; i++) {
				slots.add(i);
			}
		}
		if(mi.getType().equals(DeviceIOType.DISPENSER)) {
			for(int i=0; i<9; i++) {
				slots.add(i);
			}
		}
		// Furnace-like sets depend on the current block state and mover, and standard sets on the
		// device, so they are rebuilt on every call.
		if(!(mi.getType().equals(DeviceIOType.FURNACE) || mi.getType().equals(DeviceIOType.BLAST_FURNACE) || mi.getType().equals(DeviceIOType.SMOKER) || mi.getType().equals(DeviceIOType.STANDARD))) {
			slotCache.put(mi.getType(), slots);
		}
		return slots;
	}
	
	/**
	 * Returns no slots for the AIR type
	 */
	public static ArrayList<Integer> getDynamicSlots(ItemStack sample, MoverOutput mo) {
		// Furnace-like types skip the per-output cache because the chosen slots depend on the
		// sample.
		if(mo.getCachedDynamicSlots()!=null && !(mo.getType().equals(DeviceIOType.FURNACE) || mo.getType().equals(DeviceIOType.BLAST_FURNACE) || mo.getType().equals(DeviceIOType.SMOKER))) {
			return mo.getCachedDynamicSlots();
		}
		ArrayList<Integer> slots = new ArrayList<Integer>();
		if((mo.getType().equals(DeviceIOType.BLAST_FURNACE))){
			// An item that is both fuel and smeltable gets both slots, with fuel slot 1 listed
			// first.
			if (TUItems.isFuelSource(sample)) {
		        slots.add(1);
		      }
		      if (TUItems.isSmeltable(sample)) {
		        slots.add(0);
		      }
		}
		if(mo.getType().equals(DeviceIOType.FURNACE)) {
			if(TUItems.isFuelSource(sample)) {
				slots.add(1);
			}
			if((TUItems.isCookable(sample))||(TUItems.isRaw(sample.getType()))) {
				slots.add(0);
			}
		}
		if(mo.getType().equals(DeviceIOType.SMOKER)) {
			if(TUItems.isFuelSource(sample)) {
				slots.add(1);
			}
			if(TUItems.isRaw(sample.getType())) {
				slots.add(0);
			}
		}
		if((mo.getType().equals(DeviceIOType.CHEST))||(mo.getType().equals(DeviceIOType.DOUBLE_CHEST)||(mo.getType().equals(DeviceIOType.TRAPPED_CHEST))||(mo.getType().equals(DeviceIOType.BARREL))||(mo.getType().equals(DeviceIOType.HOPPER))||(mo.getType().equals(DeviceIOType.STORAGE_CART)))){
			// Chest-like outputs accept every slot of the live inventory, or none when that
			// inventory is null.
			if(mo.getInventory()!=null){
				for(int i=0;i<mo.getInventory().getSize();i++){
					slots.add(i);
				}
			}
		}
	
		if((mo.getType().equals(DeviceIOType.CRAFTER))||(mo.getType().equals(DeviceIOType.ASSEMBLER))) {
			// The first three columns of the first three nine-slot rows.
			slots.add(0);
			slots.add(1);
			slots.add(2);
			slots.add(9);
			slots.add(10);
			slots.add(11);
			slots.add(18);
			slots.add(19);
			slots.add(20);
		}
		if(mo.getType().equals(DeviceIOType.AUTODEVICE)) {
			for(int i=0; i<=8;i++) {
				slots.add(i);
			}
		}
		if(mo.getType().equals(DeviceIOType.TRAIN_STATION)) {
			for(int i=18; i<=53; i++) {
				slots.add(i);
			}
		}
		if(mo.getType().equals(DeviceIOType.STANDARD)) {
			Device d = Device.getDevice(mo.getMover().getOutputLocation());
			// STANDARD outputs use the device's in-slot list as their destination slots.
			slots.addAll(d.getInSlots());
		}

		if(mo.getType().equals(DeviceIOType.DISPENSER)) {
			for(int i=0; i<=8;i++) {
				slots.add(i);
			}
		}
		mo.setCachedDynamicSlot(slots);
		return mo.getCachedDynamicSlots();
	}
	
	public static boolean isContainer(DeviceIOType it){
		// True only for single and double chests.
		if(it.equals(DeviceIOType.CHEST) || it.equals(DeviceIOType.DOUBLE_CHEST)){
			return true;
		}
		return false;
	}
	
	public static boolean isBlockHolderIOType(DeviceIOType it) {
		// True for nine types: the chests, the three furnace kinds, barrel, hopper and dispenser.
		if (it.equals(DeviceIOType.CHEST) || it.equals(DeviceIOType.DOUBLE_CHEST) || it.equals(DeviceIOType.TRAPPED_CHEST)) {
			return true;
		}
		if (it.equals(DeviceIOType.FURNACE) || it.equals(DeviceIOType.BLAST_FURNACE) || it.equals(DeviceIOType.SMOKER)) {
			return true;
		}
		if (it.equals(DeviceIOType.BARREL) || it.equals(DeviceIOType.HOPPER) || it.equals(DeviceIOType.DISPENSER)) {
			return true;
		}
		return false;
	}
	
	public static enum DeviceIOType{
		BELT,CHEST,FURNACE,CRAFTER,DOUBLE_CHEST,TRAPPED_CHEST,AUTODEVICE,ASSEMBLER,DISPENSER,BARREL,SMOKER,BLAST_FURNACE,HOPPER,TRAIN_STATION,STORAGE_CART,COMPOSTER,STANDARD,AIR
	}
}
