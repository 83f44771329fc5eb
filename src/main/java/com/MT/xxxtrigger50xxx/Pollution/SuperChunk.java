package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;

/**
 * A cell of 3 by 3 chunks (48 by 48 blocks) of one world. It holds the pollution of that area,
 * how fast nature removes it, how far the biters there have evolved, and the nests, pollution
 * sources and land mines inside it. Locations and UUIDs are kept as strings so the cell can be
 * saved.
 */
public class SuperChunk extends Saveable {

	private static final long serialVersionUID = 3390512278461130725L;

	/**
	 * Dissipation used while a cell's own value is still unknown.
	 */
	private static final int DEFAULT_DISSAPATION = 9;
	/**
	 * Compared with Material.toString(), so entries must match material enum names exactly.
	 */
	private static final HashSet<String> NEST_GROUND = new HashSet<String>(Arrays.asList("GRASS_BLOCK", "DIRT", "COARSE_DIRT",
			"PODZOL", "SAND", "RED_SAND", "STONE", "GRAVEL", "SNOW_BLOCK", "MYCELIUM"));

	/**
	 * World name to packed cell key to cell. It lives in memory only and is filled by put.
	 */
	private static HashMap<String, HashMap<Long, SuperChunk>> superChunks = new HashMap<String, HashMap<Long, SuperChunk>>();
	private static int seconds = 0;

	public int x;
	public int z;
	public String world;
	/**
	 * Set for cells near moving players. The next tick then samples the biomes if the cell's
	 * dissipation is still unknown.
	 */
	public transient boolean dissapationTagged = false;

	private int pollution = 0;
	/**
	 * Grows only from added or received pollution and is never lowered by dissipation, so
	 * evolution never goes back.
	 */
	private long lifeSpanPollution = 0;
	private int dissapation = 0;
	/**
	 * Not saved, so partly removed pollution starts again from zero after a reload.
	 */
	private transient double dissapationRemainder = 0;
	private boolean nestsGenerated = false;
	private ArrayList<String> biomes = new ArrayList<String>();
	private ArrayList<String> nestLocations = new ArrayList<String>();
	private ArrayList<String> pollutionSources = new ArrayList<String>();
	private HashMap<String, String> landMines = new HashMap<String, String>();

	private SuperChunk(String world, int x, int z) {
		// The save name is world==x==z, so each cell of a world has its own entry.
		super("Super Chunks", world + "==" + x + "==" + z);
		this.world = world;
		this.x = x;
		this.z = z;
		// The cell registers itself here, so getSuperChunk never makes a second cell for the same
		// coordinates.
		put(this);
	}

	@Override
	public void onCreate(boolean isFirstTime) {
		// When isFirstTime is false, the cell joins the registry unless a cell with these
		// coordinates is already there. In that case the existing cell stays.
		if (!isFirstTime && !superChunkExists(x, z, world)) {
			put(this);
		}
	}

	/**
	 * Cells holding nothing are not written.
	 */
	@Override
	public void save() {
		// Dissipation and biomes alone do not keep a cell on disk. Such a cell samples its biomes
		// again after a reload.
		if (pollution > 0 || lifeSpanPollution > 0 || nestsGenerated || !nestLocations.isEmpty() || !pollutionSources.isEmpty() || !landMines.isEmpty()) {
			super.save();
		}
	}

	//======================================================================================//
	// Lookup
	//======================================================================================//

	private static long key(int x, int z) {
		// x goes in the high 32 bits and z in the low 32 bits. The mask keeps a negative z from
		// filling the high bits with ones. For example, x=1, z=-1 gives 0x00000001FFFFFFFF.
		return ((long) x << 32) | (z & 0xffffffffL);
	}

	private static void put(SuperChunk sc) {
		if (!superChunks.containsKey(sc.world)) {
			superChunks.put(sc.world, new HashMap<Long, SuperChunk>());
		}
		superChunks.get(sc.world).put(key(sc.x, sc.z), sc);
	}

	private static SuperChunk find(int x, int z, String world) {
		HashMap<Long, SuperChunk> cells = superChunks.get(world);
		return cells == null ? null : cells.get(key(x, z));
	}

	private static String worldName(Location loc) {
		return loc.getWorld() == null ? "" : loc.getWorld().getName();
	}

	/**
	 * The cell holding this location, made when it does not exist yet.
	 */
	public static SuperChunk getSuperChunk(Location loc) {
		// floorDiv rounds down, so block -1 is in cell -1 and block 47 in cell 0. Plain division
		// would put blocks -47 to 47 all in cell 0.
		return getSuperChunk(Math.floorDiv(loc.getBlockX(), 48), Math.floorDiv(loc.getBlockZ(), 48), worldName(loc));
	}

	public static SuperChunk getSuperChunk(int x, int z, String world) {
		SuperChunk sc = find(x, z, world);
		if (sc == null) {
			sc = new SuperChunk(world, x, z);
		}
		return sc;
	}

	/**
	 * Never makes a cell.
	 */
	public static boolean superChunkExists(Location loc) {
		return find(Math.floorDiv(loc.getBlockX(), 48), Math.floorDiv(loc.getBlockZ(), 48), worldName(loc)) != null;
	}

	/**
	 * True when a cell with these coordinates exists in any world.
	 */
	public static boolean superChunkExists(int x, int z) {
		// Scans every world's map, so the cost grows with the number of worlds.
		for (HashMap<Long, SuperChunk> cells : superChunks.values()) {
			if (cells.containsKey(key(x, z))) {
				return true;
			}
		}
		return false;
	}

	public static boolean superChunkExists(int x, int z, String world) {
		return find(x, z, world) != null;
	}

	public static Collection<SuperChunk> getAllSuperChunks() {
		ArrayList<SuperChunk> all = new ArrayList<SuperChunk>();
		for (HashMap<Long, SuperChunk> cells : superChunks.values()) {
			all.addAll(cells.values());
		}
		return all;
	}

	/**
	 * The eight cells around this one. With create, missing ones are made; otherwise only the
	 * existing ones are given.
	 */
	public ArrayList<SuperChunk> getNeibors(boolean create) {
		ArrayList<SuperChunk> neighbours = new ArrayList<SuperChunk>();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) {
					continue;
				}
				// With create, up to eight new cells can be made and registered by one call.
				SuperChunk sc = create ? getSuperChunk(x + dx, z + dz, world) : find(x + dx, z + dz, world);
				if (sc != null) {
					neighbours.add(sc);
				}
			}
		}
		return neighbours;
	}

	//======================================================================================//
	// Simulation
	//======================================================================================//

	/**
	 * One second of pollution: unknown dissipation of tagged cells is sampled, a share of each
	 * cell's pollution (pollmovePCT) moves evenly to its eight neighbours, nature removes the
	 * cell's dissipation (a tenth of it per second, times the multiplier), and with biters on,
	 * nests are generated in new cells and spawn in polluted cells without pollution sources.
	 */
	public static void tickSuperChunks() {
		if (!MineMain.usePollution) {
			return;
		}
		seconds++;
		// A copy already, so cells made by getNeibors below are not visited this second.
		Collection<SuperChunk> all = getAllSuperChunks();

		for (SuperChunk sc : all) {
			if (sc.dissapationTagged) {
				sc.dissapationTagged = false;
				if (sc.dissapation == 0 || sc.biomes.isEmpty()) {
					sc.sampleBiomes();
				}
			}
		}

		// Shares are collected first and added afterwards. Each cell then spreads from its
		// pollution as it was before this second, whatever the order the cells are visited in.
		HashMap<SuperChunk, Integer> incoming = new HashMap<SuperChunk, Integer>();
		for (SuperChunk sc : all) {
			// Rounded down per neighbour. For example, pollution 100 with pollmovePCT 0.2 gives 2
			// each, so 16 leave in all. Below 1 nothing moves, so lightly polluted cells keep
			// their pollution.
			int each = (int) (sc.pollution * MineMain.pollmovePCT / 8);
			if (each < 1) {
				continue;
			}
			// Missing neighbours are created, so spreading pollution grows the map. New cells
			// receive their share this second but do not spread or dissipate until the next one.
			for (SuperChunk near : sc.getNeibors(true)) {
				incoming.put(near, incoming.getOrDefault(near, 0) + each);
				// Taken once per neighbour, eight times each in all.
				sc.pollution -= each;
			}
		}
		for (Map.Entry<SuperChunk, Integer> entry : incoming.entrySet()) {
			entry.getKey().pollution += entry.getValue();
			// Received pollution counts towards the receiving cell's evolution too.
			entry.getKey().lifeSpanPollution += entry.getValue();
		}

		for (SuperChunk sc : all) {
			// Negative values are reset to zero and skip dissipation.
			if (sc.pollution <= 0) {
				sc.pollution = 0;
				continue;
			}
			int rate = sc.dissapation > 0 ? sc.dissapation : DEFAULT_DISSAPATION;
			// The fraction carries over between seconds. For example, the default 9 with a
			// multiplier of 1 removes 0.9 a second, so 9 units every 10 seconds.
			sc.dissapationRemainder += rate * MineMain.dissapationMP / 10.0;
			int removed = (int) sc.dissapationRemainder;
			sc.dissapationRemainder -= removed;
			sc.pollution = Math.max(0, sc.pollution - removed);
		}

		// Dead sources are dropped only once a minute, so a cell can count as having a source for
		// up to 60 seconds after its device is gone.
		if (seconds % 60 == 0) {
			for (SuperChunk sc : all) {
				sc.validateSources();
			}
		}

		if (!MineMain.useBiters) {
			return;
		}
		for (SuperChunk sc : all) {
			// The flag is set before generating, so a failed roll is never repeated for this cell.
			// Cells wait until their centre chunk is loaded.
			if (MineMain.generateNestsOnCreate && !sc.nestsGenerated && sc.isCenterLoaded()) {
				sc.nestsGenerated = true;
				sc.generateNests();
			}
		}
		// A timer of zero or less turns timed spawning off and also avoids a modulo by zero.
		if (MineMain.nestSpawnTimer > 0 && seconds % MineMain.nestSpawnTimer == 0) {
			for (SuperChunk sc : all) {
				if (sc.pollution > 0 && !sc.hasPollutionSource()) {
					sc.attemptNestSpawn(false, true);
				}
			}
		}
	}

	private boolean isCenterLoaded() {
		World w = Bukkit.getWorld(world);
		// Cell x covers chunks 3x to 3x+2, so its centre chunk is 3x+1. For example, cell -1
		// covers chunks -3 to -1 and its centre is -2.
		return w != null && w.isChunkLoaded(x * 3 + 1, z * 3 + 1);
	}

	/**
	 * One biome per loaded chunk of the cell, repeats kept. Forests, jungles, taigas and swamps
	 * clean best, then plains and savannas, then water; anything else cleans least.
	 */
	private void sampleBiomes() {
		World w = Bukkit.getWorld(world);
		if (w == null) {
			return;
		}
		ArrayList<String> sampled = new ArrayList<String>();
		for (int cx = x * 3; cx < x * 3 + 3; cx++) {
			for (int cz = z * 3; cz < z * 3 + 3; cz++) {
				if (w.isChunkLoaded(cx, cz)) {
					// Samples the column at the middle of the chunk (block offset 8).
					Block top = w.getHighestBlockAt(new Location(w, cx * 16 + 8, 0, cz * 16 + 8));
					sampled.add(top.getBiome().toString());
				}
			}
		}
		// With no chunk loaded, dissipation stays unknown and biomes stay empty, so the next tag
		// samples again.
		if (sampled.isEmpty()) {
			return;
		}
		int sum = 0;
		for (String biome : sampled) {
			sum += biomeCleaning(biome);
		}
		biomes = sampled;
		// The average cleaning value times 9, rounded down. An all-forest cell gets 36 and an
		// all-other cell gets 9. For example, two forest chunks and one ocean chunk give
		// (4+4+2)*9/3 = 30.
		dissapation = sum * 9 / sampled.size();
	}

	private static int biomeCleaning(String biome) {
		// Groups are checked in this order and the first match wins.
		if (biome.contains("FOREST") || biome.contains("JUNGLE") || biome.contains("TAIGA") || biome.contains("SWAMP") || biome.contains("GROVE")) {
			return 4;
		}
		if (biome.contains("PLAINS") || biome.contains("MEADOW") || biome.contains("SAVANNA") || biome.contains("CHERRY")) {
			return 3;
		}
		if (biome.contains("OCEAN") || biome.contains("RIVER") || biome.contains("BEACH")) {
			return 2;
		}
		return 1;
	}

	/**
	 * Nest Generate Chance is the percent chance of a cluster. Each further nest of the cluster
	 * needs another roll, whose chance is multiplied by Nest Cluster Diminish Chance every time,
	 * up to Nest Max Cluster Size nests.
	 */
	private void generateNests() {
		// One roll per cell for its whole life. Cells that already hold a pollution source never
		// get generated nests.
		if (Math.random() * 100 >= MineMain.nestGenChance || hasPollutionSource()) {
			return;
		}
		if (!attemptNestSpawn(true, true)) {
			return;
		}
		int size = 1;
		double chance = MineMain.nestGenDiminish;
		// Each further nest has a smaller chance. For example, with a diminish of 0.5 the second
		// nest needs a 50% roll and the third a 25% roll. The cluster stops at the first failed
		// spawn.
		while (size < MineMain.nestGeneMaxSize && Math.random() < chance) {
			if (!attemptNestSpawn(true, true)) {
				return;
			}
			size++;
			chance *= MineMain.nestGenDiminish;
		}
	}

	//======================================================================================//
	// Pollution
	//======================================================================================//

	public int getPollution() {
		return pollution;
	}

	public void setPollution(int pollution) {
		this.pollution = Math.max(0, pollution);
	}

	/**
	 * Adds pollution times the Pollution Multiplier; it also counts towards evolution.
	 */
	public void addPollution(int amount) {
		// Rounded to the nearest whole unit, so 3 with a multiplier of 1.5 adds 5. A negative
		// amount lowers pollution but never lowers the lifetime total.
		int added = (int) Math.round(amount * MineMain.pollutionMP);
		pollution = Math.max(0, pollution + added);
		if (added > 0) {
			lifeSpanPollution += added;
		}
	}

	public void setLifeSpanPollution(int lifeSpanPollution) {
		this.lifeSpanPollution = lifeSpanPollution;
	}

	/**
	 * Zero while unknown.
	 */
	public int getDissapation() {
		return dissapation;
	}

	public void setDissapation(int dissapation) {
		this.dissapation = dissapation;
	}

	/**
	 * One percent per Evolution Amount Percentage of pollution the cell ever had; may pass 100.
	 */
	public int getEvolutionPercent() {
		if (MineMain.evoAmount <= 0) {
			return 0;
		}
		// Integer division. For example, an Evolution Amount of 1000 and a lifetime total of 2500
		// give 2 percent.
		return (int) (lifeSpanPollution / MineMain.evoAmount);
	}

	public ArrayList<String> getBiomes() {
		return biomes;
	}

	//======================================================================================//
	// Pollution sources
	//======================================================================================//

	public void addPollutionSource(Location loc) {
		String key = TUMaths.locationString(loc);
		// Kept without duplicates, in the order they were added.
		if (!pollutionSources.contains(key)) {
			pollutionSources.add(key);
		}
	}

	public void removePollutionSource(Location loc) {
		pollutionSources.remove(TUMaths.locationString(loc));
	}

	/**
	 * Only sources in loaded worlds count, so getPollutionSources is never empty when this is true.
	 */
	public boolean hasPollutionSource() {
		return !getPollutionSources().isEmpty();
	}

	/**
	 * The locations of the polluting devices in this cell, oldest first.
	 */
	public List<Location> getPollutionSources() {
		return toLocations(pollutionSources);
	}

	/**
	 * Sources whose device is gone are dropped; worlds not loaded are left alone.
	 */
	private void validateSources() {
		// Iterates a copy, because entries are removed inside the loop.
		for (String source : new ArrayList<String>(pollutionSources)) {
			Location loc = TUMaths.getStringLocation(source);
			// Entries that do not parse, or whose world is not loaded, are kept for later.
			if (loc != null && loc.getWorld() != null && Device.getDevice(loc) == null) {
				pollutionSources.remove(source);
			}
		}
	}

	private static ArrayList<Location> toLocations(Collection<String> keys) {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (String key : keys) {
			Location loc = TUMaths.getStringLocation(key);
			if (loc != null && loc.getWorld() != null) {
				locations.add(loc);
			}
		}
		return locations;
	}

	//======================================================================================//
	// Nests
	//======================================================================================//

	public int getNestCount() {
		return nestLocations.size();
	}

	/**
	 * A free spot for a nest: the air block over natural ground in a column of this cell, outside
	 * no-biter zones, at least 24 blocks from other nests and 32 from other devices. With
	 * loadedOnly, columns in unloaded chunks are skipped. Null when no spot is left.
	 */
	public Location getPossibleNestLocation(boolean loadedOnly) {
		World w = Bukkit.getWorld(world);
		if (w == null || MineMain.disabledBiterWorlds.contains(world)) {
			return null;
		}
		ArrayList<int[]> columns = new ArrayList<int[]>();
		// A 6 by 6 grid of candidate columns at offsets 4, 12 and so on up to 44, so 36 tries at
		// most. The list is shuffled so the order of tries is random.
		for (int dx = 4; dx < 48; dx += 8) {
			for (int dz = 4; dz < 48; dz += 8) {
				columns.add(new int[] {x * 48 + dx, z * 48 + dz});
			}
		}
		Collections.shuffle(columns);
		for (int[] column : columns) {
			// Shifting right by 4 gives the chunk coordinate and rounds down for negative blocks
			// too.
			if (loadedOnly && !w.isChunkLoaded(column[0] >> 4, column[1] >> 4)) {
				continue;
			}
			Block top = w.getHighestBlockAt(new Location(w, column[0], 0, column[1]));
			if (!NEST_GROUND.contains(top.getType().toString())) {
				continue;
			}
			Location spot = top.getLocation().add(0, 1, 0);
			if (inNoBiterZone(spot)) {
				continue;
			}
			if (!Device.getNearbyDevices(spot, 24, false, "Biter Nest").isEmpty()) {
				continue;
			}
			if (!Device.getNearbyDevices(spot, 32, true, null).isEmpty()) {
				continue;
			}
			return spot;
		}
		return null;
	}

	private boolean inNoBiterZone(Location spot) {
		ArrayList<Location> zones = MineMain.noBiterZones.get(world);
		if (zones == null) {
			return false;
		}
		for (Location zone : zones) {
			Integer range = MineMain.noBiterZonesRange.get(zone);
			// The range is inclusive and measured flat, ignoring height. Zones with no range entry
			// are ignored.
			if (range != null && TUMaths.get2DManhattanDistance(zone, spot) <= range) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Places a nest at a possible spot when biters are on in this world. Without force, the
	 * chance in percent is the pollution divided by the Nest Spawn Chance Factor.
	 */
	public boolean attemptNestSpawn(boolean force, boolean loadedOnly) {
		if (!MineMain.useBiters || MineMain.disabledBiterWorlds.contains(world)) {
			return false;
		}
		if (!force) {
			// For example, a factor of 100 and pollution 2500 give a 25% chance, and pollution of
			// 10000 or more means every roll passes.
			int chance = MineMain.nestSpawnFactor > 0 ? pollution / MineMain.nestSpawnFactor : 0;
			if (TUMaths.rollRange(1, 100) > chance) {
				return false;
			}
		}
		Location spot = getPossibleNestLocation(loadedOnly);
		if (spot == null) {
			return false;
		}
		spawnNest(spot);
		return true;
	}

	/**
	 * Builds a nest at this block, as /mt nest does, and records it in its cell.
	 */
	public void spawnNest(Location loc) {
		// Snapped to the block, so the stored key matches the nest's own block location.
		Location spot = loc.getBlock().getLocation();
		// A device whose block is already gone (as after a biter victory) gives way to the nest.
		if (Device.getDevice(spot) != null && !spot.getBlock().getType().isAir()) {
			return;
		}
		BiterNest nest = new BiterNest(spot, true);
		nest.compute();
		// Recorded in whichever cell holds the spot, which need not be this cell.
		SuperChunk sc = getSuperChunk(spot);
		String key = TUMaths.locationString(spot);
		if (!sc.nestLocations.contains(key)) {
			sc.nestLocations.add(key);
		}
	}

	public void removeNestLocation(Location loc) {
		nestLocations.remove(TUMaths.locationString(loc));
	}

	/**
	 * Keeps exactly the nests that exist in this cell: gone ones are dropped and nests made
	 * another way (a command, an item) are added.
	 */
	public void validateNests() {
		World w = Bukkit.getWorld(world);
		if (w == null) {
			return;
		}
		// Iterates a copy, because entries are removed inside the loop.
		for (String key : new ArrayList<String>(nestLocations)) {
			if (!(Device.getDevice(TUMaths.getStringLocation(key)) instanceof BiterNest)) {
				nestLocations.remove(key);
			}
		}
		for (Device device : Device.getDevices("Biter Nest")) {
			Location loc = device.getLocationREADONLY();
			// The same cell arithmetic as getSuperChunk, so a nest is claimed by exactly one cell.
			if (loc != null && loc.getWorld() != null && loc.getWorld().getName().equals(world)
					&& Math.floorDiv(loc.getBlockX(), 48) == x && Math.floorDiv(loc.getBlockZ(), 48) == z) {
				String key = TUMaths.locationString(loc);
				if (!nestLocations.contains(key)) {
					nestLocations.add(key);
				}
			}
		}
	}

	//======================================================================================//
	// Land mines
	//======================================================================================//

	/**
	 * No block is placed; the mine exists only here.
	 */
	public void addLandMine(Location loc, UUID owner) {
		// A second mine at the same block replaces the owner.
		landMines.put(TUMaths.locationString(loc), owner.toString());
	}

	/**
	 * Mine location to owner, built on each call.
	 */
	public HashMap<Location, UUID> getLandMines() {
		HashMap<Location, UUID> mines = new HashMap<Location, UUID>();
		for (Map.Entry<String, String> entry : landMines.entrySet()) {
			Location loc = TUMaths.getStringLocation(entry.getKey());
			if (loc != null && loc.getWorld() != null) {
				// UUID.fromString throws on a malformed owner string.
				mines.put(loc, UUID.fromString(entry.getValue()));
			}
		}
		return mines;
	}

	public boolean hasLandMine(Location loc) {
		return landMines.containsKey(TUMaths.locationString(loc));
	}

	/**
	 * A mine in the same world within the Manhattan range, or null.
	 */
	public Location getNearbyLandMine(Location loc, int range) {
		for (Location mine : toLocations(landMines.keySet())) {
			// The world is compared first, because distances only mean something within one world.
			if (mine.getWorld().getName().equals(worldName(loc)) && TUMaths.getManhattanDistance(mine, loc) <= range) {
				return mine;
			}
		}
		return null;
	}

	/**
	 * Trips each mine with a hostile mob within 2 blocks (Manhattan distance, as for players).
	 */
	public static void tripLandMinesNearHostiles() {
		for (SuperChunk sc : getAllSuperChunks()) {
			for (Location mine : sc.getLandMines().keySet()) {
				// getNearbyEntities takes half sizes, so this is a 4 by 4 by 4 box, narrowed next
				// to Manhattan distance 2.
				for (Entity entity : mine.getWorld().getNearbyEntities(mine, 2, 2, 2)) {
					if (entity instanceof Monster && TUMaths.getManhattanDistance(mine, entity.getLocation()) <= 2) {
						// Safe while iterating, because getLandMines returns a fresh map. break
						// makes each mine trip at most once per call.
						sc.tripLandMine(mine);
						break;
					}
				}
			}
		}
	}

	/**
	 * Removes the mine and explodes it: living things within 4 blocks take up to 12 damage,
	 * less with distance. Blocks are not broken.
	 */
	public void tripLandMine(Location loc) {
		// The mine is removed before the blast, so tripping it twice explodes it only once.
		if (landMines.remove(TUMaths.locationString(loc)) == null || loc.getWorld() == null) {
			return;
		}
		World w = loc.getWorld();
		Location center = TUMaths.centerLocation(loc, 0.5);
		w.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
		w.spawnParticle(MineMain.version.getExplosionParticle(), center, 1);
		for (Entity entity : w.getNearbyEntities(center, 4, 4, 4)) {
			if (entity instanceof LivingEntity) {
				// 12 damage at the centre, 6 at distance 3, and never less than 2 inside the box,
				// even at its corners about 6.9 away.
				double damage = Math.max(2, 12 - 2 * entity.getLocation().distance(center));
				((LivingEntity) entity).damage(damage);
			}
		}
	}
}
