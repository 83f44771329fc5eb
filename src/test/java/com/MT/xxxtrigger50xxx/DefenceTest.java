package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Defense.AdvancedBowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.BowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.FloodLight;
import com.MT.xxxtrigger50xxx.Devices.Defense.LaserTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.MineLayer;
import com.MT.xxxtrigger50xxx.Devices.Defense.MobBlocker;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Turrets and defences, and the small world hooks; also "no provider without an economy", since
 * this server has no Vault. The power system is on; a Cold Fusion Reactor
 * powers each area. Each test works in its own area x = 100*n.
 */
public class DefenceTest extends PluginTestBase {

	@BeforeAll
	static void powerOn() {
		// This is static and runs once, so the power system stays on for every test in the class.
		MineMain.powerSystem = true;
	}

	private static LivingEntity zombie(int x, int z) {
		// Spawns at the centre of the block.
		return (LivingEntity) world.spawnEntity(new Location(world, x + 0.5, 64, z + 0.5), EntityType.ZOMBIE);
	}

	// A powered laser turret hits an enemy in range with line of sight, 16 for a placer with
	// player data (8 doubled, §6), then waits out its cooldown.
	@Test
	void laserTurretHitsEnemyInRange() {
		op.teleport(new Location(world, 100.5, 64, 5.5));
		reactor(102, 64, 4);
		placeDevice(new LaserTurret(null), 100, 64, 0);
		LivingEntity target = zombie(108, 0);
		double health = target.getHealth();
		seconds(1);
		assertEquals(health - 16, target.getHealth(), 0.001);
		seconds(1);
		// This second shot misses because the turret is still on cooldown.
		assertEquals(health - 16, target.getHealth(), 0.001);
	}

	// A laser turret whose grid has no power does not fire.
	@Test
	void unpoweredLaserTurretDoesNotFire() {
		op.teleport(new Location(world, 200.5, 64, 5.5));
		// A battery but no reactor, so the grid has no power source.
		placeDevice(new Battery2(null), 202, 64, 4);
		placeDevice(new LaserTurret(null), 200, 64, 0);
		LivingEntity target = zombie(208, 0);
		double health = target.getHealth();
		seconds(3);
		assertEquals(health, target.getHealth(), 0.001);
	}

	// A bow turret shoots one arrow from its inputs per shot, an advanced bow turret three.
	@Test
	void bowTurretsUseArrowsFromTheirInputs() {
		op.teleport(new Location(world, 300.5, 64, 5.5));
		reactor(302, 64, 4);
		Device bow = placeDevice(new BowTurret(null), 300, 64, 0);
		Device advanced = placeDevice(new AdvancedBowTurret(null), 300, 64, 40);
		reactor(302, 64, 44);
		bow.getInventory().setItem(0, new ItemStack(Material.ARROW, 10));
		advanced.getInventory().setItem(0, new ItemStack(Material.ARROW, 10));
		zombie(308, 0);
		zombie(308, 40);
		seconds(2);
		assertEquals(9, count(bow.getInventory(), Material.ARROW));
		// 10 arrows: the plain turret spent one, the advanced turret three.
		assertEquals(7, count(advanced.getInventory(), Material.ARROW));
	}

	// The mine layer lays one land mine from its inputs per action on the grid 16 blocks ahead.
	@Test
	void mineLayerLaysLandMinesAhead() {
		op.teleport(new Location(world, 400.5, 64, 5.5));
		reactor(402, 64, 4);
		Device layer = placeDevice(new MineLayer(null), 400, 64, 0);
		Block centre = layer.getLocation().getBlock().getRelative(((Directional) layer.getLocation().getBlock().getBlockData()).getFacing(), 16);
		// An 18 by 18 stone floor at y 63 around the centre gives the mines ground to sit on.
		for (int x = centre.getX() - 9; x < centre.getX() + 9; x++)
			for (int z = centre.getZ() - 9; z < centre.getZ() + 9; z++)
				world.getBlockAt(x, 63, z).setType(Material.STONE);
		ItemStack mines = MineItems.getIndustrialComponent("Land Mine");
		mines.setAmount(3);
		layer.getInventory().setItem(0, mines);
		seconds(6);
		// Laying starts at the floor's corner, 9 blocks back on both axes.
		Location first = new Location(world, centre.getX() - 9, 64, centre.getZ() - 9);
		assertTrue(SuperChunk.getSuperChunk(first).hasLandMine(first));
		// 3 mines became 2: one was laid in six seconds.
		assertEquals(2, layer.getInventory().getItem(0).getAmount());
	}

	private static int lights(int x1, int x2, int z1, int z2) {
		int n = 0;
		for (int x = x1; x <= x2; x++)
			for (int z = z1; z <= z2; z++)
				if (world.getBlockAt(x, 64, z).getType() == Material.LIGHT)
					n++;
		return n;
	}

	// A powered flood light fills its cone with light blocks; breaking it takes them away.
	@Test
	void floodLightLightsItsConeWhilePresent() {
		op.teleport(new Location(world, 500.5, 64, 5.5));
		reactor(502, 64, 4);
		Device light = placeDevice(new FloodLight(null), 500, 64, 0);
		seconds(2);
		assertEquals(35, lights(450, 550, -50, 50));
		op.breakBlock(light.getLocation().getBlock());
		// Breaking the light removes its blocks at once, with no tick in between.
		assertEquals(0, lights(450, 550, -50, 50));
	}

	private static boolean spawnCancelled(int x, int z, CreatureSpawnEvent.SpawnReason reason) {
		CreatureSpawnEvent event = new CreatureSpawnEvent(zombie(x, z), reason);
		Bukkit.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	// A powered mob blocker cancels natural monster spawns within 2D Manhattan 100 only.
	@Test
	void mobBlockerCancelsNaturalSpawnsNearby() {
		reactor(602, 64, 0);
		placeDevice(new MobBlocker(null), 600, 64, 0);
		seconds(2);
		// 59 + 40 = 99, within 100.
		assertTrue(spawnCancelled(659, 40, CreatureSpawnEvent.SpawnReason.NATURAL));
		// 60 + 45 = 105, outside 100.
		assertFalse(spawnCancelled(660, 45, CreatureSpawnEvent.SpawnReason.NATURAL));
		// Spawns for any reason other than NATURAL are never cancelled, even at distance 10.
		assertFalse(spawnCancelled(610, 0, CreatureSpawnEvent.SpawnReason.SPAWNER));
	}

	// Without an economy the Power Provider is not a device; its stack places a plain block.
	@Test
	void noPowerProviderWithoutEconomy() {
		assertFalse(MinetorioListener.deviceClasses.containsKey("Power Provider"));
		// Without an economy, placing the provider's stack creates no device.
		assertNull(placeDevice(new PowerProvider(null), 700, 64, 0));
	}

	// A growing tree makes the auto loggers within 12 look for logs at once instead of after
	// their 12-action wait.
	@Test
	void growingTreeWakesNearbyLogger() {
		op.teleport(new Location(world, 800.5, 64, 5.5));
		reactor(802, 64, 4);
		Device logger = placeDevice(new AutoLogger(null), 800, 64, 0);
		logger.getInventory().setItem(0, new ItemStack(Material.IRON_AXE));
		seconds(6);
		Block log = world.getBlockAt(804, 64, 0);
		log.setType(Material.OAK_LOG);
		seconds(6);
		// Six seconds pass and the log is still there: the logger is still in its wait.
		assertEquals(Material.OAK_LOG, log.getType());
		Bukkit.getPluginManager().callEvent(new StructureGrowEvent(log.getLocation(), null, new ArrayList<BlockState>(), false));
		seconds(6);
		assertEquals(Material.AIR, log.getType());
		assertEquals(1, count(logger.getInventory(), Material.OAK_LOG));
	}

	// "player nearby" checks read a snapshot of player locations taken once a second.
	@Test
	void playerNearbySnapshotIsTakenEverySecond() {
		Location spot = new Location(world, 900.5, 64, 0.5);
		guest.teleport(spot);
		// The snapshot is only refreshed each second, so a teleport is not seen until the next
		// one.
		assertFalse(MinetorioListener.isPlayerNearbyOPT(spot, 2));
		seconds(1);
		assertTrue(MinetorioListener.isPlayerNearbyOPT(spot, 2));
	}
}
