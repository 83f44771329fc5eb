/*
 * Traces liquid pipe networks made of stone walls and their polished junction blocks, and finds
 * the devices on them that accept a given liquid. A breadth-first walk starts at each pipe wall
 * touching a source block and follows walls and junctions of that one stone kind, checking every
 * block beside a junction for a device. getConnectedDevices returns the devices found. The pulse
 * methods rerun the same walk to play particles and sounds outward step by step for a player,
 * repeating while that player holds the pipe tool. A chunk marker key is also read to tell whether
 * a chunk carries the oil scan mark.
 */
package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Device.LiquidType;
import com.MT.xxxtrigger50xxx.Devices.Generators.HeatExchanger;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public class LiquidUtil {
	
	/**
	 * Namespaced to the plugin and built when the class first loads, so the plugin instance must
	 * be available by then.
	 */
	private static NamespacedKey oilKey = new NamespacedKey(MineMain.getPlugin(), "OilChunk");
	
	/**
	 * Walks outward from every pipe wall on the six faces of source and collects devices beside
	 * junction blocks that accept liquidType. An empty set means no adjacent pipe or no accepting
	 * device.
	 */
	public static HashSet<Device> getConnectedDevices(Block source, Device.LiquidType liquidType){
		HashSet<Device> attachedDevices = new HashSet<Device>();
		ArrayList<BlockFace> faces = new ArrayList<BlockFace>();
		faces.add(BlockFace.UP);
		faces.add(BlockFace.DOWN);
		faces.add(BlockFace.EAST);
		faces.add(BlockFace.WEST);
		faces.add(BlockFace.NORTH);
		faces.add(BlockFace.SOUTH);
		// Shared by all six faces, so pipe already walked from one side is not walked again from
		// another.
		HashSet<Block> scannedPiping = new HashSet<Block>();
		ArrayList<Block> unscannedPiping = new ArrayList<Block>();
		for (BlockFace face: faces) {
			Block sourceBlock = source.getRelative(face);
			if (isPipeBlock(sourceBlock)) {
				Material wallMat = sourceBlock.getType();
				Material junctionMat = getJunctionMaterial(wallMat);
				unscannedPiping.add(sourceBlock);
				// Limits how many pipe blocks are walked from one side
				int maxScans = 100;
				while (unscannedPiping.size() > 0) {
					for (Block block: new ArrayList<Block>(unscannedPiping)) {
						scannedPiping.add(block);
						unscannedPiping.remove(block);
						addCardinalPipes(block, unscannedPiping, scannedPiping, attachedDevices, liquidType, wallMat, junctionMat);	
						maxScans -= 1;
					}
					// The limit is only checked after a whole round of the queue, so one wide
					// round can push the count past 100 before the walk stops.
					if (maxScans <= 0) break;
				}
			}
		}
		return attachedDevices;
	}
	
	/**
	 * Picks the liquid a device pushes from its class, or from its recipe for a refinery, and
	 * pulses that liquid through the connected pipes. It then keeps rescheduling itself for as
	 * long as a pulse ran.
	 */
	public static void pulseConnectedDevices(Player player, Device liquidMover) {
		if (liquidMover != null) {
			// Stays -1 when no branch matches, for example a refinery with an unlisted recipe, and
			// that ends the repeat loop.
			long delay = -1;
			if (liquidMover instanceof Pump) {
				Pump pump = (Pump) liquidMover;
				// Any extraction type other than water is shown as oil.
				if (pump.getExtractionType().equals(LiquidType.WATER)) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.WATER);
				} else {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.OIL);
				}
			}
			if (liquidMover instanceof HeatExchanger) {
				delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.STEAM);
			}
			if (liquidMover instanceof BarrelPump) {
				BarrelPump liqMover = (BarrelPump) liquidMover;
				delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),liqMover.getTargetLiquidType());
			}
			if (liquidMover instanceof Boiler) {
				Boiler boiler = (Boiler) liquidMover;
				delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.STEAM);
			}
			if (liquidMover instanceof OilRefinery) {
				OilRefinery liqMover = (OilRefinery) liquidMover;
				String recipe = liqMover.getRecipeName();
				// Cracking has three outputs, so petrol pulses now, heavy oil after 10 ticks and
				// light oil after 20 ticks. This keeps the three animations from landing together.
				if (recipe.equals("Oil Cracking")) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.PETROL);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				        public void run() {
				        	pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.HEAVYOIL);
				        }
				    }, (long) 10);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				        public void run() {
				        	pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.LIGHTOIL);
				        }
				    }, (long) 20);
					// Lengthens the wait before the next cycle to leave room for the two staggered
					// pulses.
					delay += 15;
				}
				if (recipe.equals("Heavy Oil Cracking")) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.LIGHTOIL);
				}
				if (recipe.equals("Light Oil Cracking")) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.PETROL);
				}
				if (recipe.equals("Lubricant")) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.LUBRICANT);
				}
				if (recipe.equals("Sulfuric Acid")) {
					delay = pulseConnectedDevices(player, liquidMover.getLocation().getBlock(),LiquidType.SULFURIC_ACID);
				}
			}
			// Repeats only while the player is online and holding the pipe tool in the main hand.
			// Switching items or logging out stops the loop after the current cycle.
			if (delay != -1) {
				if (!player.isOnline()) {
					return;
				}
				if (MineItems.isPipeTool(player.getInventory().getItemInMainHand())) {
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				        @Override
						public void run() {
				        	pulseConnectedDevices(player, liquidMover);
				        }
				    }, delay);
				}
			}
		}
	}
	
	/**
	 * Runs the same walk as getConnectedDevices but records the step at which each pipe block and
	 * device was reached. It then schedules particles and sounds by step and returns the tick
	 * delay of the last step.
	 */
	public static long pulseConnectedDevices(Player player, Block source, LiquidType liquidType){
		HashSet<Device> attachedDevices = new HashSet<Device>();
		ArrayList<BlockFace> faces = new ArrayList<BlockFace>();
		faces.add(BlockFace.UP);
		faces.add(BlockFace.DOWN);
		faces.add(BlockFace.EAST);
		faces.add(BlockFace.WEST);
		faces.add(BlockFace.NORTH);
		faces.add(BlockFace.SOUTH);
		// Pipe blocks and devices grouped by scan step, used to animate the pulse outward
		HashMap<Integer, HashSet<Block>>scannedOrder = new HashMap<Integer, HashSet<Block>>();
		HashMap<Integer, HashSet<Device>>scannedOrderDevices = new HashMap<Integer, HashSet<Device>>();
		HashSet<Block> scannedPiping = new HashSet<Block>();
		ArrayList<Block> unscannedPiping = new ArrayList<Block>();
		int order = 0;
		// Steps 0 and 1 always exist and step 0 stays empty. With no adjacent pipe, the map still
		// holds two empty steps, so the method returns 10.
		scannedOrder.putIfAbsent(0, new HashSet<Block>());
		scannedOrder.putIfAbsent(1, new HashSet<Block>());
		scannedOrder.put(order, new HashSet<Block>());
		for (BlockFace face: faces) {
			// Each face restarts at step 1, so branches leaving different sides share step numbers
			// and animate at the same time.
			order = 0;
			Block sourceBlock = source.getRelative(face);
			if (isPipeBlock(sourceBlock)) {
				Material wallMat = sourceBlock.getType();
				Material junctionMat = getJunctionMaterial(wallMat);
				unscannedPiping.add(sourceBlock);
				// The adjacent block goes into step 1, and the loop then raises order to 2 before
				// its first round, so that block appears in step 2 as well. Its neighbours land in
				// step 3.
				order = 1;
				scannedOrder.get(order).add(sourceBlock);
				int maxScans = 100;
				while (unscannedPiping.size() > 0) {
					order += 1;
					scannedOrder.putIfAbsent(order, new HashSet<Block>());
					for (Block block: new ArrayList<Block>(unscannedPiping)) {
						scannedPiping.add(block);
						scannedOrder.get(order).add(block);
						unscannedPiping.remove(block);
						HashSet<Device> preDevices = new HashSet<Device>(attachedDevices);
						addCardinalPipes(block, unscannedPiping, scannedPiping, attachedDevices, liquidType, wallMat, junctionMat);
						// Devices newly found while processing this block are recorded under the
						// current step so they flash with it.
						if (preDevices.size() != attachedDevices.size()) {
							HashSet<Device> added = new HashSet<Device>(attachedDevices);
							added.removeAll(preDevices);
							scannedOrderDevices.put(order, added);
						}
						maxScans -= 1;
					}
					if (maxScans <= 0) break;
				}
			}
		}
		// Water and any liquid without a case below stay blue.
		BlockData liquidColorMat = Bukkit.createBlockData(Material.BLUE_CONCRETE);
		switch (liquidType) {
		case OIL:
			liquidColorMat = Bukkit.createBlockData(Material.BLACK_CONCRETE);
			break;
		case STEAM:
			liquidColorMat = Bukkit.createBlockData(Material.WHITE_CONCRETE);
			break;
		case HEAVYOIL:
			liquidColorMat = Bukkit.createBlockData(Material.ORANGE_CONCRETE);
			break;
		case LIGHTOIL:
			liquidColorMat = Bukkit.createBlockData(Material.YELLOW_CONCRETE);
			break;
		case PETROL:
			liquidColorMat = Bukkit.createBlockData(Material.GRAY_CONCRETE);
			break;
		case LUBRICANT:
			liquidColorMat = Bukkit.createBlockData(Material.LIME_CONCRETE);
			break;
		case SULFURIC_ACID:
			liquidColorMat = Bukkit.createBlockData(Material.RED_CONCRETE);
			break;
		default:
			liquidColorMat = Bukkit.createBlockData(Material.BLUE_CONCRETE);
			break;
		
		}

		
		final BlockData liquidColor = liquidColorMat;
		long delay = (long) 0;
		// Each step key adds 5 ticks, including the empty step 0. Pipe particles at a step play at
		// that delay, and its devices flash 10 ticks later.
		for (Integer orderNumber : new ArrayList<Integer>(scannedOrder.keySet())) {
			delay += 5;
			for (Block pipeBlock: scannedOrder.get(orderNumber)) {
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			        @Override
					public void run() {
			        	Location loc2 = pipeBlock.getLocation().add(0.5, 0.5, 0.5);
			        	// The crack particles use the liquid's concrete colour and are sent to
			        	// receivers within a 25 radius. The sound plays only for the given player.
			        	Particle.BLOCK_CRACK.builder().data(liquidColor).particle(Particle.BLOCK_CRACK).count(100).extra(0).location(loc2).receivers(25,true).spawn();
			        	player.playSound(loc2, Sound.ITEM_BUCKET_EMPTY, 0.1F, 2F);
			        }
			    }, delay);
			}
			if (scannedOrderDevices.containsKey(orderNumber)) {
				for (Device device: scannedOrderDevices.get(orderNumber))
				{
					Location loc = device.getLocation();
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				        public void run() {
				        	loc.getWorld().spawnParticle(Particle.DRIP_LAVA, loc, 100, 0.5, 0.5, 0.5);
				        	player.playSound(loc, Sound.BLOCK_END_PORTAL_FRAME_FILL, 0.75F, 1.5F); 
				        }
				    }, (delay+10));
				}
			}
		}
		// Equals 5 times the number of step keys, for example 20 for steps 0 to 3.
		return delay;
	}
	
	/**
	 * Each wall kind pairs with its own polished block as junction. Anything that is not andesite
	 * or granite, in practice the diorite wall, maps to polished diorite.
	 */
	private static Material getJunctionMaterial(Material mat) {
		if (mat.equals(Material.ANDESITE_WALL)) return Material.POLISHED_ANDESITE;
		if (mat.equals(Material.GRANITE_WALL)) return Material.POLISHED_GRANITE;
		return Material.POLISHED_DIORITE;
	}
	
	private static void addCardinalPipes(Block block, ArrayList<Block> unscannedPiping, HashSet<Block> scannedPiping, HashSet<Device> attachedDevices, LiquidType liquidType, Material wallMat, Material junction) {
		checkFace(block, unscannedPiping, BlockFace.UP, scannedPiping, attachedDevices, liquidType, wallMat, junction);
		checkFace(block, unscannedPiping, BlockFace.DOWN, scannedPiping, attachedDevices, liquidType, wallMat, junction);
		checkFace(block, unscannedPiping, BlockFace.EAST, scannedPiping, attachedDevices, liquidType, wallMat, junction);
		checkFace(block, unscannedPiping, BlockFace.WEST, scannedPiping, attachedDevices, liquidType, wallMat, junction);
		checkFace(block, unscannedPiping, BlockFace.NORTH, scannedPiping, attachedDevices, liquidType, wallMat, junction);
		checkFace(block, unscannedPiping, BlockFace.SOUTH, scannedPiping, attachedDevices, liquidType, wallMat, junction);
	}
	
	private static void checkFace(Block block, ArrayList<Block> unscannedPiping, BlockFace face, HashSet<Block> scannedPiping, HashSet<Device> attachedDevices, LiquidType liquidType, Material wallMat, Material junctionType) {
		Block scanTarget = block.getRelative(face);
		Material scanType = scanTarget.getType();
		// Only the walk's own wall and junction materials count, so a granite wall touching an
		// andesite network does not join it.
		if (scanType.equals(wallMat) || scanType.equals(junctionType)) {
			if (!scannedPiping.contains(scanTarget)) {
				unscannedPiping.add(scanTarget);
			}
		}
		// Devices are only picked up beside junction blocks. A device touching a plain wall
		// segment is never found.
		if (scanType.equals(junctionType)) {
	    	checkConnectedDevice(scanTarget, BlockFace.UP, attachedDevices, liquidType);
	    	checkConnectedDevice(scanTarget, BlockFace.DOWN, attachedDevices, liquidType);
	    	checkConnectedDevice(scanTarget, BlockFace.EAST, attachedDevices, liquidType);
	    	checkConnectedDevice(scanTarget, BlockFace.WEST, attachedDevices, liquidType);
	    	checkConnectedDevice(scanTarget, BlockFace.NORTH, attachedDevices, liquidType);
	    	checkConnectedDevice(scanTarget, BlockFace.SOUTH, attachedDevices, liquidType);
		}
	}

	private static void checkConnectedDevice(Block block, BlockFace face, HashSet<Device> attachedDevices, LiquidType liquidType) {
		Device device = Device.getDevice(block.getRelative(face).getLocation());
		if (device != null) {
			// Devices that do not accept this liquid are skipped, so one network can report
			// different devices per liquid type.
			if (device.acceptsLiquid(liquidType) && !(attachedDevices.contains(device))) {
				attachedDevices.add(device);
			}
		}
	}
	
	/**
	 * Only the three wall types count, so a polished junction placed directly against a source
	 * does not start a walk.
	 */
	public static boolean isPipeBlock(Block block) {
		if (block.getType().equals(Material.DIORITE_WALL) || block.getType().equals(Material.ANDESITE_WALL) || block.getType().equals(Material.GRANITE_WALL)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the chunk's persistent data holds the OilChunk key under this plugin's namespace.
	 */
	public static boolean hasBeenScanned(Chunk chunk) {
		return chunk.getPersistentDataContainer().has(oilKey);
	}

}
