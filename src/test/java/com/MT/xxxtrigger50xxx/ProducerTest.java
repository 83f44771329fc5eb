package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoButcher;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCauldron;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.Test;

/**
 * The Auto devices of Devices/Producers (AutoMiner is tested in PowerTest and ResourceTest): each
 * is placed as the op, gets its tool or material in its input row, works on the world set up
 * around it, and its result is checked. The power system is off. Each test has its own area
 * x = 100*n.
 */
public class ProducerTest extends PluginTestBase {

	private static Device device(String name, int x, ItemStack... inputs) {
		// addItem puts the inputs into the first free slots, so a test with no inputs leaves the
		// tool slot empty.
		Device device = placeDevice(name, x, 64, 0);
		device.getInventory().addItem(inputs);
		return device;
	}

	private static int input(Device device, Material type) {
		int n = 0;
		// The loop reads the type of every entry, so getInputItems must not return null entries.
		for (ItemStack stack : device.getInputItems())
			if (stack.getType() == type)
				n += stack.getAmount();
		return n;
	}

	private static Entity spawn(EntityType type, int x, int z) {
		// The 0.5 offsets put the entity at the centre of its block.
		return world.spawnEntity(new Location(world, x + 0.5, 64, z + 0.5), type);
	}

	/** Adults of the type alive within 16 blocks of x, 64, 0. */
	private static int adults(EntityType type, int x) {
		int n = 0;
		for (Entity e : world.getNearbyEntities(new Location(world, x, 64, 0), 16, 16, 16))
			if (e.getType() == type && !e.isDead() && ((Animals) e).isAdult())
				n++;
		return n;
	}

	private static void crop(Block block, Material type, boolean ripe) {
		// Farmland goes below first so the crop has its ground when it is set.
		block.getRelative(0, -1, 0).setType(Material.FARMLAND);
		block.setType(type);
		Ageable age = (Ageable) block.getBlockData();
		// Age 1 is below every crop's maximum, so the crop stays unripe.
		age.setAge(ripe ? age.getMaximumAge() : 1);
		block.setBlockData(age);
	}

	// Auto Placer: one block from its inputs each action, into its rectangle north of it, the first
	// row running east; with its inputs empty it has no blocks.
	@Test
	void placerFillsItsRectangle() {
		Device placer = device("Auto Placer", 100, new ItemStack(Material.COBBLESTONE, 3));
		seconds(5);
		for (int x = 100; x <= 102; x++)
			assertEquals(Material.COBBLESTONE, block(x, 64, -1).getType());
		// Three cobblestone fill x 100 to 102; x 103 must stay air because the inputs are then
		// empty.
		assertEquals(Material.AIR, block(103, 64, -1).getType());
		assertEquals("No blocks", placer.getFailReason());
	}

	// Auto Breaker: without a pickaxe it refuses; with one it breaks the blocks of its rectangle
	// into its outputs.
	@Test
	void breakerBreaksItsRectangleWithAPickaxe() {
		Device breaker = device("Auto Breaker", 200);
		block(200, 64, -1).setType(Material.COBBLESTONE);
		block(201, 64, -2).setType(Material.OAK_PLANKS);
		// This run has no pickaxe, so the blocks must still be standing afterwards.
		seconds(3);
		assertEquals("Missing pickaxe", breaker.getFailReason());
		assertEquals(Material.COBBLESTONE, block(200, 64, -1).getType());
		breaker.getInventory().setItem(0, new ItemStack(Material.IRON_PICKAXE));
		seconds(5);
		assertEquals(Material.AIR, block(200, 64, -1).getType());
		assertEquals(Material.AIR, block(201, 64, -2).getType());
		assertEquals(1, output(breaker, Material.COBBLESTONE));
		assertEquals(1, output(breaker, Material.OAK_PLANKS));
	}

	// Auto Breeder: two cows in range eat a wheat each and breed.
	@Test
	void breederFeedsAPairThatBreeds() {
		Device breeder = device("Auto Breeder", 300, new ItemStack(Material.WHEAT, 3));
		spawn(EntityType.COW, 303, 0);
		spawn(EntityType.COW, 304, 0);
		seconds(12);
		// Two of the 3 wheat were eaten, and the third cow is the calf.
		assertEquals(1, input(breeder, Material.WHEAT));
		assertEquals(3, world.getNearbyEntities(new Location(world, 303, 64, 0), 16, 16, 16).stream()
				.filter(e -> e.getType() == EntityType.COW).count());
	}

	// Auto Butcher: with a sword it kills the adults over "Auto Butcher Amount" (6) of a kind, one
	// per action, and collects the loot.
	@Test
	void butcherKeepsSixOfAKind() {
		Device butcher = placeDevice(new AutoButcher(null), 400, 64, 0);
		butcher.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD));
		// Seven cows, one over the amount of 6, so exactly one is killed.
		for (int i = 0; i < 7; i++)
			spawn(EntityType.COW, 403, i);
		seconds(12);
		assertEquals(6, adults(EntityType.COW, 400));
		assertEquals(1, output(butcher, Material.BEEF));
		assertEquals(1, output(butcher, Material.LEATHER));
	}

	// Auto Cauldron: an empty bucket from its inputs takes a full cauldron touching it; a cauldron
	// not full is left.
	@Test
	void cauldronFillsBucketsFromFullCauldrons() {
		Device device = placeDevice(new AutoCauldron(null), 500, 64, 0);
		device.getInventory().setItem(0, new ItemStack(Material.BUCKET, 2));
		// Both cauldrons touch the device, so only their level decides which one is taken.
		Block full = block(501, 64, 0), low = block(499, 64, 0);
		for (Block b : new Block[] {full, low}) {
			b.setType(Material.WATER_CAULDRON);
			Levelled level = (Levelled) b.getBlockData();
			level.setLevel(b == full ? level.getMaximumLevel() : 1);
			b.setBlockData(level);
		}
		seconds(5);
		assertEquals(Material.CAULDRON, full.getType());
		assertEquals(Material.WATER_CAULDRON, low.getType());
		assertEquals(1, output(device, Material.WATER_BUCKET));
		// Two buckets become one water bucket and one empty bucket left over.
		assertEquals(1, input(device, Material.BUCKET));
	}

	// Auto Collector: dropped items in range go to its outputs; belt items ("NO PICKUP") stay.
	@Test
	void collectorPicksUpDropsButNotBeltItems() {
		Device collector = placeDevice(new AutoCollector(null), 600, 64, 0);
		Item drop = world.dropItem(new Location(world, 604.5, 64, 3.5), new ItemStack(Material.APPLE, 5));
		// Both items lie within range, so only the "NO PICKUP" metadata keeps the stick from being
		// picked up.
		Item belt = world.dropItem(new Location(world, 602.5, 64, 0.5), new ItemStack(Material.STICK));
		belt.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), true));
		seconds(2);
		assertEquals(5, output(collector, Material.APPLE));
		assertTrue(drop.isDead());
		assertFalse(belt.isDead());
	}

	// Auto Harvester: with a hoe it harvests ripe crops into its outputs and leaves young ones.
	@Test
	void harvesterHarvestsRipeCrops() {
		Device harvester = device("Auto Harvester", 700, new ItemStack(Material.IRON_HOE));
		Block ripe = block(703, 64, 0), young = block(704, 64, 0);
		crop(ripe, Material.WHEAT, true);
		crop(young, Material.WHEAT, false);
		seconds(6);
		assertEquals(Material.AIR, ripe.getType());
		assertEquals(Material.WHEAT, young.getType());
		// Only the ripe crop gives wheat; the young one stays in place.
		assertEquals(1, output(harvester, Material.WHEAT));
	}

	// Auto Logger: without an axe it refuses; with one it chops the logs in range.
	@Test
	void loggerChopsTreesWithAnAxe() {
		Device logger = device("Auto Logger", 800);
		// Three logs stacked at 803, y 64 to 66, so all 3 must end up in the outputs.
		for (int y = 64; y <= 66; y++)
			block(803, y, 2).setType(Material.BIRCH_LOG);
		seconds(6);
		assertEquals("Missing Axe", logger.getFailReason());
		logger.getInventory().setItem(0, new ItemStack(Material.IRON_AXE));
		seconds(6);
		assertEquals(Material.AIR, block(803, 66, 2).getType());
		assertEquals(3, output(logger, Material.BIRCH_LOG));
	}

	// Auto Milker: an empty bucket from its inputs is filled from a cow in range each action.
	@Test
	void milkerMilksACow() {
		Device milker = device("Auto Milker", 900, new ItemStack(Material.BUCKET, 3));
		spawn(EntityType.COW, 905, 0);
		seconds(6);
		assertEquals(1, output(milker, Material.MILK_BUCKET));
		// One cow fills one of 3 buckets, leaving 2.
		assertEquals(2, input(milker, Material.BUCKET));
	}

	// Auto Planter: seeds from its inputs on empty farmland, nether wart on soul sand.
	@Test
	void planterPlantsSeeds() {
		Device planter = device("Auto Planter", 1000, new ItemStack(Material.WHEAT_SEEDS, 5), new ItemStack(Material.NETHER_WART));
		// The soil is at y 63, so planted crops appear at y 64.
		block(1002, 63, 0).setType(Material.FARMLAND);
		block(1003, 63, 1).setType(Material.FARMLAND);
		block(1004, 63, 0).setType(Material.SOUL_SAND);
		seconds(6);
		assertEquals(Material.WHEAT, block(1002, 64, 0).getType());
		assertEquals(Material.WHEAT, block(1003, 64, 1).getType());
		assertEquals(Material.NETHER_WART, block(1004, 64, 0).getType());
		// Two seeds went to the two farmland blocks, leaving 3 of 5.
		assertEquals(3, input(planter, Material.WHEAT_SEEDS));
	}

	// Auto Plucker: a chicken in range gives 1 or 2 feathers, then not again within 5 minutes.
	@Test
	void pluckerPlucksAChickenOnce() {
		Device plucker = device("Auto Plucker", 1100);
		spawn(EntityType.CHICKEN, 1104, 0);
		seconds(6);
		int feathers = output(plucker, Material.FEATHER);
		assertTrue(feathers >= 1 && feathers <= 2, "" + feathers);
		// In another 10 s the count must not rise, because the chicken is still within its 5
		// minute wait.
		seconds(10);
		assertEquals(feathers, output(plucker, Material.FEATHER));
	}

	// Auto Shearer: with shears it shears a sheep in range into its outputs.
	@Test
	void shearerShearsASheep() {
		Device shearer = device("Auto Shearer", 1200, new ItemStack(Material.SHEARS));
		Sheep sheep = (Sheep) spawn(EntityType.SHEEP, 1205, 0);
		seconds(6);
		assertTrue(sheep.isSheared());
		assertTrue(output(shearer, Material.WHITE_WOOL) >= 1);
	}
}
