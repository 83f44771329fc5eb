package com.MT.triggersUtility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TUMaths {

	private static final Random RANDOM = new Random();

	//======================================================================================//
	//			Console and chat
	//======================================================================================//

	/**
	 * Prints to the console, colour codes kept. Safe to call from any thread.
	 */
	public static void dm(String message) {
		// With no server there is no console sender, so the text goes to standard output with its
		// colour codes as they are.
		if (Bukkit.getServer() == null) {
			System.out.println(message);
			return;
		}
		Bukkit.getServer().getConsoleSender().sendMessage(message);
	}

	public static void broadcastMessage(String message) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.sendMessage(message);
		}
		dm(message);
	}

	//======================================================================================//
	//			Random rolls and numbers
	//======================================================================================//

	/**
	 * A whole number from min to max, both included. The bounds may be given in either order.
	 */
	public static int rollRange(int min, int max) {
		// Swapped so the bound given to nextInt is positive. rollRange(5, 2) rolls 2 to 5, the
		// same as rollRange(2, 5).
		if (max < min) {
			int swap = min;
			min = max;
			max = swap;
		}
		// The +1 makes max reachable: rollRange(3, 5) calls nextInt(3) and gives 3, 4 or 5. Equal
		// bounds always give that value.
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * A number between min and max; min may be above max.
	 */
	public static double rollRange(double min, double max) {
		// nextDouble stays below 1, so max itself never comes out. rollRange(2.0, 1.0) gives
		// values above 1.0 up to 2.0.
		return min + RANDOM.nextDouble() * (max - min);
	}

	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static double roundDouble(double value, int places) {
		// BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so they are
		// returned as they are.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// valueOf goes through the double's shortest decimal text, so 2.675 rounds to 2.68 at two
		// places. A negative places rounds left of the point: 1234 at -2 gives 1200.0.
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Short form for lore, for example 950, 12.5k, 3.1M or 2B.
	 */
	public static String simplifyNumber(int number) {
		// Widened to long first, since Math.abs(Integer.MIN_VALUE) is still negative as an int.
		long abs = Math.abs((long) number);
		if (abs < 1000) {
			return String.valueOf(number);
		}
		String suffix = "k";
		// The sign is kept: -12500 gives -12.5k.
		double value = number / 1000.0;
		// The suffix is chosen before rounding, so 999950 gives 1000k rather than 1M.
		if (abs >= 1000000000L) {
			suffix = "B";
			value = number / 1000000000.0;
		} else if (abs >= 1000000) {
			suffix = "M";
			value = number / 1000000.0;
		}
		String text = String.valueOf(roundDouble(value, 1));
		// Whole results lose the ".0": 2000000000 gives "2B", not "2.0B".
		if (text.endsWith(".0")) {
			text = text.substring(0, text.length() - 2);
		}
		return text + suffix;
	}

	/**
	 * Zero counts as a multiple; a divisor of 0 has no multiples.
	 */
	public static boolean isMultipleOf(long value, long divisor) {
		// Checked first because a long remainder by zero throws ArithmeticException.
		if (divisor == 0) {
			return false;
		}
		return value % divisor == 0;
	}

	/**
	 * True for a non-empty text of digits only.
	 */
	public static boolean containsOnlyNumber(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		for (char c : text.toCharArray()) {
			// Only ASCII digits pass, so signs, spaces and decimal points fail. A long text still
			// passes even where Integer.parseInt would overflow.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	//======================================================================================//
	//			Distances
	//======================================================================================//

	/**
	 * True if an online player in the location's world is within range (straight line).
	 */
	public static boolean isPlayerNearby(Location loc, double range) {
		if (loc == null || loc.getWorld() == null) {
			return false;
		}
		for (Player player : loc.getWorld().getPlayers()) {
			if (isLocationNearby(loc, player.getLocation(), range)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same world and within range (straight line). Never throws across worlds.
	 */
	public static boolean isLocationNearby(Location a, Location b, double range) {
		// Worlds are compared before any distance, so locations in different worlds are never
		// near.
		if (a == null || b == null || a.getWorld() == null || !a.getWorld().equals(b.getWorld())) {
			return false;
		}
		double dx = a.getX() - b.getX();
		double dy = a.getY() - b.getY();
		double dz = a.getZ() - b.getZ();
		// Squares are compared to save a square root, so a range of 3 tests against 9. A negative
		// range acts like its positive.
		return dx * dx + dy * dy + dz * dz <= range * range;
	}

	/**
	 * |dx| + |dy| + |dz|, summed from the exact coordinates and then cut to a whole number. The
	 * worlds are not compared.
	 */
	public static int getManhattanDistance(Location a, Location b) {
		// Summed before the cast, so 0.6 on each of two axes gives 1, though each axis alone would
		// cut to 0.
		return (int) (Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ()));
	}

	/**
	 * |dx| + |dz| as a whole number. The worlds are not compared.
	 */
	public static int get2DManhattanDistance(Location a, Location b) {
		return (int) (Math.abs(a.getX() - b.getX()) + Math.abs(a.getZ() - b.getZ()));
	}

	/**
	 * Straight-line distance over X and Z only, cut to a whole number. Works across worlds.
	 */
	public static int distanceNoY(Location a, Location b) {
		double dx = a.getX() - b.getX();
		double dz = a.getZ() - b.getZ();
		// The cast cuts toward zero: 3.9 gives 3.
		return (int) Math.sqrt(dx * dx + dz * dz);
	}

	//======================================================================================//
	//			Locations and blocks
	//======================================================================================//

	/**
	 * A new location at the centre of the block, raised by yOffset. The argument is not changed.
	 */
	public static Location centerLocation(Location loc, double yOffset) {
		// Block coordinates drop the fraction, and yaw and pitch are not carried over. A block at
		// y 64 with yOffset 1.1 gives y 65.1.
		return new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY() + yOffset, loc.getBlockZ() + 0.5);
	}

	/**
	 * "world/x/y/z" with block coordinates. getStringLocation reads it back.
	 */
	public static String locationString(Location loc) {
		String world = loc.getWorld() == null ? "" : loc.getWorld().getName();
		return world + "/" + loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ();
	}

	public static String locationString(Block block) {
		return locationString(block.getLocation());
	}

	/**
	 * The tag goes in front, "TAG/world/x/y/z", so keys of different kinds at one spot differ.
	 */
	public static String locationString(Location loc, String tag) {
		// getStringLocation keeps everything before the last three numbers as the world, so a
		// tagged string reads back with "TAG/world" as its world name.
		return tag + "/" + locationString(loc);
	}

	/**
	 * "x, y, z" without the world, for display.
	 */
	public static String locationStringBasic(Location loc) {
		return loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
	}

	/**
	 * Reads a locationString back. The world is null when it is not loaded. Returns null for text
	 * that is not in that form.
	 */
	public static Location getStringLocation(String text) {
		if (text == null) {
			return null;
		}
		// Numbers are taken from the end, so a world name containing "/" survives: "a/b/1/2/3"
		// reads as world "a/b" at 1, 2, 3.
		String[] parts = text.split("/");
		if (parts.length < 4) {
			return null;
		}
		try {
			int x = Integer.parseInt(parts[parts.length - 3]);
			int y = Integer.parseInt(parts[parts.length - 2]);
			int z = Integer.parseInt(parts[parts.length - 1]);
			String world = String.join("/", Arrays.copyOf(parts, parts.length - 3));
			// Coordinates come back whole, so the location is the corner of the block, not its
			// centre.
			return new Location(Bukkit.getWorld(world), x, y, z);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A random spot within radius blocks on X and Z, at the same height and world.
	 */
	public static Location getRandomLocationAroundLocation(Location center, int radius) {
		// Each axis moves a whole number of blocks from -radius to radius. The spot therefore
		// falls in a square, and the centre's fraction is kept.
		return new Location(center.getWorld(), center.getX() + rollRange(-radius, radius), center.getY(), center.getZ() + rollRange(-radius, radius));
	}

	/**
	 * The flat (2r+1) x (2r+1) square of blocks around the centre at its height, centre included.
	 */
	public static List<Block> getNearbyBlocks(Block center, int radius) {
		List<Block> blocks = new ArrayList<Block>();
		// Radius 1 gives 9 blocks, radius 0 gives only the centre, and a negative radius gives an
		// empty list.
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				blocks.add(center.getRelative(x, 0, z));
			}
		}
		return blocks;
	}

	/**
	 * As getNearbyBlocks, keeping only blocks of the given material.
	 */
	public static List<Block> getNearbyBlocks(Block center, Material only, int radius) {
		List<Block> blocks = new ArrayList<Block>();
		for (Block block : getNearbyBlocks(center, radius)) {
			if (block.getType().equals(only)) {
				blocks.add(block);
			}
		}
		return blocks;
	}

	/**
	 * Every chunk under the X/Z rectangle between two corners given in any order, in the first
	 * corner's world.
	 */
	public static Collection<Chunk> getAreaChunks(Location a, Location b) {
		List<Chunk> chunks = new ArrayList<Chunk>();
		World world = a.getWorld();
		// >> 4 divides by 16 rounding down, so block -1 lies in chunk -1, where / 16 would give 0.
		int minX = Math.min(a.getBlockX(), b.getBlockX()) >> 4;
		int maxX = Math.max(a.getBlockX(), b.getBlockX()) >> 4;
		int minZ = Math.min(a.getBlockZ(), b.getBlockZ()) >> 4;
		int maxZ = Math.max(a.getBlockZ(), b.getBlockZ()) >> 4;
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				chunks.add(world.getChunkAt(x, z));
			}
		}
		return chunks;
	}

	/**
	 * Walks from one point to the other in steps of the given length. False at the first solid
	 * block between them; the blocks holding the two ends do not count.
	 */
	public static boolean canSee(Location from, Location to, double step) {
		if (from.getWorld() == null || !from.getWorld().equals(to.getWorld())) {
			return false;
		}
		double dx = to.getX() - from.getX();
		double dy = to.getY() - from.getY();
		double dz = to.getZ() - from.getZ();
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A zero length means one point with nothing between. A step of zero or less could never
		// move the walk forward, so the sight is taken as clear.
		if (length == 0 || step <= 0) {
			return true;
		}
		Block start = from.getBlock();
		Block end = to.getBlock();
		// The first test is one step out, and the walk stops short of the end. Length 10 with step
		// 1 tests points 1 through 9. With a step as long as the whole line nothing is tested and
		// the answer is true.
		for (double done = step; done < length; done += step) {
			double part = done / length;
			Block block = new Location(from.getWorld(), from.getX() + dx * part, from.getY() + dy * part, from.getZ() + dz * part).getBlock();
			if (block.equals(start) || block.equals(end)) {
				continue;
			}
			if (block.getType().isSolid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True if nothing is above the block and its biome gets rain (not a desert, savanna, badlands,
	 * nether or end biome).
	 */
	public static boolean canLocationHaveRain(Location loc) {
		World world = loc.getWorld();
		if (world == null) {
			return false;
		}
		// Only a block above the location shelters it, so a location at the height of the highest
		// block counts as open.
		if (world.getHighestBlockAt(loc).getY() > loc.getBlockY()) {
			return false;
		}
		// Biome names are matched by fragment, so every biome whose name contains one of these
		// words counts as dry.
		String biome = loc.getBlock().getBiome().toString();
		return !(biome.contains("DESERT") || biome.contains("SAVANNA") || biome.contains("BADLANDS") || biome.contains("NETHER")
				|| biome.contains("CRIMSON") || biome.contains("WARPED") || biome.contains("BASALT") || biome.contains("SOUL_SAND")
				|| biome.contains("END"));
	}

	/**
	 * Turns a side face in 90 degree steps; +90 turns left (counter-clockwise seen from above),
	 * so NORTH becomes WEST. Other faces come back unchanged.
	 */
	public static BlockFace rotateBlockFace(BlockFace face, int degrees) {
		BlockFace[] ring = { BlockFace.NORTH, BlockFace.WEST, BlockFace.SOUTH, BlockFace.EAST };
		// Angles are brought into 0 to 359 first: -90 becomes 270, which is three steps, so NORTH
		// turns to EAST. Angles between steps round down, so 135 turns one step.
		int steps = (((degrees % 360) + 360) % 360) / 90;
		for (int i = 0; i < ring.length; i++) {
			if (ring[i].equals(face)) {
				return ring[(i + steps) % ring.length];
			}
		}
		return face;
	}

	public static BlockFace getOppostieFace(BlockFace face) {
		return face.getOppositeFace();
	}

	//======================================================================================//
	//			Items and inventories
	//======================================================================================//

	/**
	 * Adds a hidden KNOCKBACK enchantment to the stack itself and returns the same stack.
	 */
	public static ItemStack addGlow(ItemStack stack) {
		if (!TUItems.isValid(stack)) {
			return stack;
		}
		ItemMeta meta = stack.getItemMeta();
		if (meta == null) {
			return stack;
		}
		// HIDE_ENCHANTS below keeps the enchantment out of the lore, so only the glint shows.
		meta.addEnchant(Enchantment.KNOCKBACK, 1, true);
		meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		// getItemMeta hands out a copy, so the change only reaches the stack once it is set back.
		stack.setItemMeta(meta);
		return stack;
	}

	public static boolean hasName(ItemStack stack) {
		return stack != null && stack.hasItemMeta() && stack.getItemMeta().hasDisplayName();
	}

	/**
	 * True if the items similar to the given one add up to at least amount. The given stack's own
	 * amount does not matter.
	 */
	public static boolean hasStackAmount(Inventory inv, ItemStack like, int amount) {
		int found = 0;
		for (int slot = 0; slot < inv.getSize(); slot++) {
			ItemStack item = inv.getItem(slot);
			// isSimilar ignores the amount, which is why the given stack's own amount does not
			// matter.
			if (item != null && item.isSimilar(like)) {
				found += item.getAmount();
			}
		}
		return found >= amount;
	}

	/**
	 * Takes up to amount items similar to the given one, slot by slot. The given stack's own amount
	 * does not matter.
	 */
	public static void removeStackAmount(Inventory inv, ItemStack like, int amount) {
		// Stops as soon as amount reaches 0, so an amount of 0 or less takes nothing. When fewer
		// are present, all of them are taken and nothing reports the shortfall.
		for (int slot = 0; slot < inv.getSize() && amount > 0; slot++) {
			ItemStack item = inv.getItem(slot);
			if (item == null || !item.isSimilar(like)) {
				continue;
			}
			if (item.getAmount() <= amount) {
				amount -= item.getAmount();
				inv.setItem(slot, null);
			} else {
				item.setAmount(item.getAmount() - amount);
				inv.setItem(slot, item);
				amount = 0;
			}
		}
	}

	/**
	 * True if the whole stack fits: empty storage slots plus the room left in similar stacks.
	 */
	public static boolean hasSpace(Inventory inv, ItemStack stack) {
		// With max 64, one empty slot and a similar stack of 60 make room for 68, so a stack of 70
		// does not fit.
		int max = stack.getType().getMaxStackSize();
		int room = 0;
		for (ItemStack item : inv.getStorageContents()) {
			if (!TUItems.isValid(item)) {
				room += max;
			} else if (item.isSimilar(stack)) {
				room += Math.max(0, max - item.getAmount());
			}
		}
		return room >= stack.getAmount();
	}
}
