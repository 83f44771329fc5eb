package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Defense.BiterDetector;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Pollution.BiterAttack;
import com.MT.xxxtrigger50xxx.Pollution.BiterNest;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pollution and super chunks, its effects on nature, biter nests, attacks and the biter detector.
 * Each test works around x = 1000*n (a super chunk is 48 blocks wide) and stands the
 * op there; nests a test builds are removed at its end. Attacks gather for 2 s.
 */
public class PollutionTest extends PluginTestBase {

	@BeforeAll
	static void shortGathering() {
		// JUnit runs the base class's @BeforeAll first, so the plug-in is loaded when this runs. A
		// 2 s gathering lets attack tests reach ATTACKING within their 5 s waits.
		config("Attack Gather Time", 2);
	}

	private static SuperChunk cell(int x, int z) {
		return SuperChunk.getSuperChunk(new Location(world, x, 64, z));
	}

	/** The op builds a nest where he stands. */
	private static Device nest(int x, int z) {
		stand(op, x, z);
		command(op, "mt nest");
		return Device.getDevice(world.getBlockAt(x, 64, z));
	}

	private static void removeNests() {
		command(op, "mt killnests");
		// A second so the removal has taken effect before the next test.
		seconds(1);
	}

	private static List<LivingEntity> biters(int x, int z) {
		List<LivingEntity> found = new ArrayList<>();
		// A box 16 blocks each way around x, 64, z; only live entities carrying MT-Biter count.
		for (Entity e : world.getNearbyEntities(new Location(world, x, 64, z), 16, 16, 16))
			if (e instanceof LivingEntity l && !l.isDead() && l.hasMetadata("MT-Biter"))
				found.add(l);
		return found;
	}

	private static BiterAttack attackNear(int x, int z) {
		for (BiterAttack attack : BiterAttack.getAllAttacks())
			if (Math.abs(attack.getGatherLocation().getBlockX() - x) <= 40 && Math.abs(attack.getGatherLocation().getBlockZ() - z) <= 40)
				return attack;
		return null;
	}

	/** With no defenders wanted, a nest at x,z soon sends a biter off; the nest is removed once the attack gathers. */
	private static BiterAttack attackFrom(int x, int z) {
		// With no defenders, the nest's first biter is spare and goes to an attack. The finally
		// block puts 10 back.
		config("Nest Defender Biters", 0);
		try {
			nest(x, z);
			// Waits up to 20 s, one second a step.
			for (int i = 0; i < 20 && attackNear(x, z) == null; i++)
				seconds(1);
			// Removing the nest block keeps it from sending more biters.
			world.getBlockAt(x, 64, z).setType(Material.AIR);
			seconds(1);
			return attackNear(x, z);
		} finally {
			config("Nest Defender Biters", 10);
		}
	}

	/** An Electric Furnace pollutes every second without the power system, so it is a pollution source at once. */
	private static Device polluter(int x, int z) {
		// Placed at y 64, so air at y 63 becomes stone. Two seconds lets it pollute before it is
		// used.
		Block block = place(op, new ElectricFurnace(null).getDeviceStack(), x, 64, z);
		seconds(2);
		return Device.getDevice(block);
	}

	// Every vanilla smelt adds 10 to the furnace's super chunk, which nature removes again within seconds.
	@Test
	void furnaceSmeltPollutesItsSuperChunkUntilNatureCleansIt() {
		Block furnace = world.getBlockAt(1000, 64, 0);
		furnace.setType(Material.FURNACE);
		SuperChunk sc = cell(1000, 0);
		Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(furnace, new ItemStack(Material.RAW_IRON), new ItemStack(Material.IRON_INGOT)));
		assertEquals(10, sc.getPollution());
		// Twelve seconds is enough for nature to clean off the 10 from one smelt.
		seconds(12);
		assertEquals(0, sc.getPollution());

		config("Use Pollution", false);
		try {
			Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(furnace, new ItemStack(Material.RAW_IRON), new ItemStack(Material.IRON_INGOT)));
			assertEquals(0, sc.getPollution());
		} finally {
			config("Use Pollution", true);
		}
	}

	// A working polluting device is its cell's pollution source; its pollution spreads to the cells around, and breaking it ends the source.
	@Test
	void burningGeneratorIsAPollutionSourceWhosePollutionSpreads() {
		stand(op, 2000, 5);
		Device generator = placeDevice("Combustion Generator", 2000, 64, 0);
		((Furnace) generator.getLocation().getBlock().getState()).getInventory().setFuel(new ItemStack(Material.COAL));
		seconds(20);
		SuperChunk sc = cell(2000, 0);
		assertTrue(sc.getPollutionSources().contains(generator.getLocation()));
		assertTrue(sc.getPollution() > 50, "pollution " + sc.getPollution());
		// 1000 makes the spread to every neighbour visible within one second.
		sc.setPollution(1000);
		seconds(1);
		for (SuperChunk near : sc.getNeibors(false))
			assertTrue(near.getPollution() > 0);
		assertTrue(op.breakBlock(generator.getLocation().getBlock()));
		assertFalse(sc.hasPollutionSource());
	}

	// Cells around a player who keeps moving 32 blocks a second get their cleaning sampled (plains 27) and, each minute, their nests counted.
	@Test
	void movingPlayerGetsNearbyCellsSampledAndTheirNestsCounted() {
		nest(3000, 0);
		SuperChunk sc = cell(3000, 0);
		assertEquals(0, sc.getNestCount());
		try {
			// 61 s covers a full minute, so the once-a-minute nest count runs at least once.
			for (int i = 0; i < 61; i++) {
				stand(op, 3000, i % 2 == 0 ? 40 : 0);
				seconds(1);
			}
			assertEquals(27, sc.getDissapation());
			assertEquals(1, sc.getNestCount());
		} finally {
			removeNests();
		}
	}

	// A player walking a block a second also gets the cells around sampled and, each minute, their nests counted.
	@Test
	void walkingPlayerGetsNearbyCellsSampledAndTheirNestsCounted() {
		nest(13000, 0);
		SuperChunk sc = cell(13000, 0);
		try {
			// 121 s, one block a second from z 0 to 120, covers two full minutes.
			for (int i = 0; i < 121; i++) {
				stand(op, 13000, i);
				seconds(1);
			}
			assertEquals(27, sc.getDissapation());
			assertEquals(1, sc.getNestCount());
		} finally {
			removeNests();
		}
	}

	// Above 100 pollution crops and animals are stunted by chance; at 10000 always. A clean cell lets both happen.
	@Test
	void heavyPollutionStopsCropsGrowingAndAnimalsBreeding() {
		// Clean cell: growth is not cancelled and the two cows breed, 2 + 1 calf = 3. At 10000:
		// cancelled, and 2 cows stay 2.
		assertEquals(Arrays.asList(false, 3), growAndBreed(4000));
		cell(4500, 0).setPollution(10000);
		assertEquals(Arrays.asList(true, 2), growAndBreed(4500));
	}

	/** Answers whether a crop's growth there was cancelled and how many cows are there after two in love met. */
	private static List<Object> growAndBreed(int x) {
		Block crop = world.getBlockAt(x, 64, 0);
		crop.setType(Material.WHEAT);
		BlockGrowEvent grow = new BlockGrowEvent(crop, crop.getState());
		Bukkit.getPluginManager().callEvent(grow);
		for (int i = 0; i < 2; i++)
			((Animals) world.spawnEntity(new Location(world, x + 3 + i, 64, 3), EntityType.COW)).setLoveModeTicks(600);
		server.tick(1);
		int cows = 0;
		// Counts within 4 blocks of x + 3, so runs 500 blocks apart never count each other's cows.
		for (Entity e : world.getNearbyEntities(new Location(world, x + 3, 64, 3), 4, 4, 4))
			if (e.getType() == EntityType.COW)
				cows++;
		return Arrays.asList(grow.isCancelled(), cows);
	}

	// A nest turns the ground to nylium under a hollow dome, keeps its roster of biters near players and marks players within 32; broken, it gives the ground back.
	@Test
	void nestBuildsItsDomeAndKeepsItsBitersNearPlayers() {
		nest(5000, 0);
		try {
			assertEquals(Material.CRIMSON_NYLIUM, world.getBlockAt(5001, 63, 0).getType());
			assertTrue(Arrays.asList(Material.NETHER_WART_BLOCK, Material.CRIMSON_HYPHAE).contains(world.getBlockAt(5000, 69, 0).getType()));
			seconds(1);
			List<LivingEntity> biters = biters(5000, 0);
			// A new nest keeps between 3 and 6 biters.
			assertTrue(biters.size() >= 3 && biters.size() <= 6, biters.size() + " biters");
			assertEquals(EntityType.SPIDER, biters.get(0).getType());
			assertTrue(op.hasMetadata("NestDebuff"));

			EntityDamageEvent suffocation = new EntityDamageEvent(biters.get(0), EntityDamageEvent.DamageCause.SUFFOCATION, 5);
			Bukkit.getPluginManager().callEvent(suffocation);
			assertTrue(suffocation.isCancelled());

			biters.get(0).damage(1000);
			seconds(2);
			// Compared with the count taken before the kill.
			assertEquals(biters.size() - 1, biters(5000, 0).size(), "a killed biter leaves the roster");

			assertTrue(op.breakBlock(world.getBlockAt(5000, 64, 0)));
			seconds(10);
			assertTrue(Arrays.asList(Material.GRASS_BLOCK, Material.DIRT).contains(world.getBlockAt(5001, 63, 0).getType()));
			assertEquals(Material.AIR, world.getBlockAt(5000, 69, 0).getType());
		} finally {
			removeNests();
		}
	}

	// While marked by a nest a survival player cannot break its dome, and its webs may poison him.
	@Test
	void nestDomeWithstandsSurvivalPlayersAndItsWebsBurn() {
		nest(6000, 0);
		try {
			stand(guest, 6000, 10);
			// Survival mode is needed; at 10 blocks the guest is inside the nest's 32-block mark.
			guest.setGameMode(GameMode.SURVIVAL);
			seconds(1);
			// Cleared so only replies to the break attempts count.
			guest.messages.clear();
			Block shell = world.getBlockAt(6000, 69, 0);
			assertFalse(guest.breakBlock(shell));
			assertTrue(toldContains(guest, "This is to strong to break!"));
			Block web = world.getBlockAt(6000, 64, 12);
			// Poison comes by chance, so up to 60 tries; the web is put back each time because
			// breaking removes it.
			for (int i = 0; i < 60 && !guest.hasPotionEffect(PotionEffectType.POISON); i++) {
				web.setType(Material.COBWEB);
				assertTrue(guest.breakBlock(web));
			}
			assertTrue(guest.hasPotionEffect(PotionEffectType.POISON));
			assertTrue(toldContains(guest, "Some of the webs fall on you, they burn!"));
		} finally {
			// The guest is moved back to 0, 0 so no nest mark follows him into later tests.
			stand(guest, 0, 0);
			removeNests();
		}
	}

	// A nest takes 2% of its cell's pollution (and 2% more for expansion) and buys another biter with it every 15 seconds.
	@Test
	void nestFeedsOnPollutionAndGrowsItsRoster() {
		nest(7000, 0);
		try {
			seconds(1);
			int roster = biters(7000, 0).size();
			cell(7000, 0).setPollution(10000);
			// Cell 7500 has no nest and serves as the baseline. 2% plus 2% of 10000 is 400 a
			// second; the check allows down to 300.
			cell(7500, 0).setPollution(10000);
			seconds(1);
			assertTrue(cell(7500, 0).getPollution() - cell(7000, 0).getPollution() >= 300, cell(7500, 0).getPollution() + " " + cell(7000, 0).getPollution());
			// 16 s covers one 15 s biter purchase.
			seconds(16);
			assertEquals(roster + 1, biters(7000, 0).size());
		} finally {
			removeNests();
		}
	}

	// With biters on, a polluted cell without pollution sources spawns a nest, and a nest that gathered its expansion price starts another.
	@Test
	void pollutionSpawnsNestsAndNestsExpand() {
		config("Use Biters", true);
		config("Nest Spawn Timer", 1);
		config("Nest Expansion Price", 100);
		try {
			stand(op, 8000, 0);
			SuperChunk sc = cell(8000, 0);
			sc.setPollution(10000);
			seconds(2);
			sc.validateNests();
			assertTrue(sc.getNestCount() >= 1);
			// Spawning is slowed again here, so the nests added after this point come from
			// expansion at the 100 price.
			config("Nest Spawn Timer", 300);
			int nests = Device.getDevices("Biter Nest").size();
			seconds(4);
			assertTrue(Device.getDevices("Biter Nest").size() > nests, "expanded");
		} finally {
			config("Use Biters", false);
			config("Nest Spawn Timer", 300);
			config("Nest Expansion Price", 5000);
			removeNests();
		}
	}

	// A nest's spare biter gathers an attack that finds the polluting device, fights it down, leaves a victory nest there and ends.
	@Test
	void biterAttackDestroysThePollutingDevice() {
		stand(op, 9000, 20);
		Device target = polluter(9000, 20);
		BiterAttack attack = attackFrom(9000, 0);
		assertNotNull(attack);
		assertEquals(BiterAttack.AttackStage.GATHERING, attack.getCurrentStage());
		// Distance from the nest is counted as x plus z steps and must be 32 to 64.
		int away = Math.abs(attack.getGatherLocation().getBlockX() - 9000) + Math.abs(attack.getGatherLocation().getBlockZ());
		assertTrue(away >= 32 && away <= 64, "gathers " + away + " away");
		for (int i = 0; i < 5 && attack.getCurrentStage() != BiterAttack.AttackStage.ATTACKING; i++)
			seconds(1);
		assertEquals(BiterAttack.AttackStage.ATTACKING, attack.getCurrentStage());
		assertEquals(target.getLocation(), attack.attackLocation);
		assertFalse(attack.getSpawnedBiters().isEmpty());
		try {
			// The game's pathfinding brings the biters to their target; the stand-in's mobs stand still.
			for (int i = 0; i < 10 && !target.isRemoved(); i++) {
				for (LivingEntity biter : attack.getSpawnedBiters())
					biter.teleport(target.getLocation().add(0.5, 0, 1.5));
				seconds(1);
			}
			assertTrue(target.isRemoved());
			assertFalse(BiterAttack.getAllAttacks().contains(attack));
			assertTrue(attack.getSpawnedBiters().stream().allMatch(Entity::isDead));
			assertTrue(Device.getDevice(target.getLocation()) instanceof BiterNest, "victory nest");
		} finally {
			// Ended in finally, even if the attack has already ended, so no biters carry over.
			attack.endAttack();
			removeNests();
		}
	}

	// An attack with no pollution source within reach gives up after 180 tries and removes itself.
	@Test
	void attackWithoutTargetGivesUp() {
		BiterAttack attack = attackFrom(10000, 0);
		assertNotNull(attack);
		// 150 s and 190 s lie on either side of the 180 tries.
		seconds(150);
		assertTrue(BiterAttack.getAllAttacks().contains(attack));
		assertNull(attack.attackLocation);
		seconds(40);
		assertFalse(BiterAttack.getAllAttacks().contains(attack));
	}

	// With Attack Only Online an attack passes over an offline placer's device, even in its own cell, and finds an online player's one.
	@Test
	void onlineOnlyAttackTargetsOnlyOnlinePlayersDevices() {
		config("Attack Only Online", true);
		stand(op, 14000, 0);
		// A random UUID is a placer who is never online.
		polluter(14000, 0).setPlacerUUID(UUID.randomUUID().toString());
		Device online = polluter(14100, 0);
		// The attack starts beside the offline device; the online one is 100 blocks further along
		// x.
		BiterAttack attack = new BiterAttack(new Location(world, 14010, 65, 10));
		attack.addBiter("Small Biter");
		try {
			seconds(4);
			assertEquals(online.getLocation(), attack.attackLocation);
		} finally {
			attack.endAttack();
			config("Attack Only Online", false);
		}
	}

	// A spitter too far off to spit does not hold up the rest of its attack.
	@Test
	void farSpitterDoesNotHoldUpTheAttack() {
		stand(op, 15000, 20);
		Device target = polluter(15000, 20);
		BiterAttack attack = new BiterAttack(new Location(world, 15030, 65, 30));
		attack.addBiter("Small Spitter");
		attack.addBiter("Small Biter");
		try {
			for (int i = 0; i < 5 && attack.getCurrentStage() != BiterAttack.AttackStage.ATTACKING; i++)
				seconds(1);
			for (int i = 0; i < 10 && !target.isRemoved(); i++) {
				// The spitter is kept 20 blocks off while the biter stands beside the target.
				attack.getSpawnedBiters().get(0).teleport(target.getLocation().add(20, 0, 0));
				attack.getSpawnedBiters().get(1).teleport(target.getLocation().add(0.5, 0, 1.5));
				seconds(1);
			}
			assertTrue(target.isRemoved());
		} finally {
			attack.endAttack();
		}
	}

	// With wave defence on, a grid sends a wave of Attack Biters Small Biters at itself once its
	// interval (5 s +- 1, counted from the grid's first second) has passed: 3 to 6 s after it is placed.
	@Test
	void waveDefenceSendsAnAttackAtTheGrid() {
		config("Use Power System", true);
		config("Use Wave Defense", true);
		config("Wave Interval", 5);
		config("Interval Variance", 1);
		config("Attack Biters", 3);
		try {
			stand(op, 12000, 10);
			reactor(12000, 64, 0);
			seconds(2);
			assertNull(attackNear(12000, 0));
			// 90 ticks more makes 4.5 s since the reactor was placed.
			server.tick(90);
			BiterAttack attack = attackNear(12000, 0);
			assertNotNull(attack);
			// Attack Biters 3 gives three Small Biters.
			assertEquals(List.of("Small Biter", "Small Biter", "Small Biter"), attack.biters);
			attack.endAttack();
		} finally {
			config("Use Wave Defense", false);
			config("Wave Interval", 1800);
			config("Interval Variance", 300);
			config("Attack Biters", 20);
			config("Use Power System", false);
		}
	}

	// A powered Biter Detector tells its online placer once about a convoy moving within 200 blocks.
	@Test
	void biterDetectorWarnsItsPlacerOnceOfAMovingConvoy() {
		// The polluter at z 250 is the target; the detector at 11010, 64, 0 sits beside the nest
		// at 11000, 0.
		stand(op, 11000, 250);
		polluter(11000, 250);
		place(op, new BiterDetector(null).getDeviceStack(), 11010, 64, 0);
		BiterAttack attack = attackFrom(11000, 0);
		assertNotNull(attack);
		// Cleared so only warnings during the move are counted.
		op.messages.clear();
		seconds(20);
		assertEquals(BiterAttack.AttackStage.MOVING, attack.getCurrentStage());
		// Exactly one warning over the 20 s, with the detector's world and coordinates.
		assertEquals(1, told(op).stream().filter(m -> m.equals("[Biter Detector] Attack Incoming! Detector - world/11010/64/0")).count(), told(op).toString());
		attack.endAttack();
	}
}
