// Stand-in for the server API: a block position in a stand-in world; equal when world and coordinates are.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class StandInBlock implements Block {

	private final StandInWorld world;
	private final int x;
	private final int y;
	private final int z;

	public StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	@Override
	public Material getType() {
		return world.getType(x, y, z);
	}

	@Override
	public void setType(Material type) {
		world.setBlockData(x, y, z, StandInBlockData.create(type));
	}

	@Override
	public BlockData getBlockData() {
		return world.getBlockData(x, y, z).clone();
	}

	@Override
	public void setBlockData(BlockData data) {
		world.setBlockData(x, y, z, ((StandInBlockData) data).clone());
	}

	@Override
	public BlockState getState() {
		return StandInBlockState.of(this, world.getBlockData(x, y, z));
	}

	@Override
	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	@Override
	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	@Override
	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	@Override
	public Biome getBiome() {
		// The world's one biome, temperature and humidity stand for every position here, while in
		// the game they vary from place to place.
		return world.getBiome();
	}

	@Override
	public double getTemperature() {
		return world.getTemperature();
	}

	@Override
	public double getHumidity() {
		return world.getHumidity();
	}

	/** 15 when no solid block is above, else 0. */
	@Override
	public byte getLightFromSky() {
		return (byte) (world.isOpenToSky(x, y, z) ? 15 : 0);
	}

	/** The larger of the light the block gives off and the sky light (4 at night). */
	@Override
	public byte getLightLevel() {
		int sky = getLightFromSky();
		long time = world.getTime();
		// Night is ticks 13000 to 22999 with a sudden cap of 4, and light spread from nearby
		// blocks is ignored, while in the game sky light fades gradually and spreads from
		// neighbours.
		if (time >= 13000 && time < 23000) {
			sky = Math.min(sky, 4);
		}
		return (byte) Math.max(sky, emittedLight(world.getBlockData(x, y, z)));
	}

	private static int emittedLight(StandInBlockData data) {
		Material m = data.getMaterial();
		String n = m.name();
		// The light block always counts as 15 here, while in the game its level property sets the
		// light it gives.
		if (m == Material.GLOWSTONE || m == Material.SEA_LANTERN || m == Material.LAVA || m == Material.BEACON || m == Material.SHROOMLIGHT
				|| m == Material.LANTERN || m == Material.JACK_O_LANTERN || m == Material.FIRE || m == Material.LIGHT) {
			return 15;
		}
		if (m == Material.TORCH || m == Material.WALL_TORCH || m == Material.END_ROD) {
			return 14;
		}
		if (m == Material.REDSTONE_LAMP || m == Material.COPPER_BULB || m == Material.WAXED_COPPER_BULB
				|| m == Material.FURNACE || m == Material.SMOKER || m == Material.BLAST_FURNACE) {
			return data.isLit() ? (n.contains("FURNACE") || m == Material.SMOKER ? 13 : 15) : 0;
		}
		if (m == Material.REDSTONE_TORCH || m == Material.REDSTONE_WALL_TORCH) {
			return data.isLit() ? 7 : 0;
		}
		return 0;
	}

	/** What breaking the block drops: the block itself, the item it turns into, or a crop's produce. */
	@Override
	public Collection<ItemStack> getDrops() {
		return drops(world.getBlockData(x, y, z));
	}

	/** As getDrops(), but nothing if the block needs a pickaxe (of some tier) and the tool is not one. */
	@Override
	public Collection<ItemStack> getDrops(ItemStack tool) {
		StandInBlockData data = world.getBlockData(x, y, z);
		// Only the tool's material is read, as a pickaxe tier, so enchantments such as Silk Touch
		// and Fortune, which change drops in the game, do nothing here.
		if (tool != null && requiredPickaxeTier(data.getMaterial()) > pickaxeTier(tool.getType())) {
			return new ArrayList<>();
		}
		return drops(data);
	}

	private static List<ItemStack> drops(StandInBlockData data) {
		List<ItemStack> drops = new ArrayList<>();
		Material m = data.getMaterial();
		boolean ripe = data.getAge() >= data.getMaximumAge();
		// Ripe wheat and beetroots always give one seed, and ripe carrots, potatoes and nether
		// wart exactly three, where the game rolls these counts at random.
		switch (m) {
			case WHEAT:
				if (ripe) {
					drops.add(new ItemStack(Material.WHEAT));
				}
				drops.add(new ItemStack(Material.WHEAT_SEEDS));
				return drops;
			case BEETROOTS:
				if (ripe) {
					drops.add(new ItemStack(Material.BEETROOT));
				}
				drops.add(new ItemStack(Material.BEETROOT_SEEDS));
				return drops;
			case CARROTS:
				drops.add(new ItemStack(Material.CARROT, ripe ? 3 : 1));
				return drops;
			case POTATOES:
				drops.add(new ItemStack(Material.POTATO, ripe ? 3 : 1));
				return drops;
			case NETHER_WART:
				drops.add(new ItemStack(Material.NETHER_WART, ripe ? 3 : 1));
				return drops;
			default:
				Material drop = dropOf(m);
				if (drop != null) {
					drops.add(new ItemStack(drop));
				}
				return drops;
		}
	}

	/** -1: any tool; 0: any pickaxe; 1: stone or better; 2: iron or better; 3: diamond or better. */
	private static int requiredPickaxeTier(Material m) {
		String n = m.name();
		switch (m) {
			case OBSIDIAN: case ANCIENT_DEBRIS: case NETHERITE_BLOCK:
				return 3;
			case GOLD_ORE: case DEEPSLATE_GOLD_ORE: case DIAMOND_ORE: case DEEPSLATE_DIAMOND_ORE: case EMERALD_ORE: case DEEPSLATE_EMERALD_ORE:
			case REDSTONE_ORE: case DEEPSLATE_REDSTONE_ORE: case GOLD_BLOCK: case DIAMOND_BLOCK: case EMERALD_BLOCK: case RAW_GOLD_BLOCK:
				return 2;
			case IRON_ORE: case DEEPSLATE_IRON_ORE: case COPPER_ORE: case DEEPSLATE_COPPER_ORE: case LAPIS_ORE: case DEEPSLATE_LAPIS_ORE:
			case IRON_BLOCK: case COPPER_BLOCK: case LAPIS_BLOCK: case RAW_IRON_BLOCK: case RAW_COPPER_BLOCK: case LIGHTNING_ROD:
				return 1;
			case REDSTONE_WIRE: case REDSTONE_TORCH: case REDSTONE_WALL_TORCH: case REDSTONE_LAMP: case GLOWSTONE: case STONE_BUTTON:
				return -1;
			default:
				break;
		}
		if (n.endsWith("_ORE") || n.contains("STONE") || n.contains("COBBLE") || n.contains("DEEPSLATE") || n.contains("BRICK")
				|| n.contains("ANDESITE") || n.contains("DIORITE") || n.contains("GRANITE") || n.contains("BASALT") || n.contains("TERRACOTTA")
				|| (n.contains("CONCRETE") && !n.contains("POWDER")) || n.contains("PRISMARINE") || n.contains("QUARTZ") || n.contains("CORAL_BLOCK")
				|| n.contains("FURNACE") || n.contains("ANVIL") || n.contains("IRON_") || n.contains("CAULDRON")
				|| m == Material.TUFF || m == Material.CALCITE || m == Material.NETHERRACK || m == Material.COAL_BLOCK || m == Material.REDSTONE_BLOCK
				|| m == Material.SMOKER || m == Material.DISPENSER || m == Material.DROPPER || m == Material.OBSERVER || m == Material.HOPPER
				|| m == Material.BREWING_STAND || m == Material.SPAWNER || m == Material.BELL || m == Material.LANTERN || m == Material.CHAIN
				|| m == Material.GRINDSTONE || m == Material.LODESTONE || m == Material.AMETHYST_BLOCK || m == Material.MAGMA_BLOCK
				|| m == Material.CRAFTER || m == Material.COPPER_BULB || m == Material.WAXED_COPPER_BULB || m == Material.ENDER_CHEST
				|| m == Material.ENCHANTING_TABLE || m == Material.PURPUR_SLAB) {
			return 0;
		}
		return -1;
	}

	private static int pickaxeTier(Material tool) {
		switch (tool) {
			case WOODEN_PICKAXE: case GOLDEN_PICKAXE: return 0;
			case STONE_PICKAXE: return 1;
			case IRON_PICKAXE: return 2;
			case DIAMOND_PICKAXE: case NETHERITE_PICKAXE: return 3;
			default: return -1;
		}
	}

	/**
	 * Each block gives at most one item here, where the game often drops several, such as four
	 * clay balls from clay, and leaves can drop saplings or sticks.
	 */
	private static Material dropOf(Material m) {
		switch (m) {
			case STONE: return Material.COBBLESTONE;
			case DEEPSLATE: return Material.COBBLED_DEEPSLATE;
			case GRASS_BLOCK: case FARMLAND: case DIRT_PATH: case MYCELIUM: case PODZOL: return Material.DIRT;
			case COAL_ORE: case DEEPSLATE_COAL_ORE: return Material.COAL;
			case IRON_ORE: case DEEPSLATE_IRON_ORE: return Material.RAW_IRON;
			case GOLD_ORE: case DEEPSLATE_GOLD_ORE: return Material.RAW_GOLD;
			case COPPER_ORE: case DEEPSLATE_COPPER_ORE: return Material.RAW_COPPER;
			case DIAMOND_ORE: case DEEPSLATE_DIAMOND_ORE: return Material.DIAMOND;
			case EMERALD_ORE: case DEEPSLATE_EMERALD_ORE: return Material.EMERALD;
			case LAPIS_ORE: case DEEPSLATE_LAPIS_ORE: return Material.LAPIS_LAZULI;
			case REDSTONE_ORE: case DEEPSLATE_REDSTONE_ORE: case REDSTONE_WIRE: return Material.REDSTONE;
			case NETHER_QUARTZ_ORE: return Material.QUARTZ;
			case CLAY: return Material.CLAY_BALL;
			case GLOWSTONE: return Material.GLOWSTONE_DUST;
			case CARROTS: return Material.CARROT;
			case POTATOES: return Material.POTATO;
			case BEETROOTS: return Material.BEETROOT;
			case MELON: return Material.MELON_SLICE;
			case SNOW: case SNOW_BLOCK: return Material.SNOWBALL;
			case COBWEB: return Material.STRING;
			case TRIPWIRE: return Material.STRING;
			case WALL_TORCH: return Material.TORCH;
			case REDSTONE_WALL_TORCH: return Material.REDSTONE_TORCH;
			case WATER_CAULDRON: case LAVA_CAULDRON: return Material.CAULDRON;
			case SWEET_BERRY_BUSH: return Material.SWEET_BERRIES;
			case COCOA: return Material.COCOA_BEANS;
			case KELP_PLANT: return Material.KELP;
			case AIR: case CAVE_AIR: case VOID_AIR: case WATER: case LAVA: case FIRE: case SOUL_FIRE: case BEDROCK: case BARRIER: case LIGHT:
			case SHORT_GRASS: case TALL_GRASS: case FERN: case LARGE_FERN: case GLASS: case GLASS_PANE: case ICE: case SPAWNER:
			case END_PORTAL_FRAME: case STRUCTURE_VOID: case COMMAND_BLOCK: case MELON_STEM: case PUMPKIN_STEM:
				return null;
			default:
				if (m.name().endsWith("_LEAVES") || m.name().endsWith("STAINED_GLASS") || m.name().endsWith("STAINED_GLASS_PANE")) {
					return null;
				}
				return m.isItem() ? m : null;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 47 * hash + world.hashCode();
		hash = 47 * hash + x;
		hash = 47 * hash + y;
		hash = 47 * hash + z;
		return hash;
	}

	@Override
	public String toString() {
		return "StandInBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
	}
}
