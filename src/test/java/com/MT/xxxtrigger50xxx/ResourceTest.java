package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.Events.TUEvents;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.DeepDrill;
import com.MT.xxxtrigger50xxx.Devices.Transport.RocketSilo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

/**
 * Resource zones and deep drilling, the Auto Miner, the story teller's weather and the rocket silo.
 * Each test works around x = 1000*n and stands the op there. Drills get their
 * lubricant from a Barrel Pump unloading a lubricant barrel through a diorite pipe.
 */
public class ResourceTest extends PluginTestBase {

	private static Inventory open(int x, int z) {
		rightClick(op, world.getBlockAt(x, 64, z));
		return op.getOpenInventory().getTopInventory();
	}

	/** Opens the device's menu and left-clicks the slot with the stack on the cursor (or nothing). */
	private static void click(int x, int z, int slot, ItemStack cursor) {
		open(x, z);
		op.setItemOnCursor(cursor);
		op.click(slot, ClickType.LEFT);
		op.closeInventory();
		// The cursor is cleared so nothing carries over into the next click.
		op.setItemOnCursor(null);
	}

	private static ItemStack lubricantBarrel() {
		ItemStack barrel = MineItems.getBarrelStack();
		// This lore line is what the barrel holds as its lubricant.
		TUItems.addLore(barrel, MineUtil.colon("Stored", "LUBRICANT"));
		return barrel;
	}

	/**
	 * Makes a zone of the type and amount where the op stands at x,0 and sets up a Barrel Pump
	 * unloading lubricant through a pipe into a Deep Drill at x+5 that holds the pickaxe.
	 */
	private static Device drill(int x, String zone, ItemStack pick) {
		stand(op, x, 0);
		// The zone is created where the op stands, so the op stands at x first.
		assertTrue(command(op, "mt create rz " + zone + " 20").contains("New resource zone created"));
		placeDevice(new BarrelPump(null), x + 2, 64, 0);
		// The diorite wall and polished diorite at x+3 and x+4 form the pipe from the pump at x+2
		// to the drill at x+5.
		world.getBlockAt(x + 3, 64, 0).setType(Material.DIORITE_WALL);
		world.getBlockAt(x + 4, 64, 0).setType(Material.POLISHED_DIORITE);
		Device drill = placeDevice(new DeepDrill(null), x + 5, 64, 0);
		click(x + 5, 0, 0, pick);
		// The barrel goes into the pump's slot 0; the click on slot 13 then starts unloading it.
		click(x + 2, 0, 0, lubricantBarrel());
		click(x + 2, 0, 13, null);
		return drill;
	}

	private static ResourceZone zone(int x) {
		return ResourceZone.getNearResourceZone(new Location(world, x, 64, 0));
	}

	// Each 3 s a drill with an iron pickaxe and 5 lubricant moves one resource of its zone to an output slot, wearing the pickaxe.
	@Test
	void deepDrillMinesItsZoneWithPickaxeAndLubricant() {
		Device drill = drill(1000, "RAW_IRON 10", new ItemStack(Material.IRON_PICKAXE));
		seconds(4);
		Inventory inv = drill.getInventory();
		assertEquals(Material.RAW_IRON, inv.getItem(18).getType());
		// One cycle moves one resource, so 10 becomes 9.
		assertEquals(9, zone(1000).getStoredResource());
		assertEquals(1, ((Damageable) inv.getItem(0).getItemMeta()).getDamage());
		List<String> info = info(1005, 0);
		// One cycle uses 5 lubricant, leaving 95.
		assertTrue(info.contains("Lubricant: 95"), info.toString());
		assertTrue(info.contains("> 9 RAW_IRON"), info.toString());
	}

	// A drill without lubricant, or with a pickaxe below iron, says so and mines nothing.
	@Test
	void deepDrillNeedsLubricantAndAnIronPickaxe() {
		stand(op, 2000, 0);
		assertTrue(command(op, "mt create rz RAW_IRON 10 20").contains("New resource zone created"));
		// This drill has no pump, so it gets no lubricant.
		placeDevice(new DeepDrill(null), 2005, 64, 0);
		click(2005, 0, 0, new ItemStack(Material.IRON_PICKAXE));
		seconds(4);
		assertTrue(info(2005, 0).contains("Problem: Need 5 LUBRICANT"));

		Device drill = drill(2100, "RAW_IRON 10", new ItemStack(Material.STONE_PICKAXE));
		seconds(4);
		assertTrue(info(2105, 0).contains("Problem: Iron Pickaxe or better missing"));
		assertNull(drill.getInventory().getItem(18));
		assertEquals(10, zone(2000).getStoredResource());
		assertEquals(10, zone(2100).getStoredResource());
	}

	// Over an oil zone the drill fills its 500 oil tank from the zone instead of an output slot.
	@Test
	void deepDrillFillsItsOilTankFromAnOilZone() {
		Device drill = drill(3000, "OIL 1200", new ItemStack(Material.DIAMOND_PICKAXE));
		seconds(4);
		assertEquals(500, drill.getStoredLiquid(Device.LiquidType.OIL));
		// The tank holds 500, so 1200 in the zone becomes 700.
		assertEquals(700, zone(3000).getStoredResource());
		assertNull(drill.getInventory().getItem(18));
		assertTrue(info(3005, 0).contains("Lubricant: 90"));
	}

	// With two zones in reach, slot 13 of the drill's menu moves its target to the other zone.
	@Test
	void slotThirteenCyclesTheTargetZone() {
		Device drill = drill(4000, "RAW_IRON 10", new ItemStack(Material.IRON_PICKAXE));
		// The second zone is created at the same spot, so both are within reach.
		command(op, "mt create rz COAL 10 20");
		click(4005, 0, 13, null);
		String first = target(info(4005, 0));
		assertTrue(info(4005, 0).contains("-> Click to cycle target resource zone"));
		click(4005, 0, 13, null);
		String second = target(info(4005, 0));
		assertNotEquals(first, second);
		seconds(4);
		// The zone named by the second target decides what is mined.
		assertEquals(second.endsWith("COAL") ? Material.COAL : Material.RAW_IRON, drill.getInventory().getItem(18).getType());
	}

	/**
	 * Returns the first line that starts with "> ", or null if there is none.
	 */
	private static String target(List<String> info) {
		for (String line : info)
			if (line.startsWith("> "))
				return line;
		return null;
	}

	// With regeneration on, every hour each zone regrows by the configured share of its maximum.
	@Test
	void zonesRegrowEachHourWhenRegenerationIsOn() {
		stand(op, 5000, 0);
		command(op, "mt create rz RAW_IRON 1000 20");
		ResourceZone rz = zone(5000);
		rz.extractResource(500);
		// 3599 makes the next second an hour mark; regeneration is still off, so the stock stays
		// at 500.
		TUEvents.serverTimeSeconds = 3599;
		seconds(1);
		assertEquals(500, rz.getStoredResource());
		config("Resource Zone Regeneration", true);
		config("Resource Zone Regeneration Amount", 0.01);
		try {
			TUEvents.serverTimeSeconds = 2 * 3600 - 1;
			seconds(1);
			// 1% of the 1000 maximum is 10, so 500 becomes 510.
			assertEquals(510, rz.getStoredResource());
		} finally {
			config("Resource Zone Regeneration", false);
			config("Resource Zone Regeneration Amount", 0.001);
		}
	}

	// With empty deletion on, a new zone with stock stays, and the drill that takes its last
	// resource deletes it.
	@Test
	void emptiedZoneIsDeletedWhenEmptyDeletionIsOn() {
		config("Resource Zone Empty Deletion", true);
		try {
			Device drill = drill(6000, "RAW_IRON 1", new ItemStack(Material.IRON_PICKAXE));
			ResourceZone rz = zone(6000);
			seconds(7);
			assertEquals(Material.RAW_IRON, drill.getInventory().getItem(18).getType());
			assertFalse(ResourceZone.getAllResourceZones().contains(rz));
			assertTrue(info(6005, 0).contains("Problem: No resource vein found."));
		} finally {
			config("Resource Zone Empty Deletion", false);
		}
	}

	// With "Disable Deep Drills When Unloaded" a drill with no player within 128 idles.
	@Test
	void drillIdlesWithNoPlayerNearWhenConfigured() {
		config("Disable Deep Drills When Unloaded", true);
		try {
			Device drill = drill(7000, "RAW_IRON 10", new ItemStack(Material.IRON_PICKAXE));
			// 300 blocks away is beyond the 128 range, so the drill must idle.
			stand(op, 7300, 0);
			seconds(4);
			assertNull(drill.getInventory().getItem(18));
			stand(op, 7000, 0);
			seconds(4);
			assertNotNull(drill.getInventory().getItem(18));
		} finally {
			config("Disable Deep Drills When Unloaded", false);
		}
	}

	// An Auto Miner with a pickaxe digs its chunk from the block below it down, one block a second, into its outputs.
	@Test
	void autoMinerDigsItsChunkWithAPickaxe() {
		// The miner at 8008, 8 is in the chunk that starts at 8000, 0, so digging begins at 8000,
		// 63, 0.
		stand(op, 8008, 8);
		Device miner = placeDevice(new AutoMiner(null), 8008, 64, 8);
		seconds(2);
		assertTrue(info(8008, 8).contains("Problem: Missing pickaxe"));
		assertEquals(Material.GRASS_BLOCK, world.getBlockAt(8000, 63, 0).getType());
		click(8008, 8, 0, new ItemStack(Material.IRON_PICKAXE));
		seconds(2);
		assertEquals(Material.AIR, world.getBlockAt(8000, 63, 0).getType());
		assertEquals(Material.AIR, world.getBlockAt(8001, 63, 0).getType());
		assertEquals(Material.DIRT, miner.getInventory().getItem(18).getType());
		// Two blocks mined, so the damage is at least 2.
		assertTrue(((Damageable) miner.getInventory().getItem(0).getItemMeta()).getDamage() >= 2);
	}

	// In Miner Mode 0 a miner mines virtually: the ground stays and the drops are scaled (here doubled).
	@Test
	void virtualMinerLeavesTheGroundAndScalesItsDrops() {
		config("Miner Mode", 0);
		config("Virtual Mining Drop Scaling", 2.0);
		try {
			// 9010 lies in the chunk that starts at 9008.
			stand(op, 9010, 8);
			Device miner = placeDevice(new AutoMiner(null), 9010, 64, 8);
			click(9010, 8, 0, new ItemStack(Material.IRON_PICKAXE));
			seconds(2);
			assertEquals(Material.GRASS_BLOCK, world.getBlockAt(9008, 63, 0).getType());
			// About 2 blocks in 2 s, each doubled, gives at least 4.
			assertTrue(miner.getInventory().getItem(18).getAmount() >= 4);
		} finally {
			// Mode 1 and scaling 1.0 are restored for the other tests.
			config("Miner Mode", 1);
			config("Virtual Mining Drop Scaling", 1.0);
		}
	}

	// Right-clicking a Solar Panel tells today's coverage and the clouds above it now; in a storm, that the storm cuts output.
	@Test
	void solarPanelTellsTheForecast() {
		stand(op, 10000, 3);
		placeDevice("Solar Panel", 10000, 64, 0);
		// The messages are cleared so get(0) is the panel's reply.
		op.messages.clear();
		rightClick(op, world.getBlockAt(10000, 64, 0));
		// The array is indexed by cloud level, from 0 to 3.
		String[] moments = {"the sky is clear here!", "the sky has few clouds here!", "the sky has many clouds here.", "the sky is covered here."};
		String day = today();
		int level = MineMain.storyteller.getCurrentCloudLevel(StoryTeller.CloudEnviroment.TEMPERATE);
		assertEquals(day + " But at this moment " + moments[level], told(op).get(0));
		world.setStorm(true);
		try {
			op.messages.clear();
			rightClick(op, world.getBlockAt(10000, 64, 0));
			assertEquals(day + " However the storm will reduce output!", told(op).get(0));
		} finally {
			world.setStorm(false);
		}
	}

	private static String today() {
		switch (MineMain.storyteller.getCloudCoverage()) {
			case CLEAR: return "It's a clear sky today!";
			case MOSTLY_CLEAR: return "It's mostly clear in the sky today!";
			case PARTLY_CLOUDY: return "It's partly cloudy today!";
			case MOSTLY_CLOUDLY: return "It looks mostly cloudy today!";
			case OVERCAST: return "It's overcast today :c";
			case SCATTERED_CLOUDS: return "It looks like scattered clouds today!";
			default: return "Theres broken clouds today!";
		}
	}

	// Every new day rolls the day's coverage again; the cloud levels stay between 0 and 3.
	@Test
	void eachNewDayRollsTheCloudCoverage() {
		Set<StoryTeller.CloudCoverage> seen = new HashSet<>();
		for (int day = 0; day < 30; day++) {
			// Going to 12000 first makes each jump to 23999 reach a new day.
			world.setTime(12000);
			seconds(1);
			world.setTime(23999);
			seconds(1);
			seen.add(MineMain.storyteller.getCloudCoverage());
			for (StoryTeller.CloudEnviroment env : StoryTeller.CloudEnviroment.values()) {
				int level = MineMain.storyteller.getCurrentCloudLevel(env);
				assertTrue(level >= 0 && level <= 3);
			}
		}
		// In 30 days at least three different coverages must come up.
		assertTrue(seen.size() >= 3, seen.toString());
	}

	// A silo spawns a rocket only with its 5x5 pad, clear sky and 100 parts and fuel; a powered wire beside it launches, and 50 space packs follow.
	@Test
	void rocketSiloChecksItsPadThenLaunchesForSpacePacks() {
		stand(op, 11000, 4);
		Device silo = placeDevice(new RocketSilo(null), 11000, 64, 0);
		click(11000, 0, 0, part("Rocket Parts", 64));
		click(11000, 0, 1, part("Rocket Parts", 36));
		click(11000, 0, 2, part("Rocket Fuel", 64));
		// 64 + 36 gives the 100 parts and the 100 fuel.
		click(11000, 0, 3, part("Rocket Fuel", 36));
		op.messages.clear();
		click(11000, 0, 13, null);
		assertTrue(toldContains(op, "Cannot spawn rocket yet, check diagnostics."));
		assertTrue(info(11000, 0).contains("Rocket Parts: 100/100"));

		// The 5x5 square of stone at y 65 centred on the silo.
		for (int x = -2; x <= 2; x++)
			for (int z = -2; z <= 2; z++)
				world.getBlockAt(11000 + x, 65, z).setType(Material.STONE);
		// Another plug-in's display beside the pad is no part of the rocket.
		Entity other = world.spawnEntity(new Location(world, 11001, 66, 0), EntityType.BLOCK_DISPLAY);
		// This click spawns the rocket; the next one only reports that it is ready.
		click(11000, 0, 13, null);
		assertTrue(displays(silo) > 1);
		op.messages.clear();
		click(11000, 0, 13, null);
		assertTrue(toldContains(op, "Rocket is ready for launch. Awaiting redstone wire signal from adjacent block!"));

		Block wire = world.getBlockAt(11001, 64, 0);
		wire.setType(Material.REDSTONE_WIRE);
		RedstoneWire power = (RedstoneWire) wire.getBlockData();
		power.setPower(15);
		wire.setBlockData(power);
		op.teleport(new Location(world, 11000.5, 66, 0.5));
		op.messages.clear();
		seconds(2);
		// The launch uses up all 100 parts.
		assertTrue(info(11000, 0).contains("Rocket Parts: 0/100"));
		seconds(12);
		assertTrue(toldContains(op, "This area is to hot! I need to wait for it to cool down!"));
		// After the launch only the other plug-in's display is left.
		assertEquals(1, displays(silo));
		assertTrue(other.isValid());
		int packs = 0;
		// Space packs go to output slots 18 to 26.
		for (int slot = 18; slot <= 26; slot++)
			if (MineItems.isIndustrialComponent(silo.getInventory().getItem(slot), "Space Science Pack"))
				packs += silo.getInventory().getItem(slot).getAmount();
		assertTrue(packs > 0);
	}

	/** The rocket's block displays standing on the silo's pad. */
	private static long displays(Device silo) {
		return world.getNearbyEntities(silo.getLocation(), 3, 3, 3).stream().filter(e -> e.getType() == EntityType.BLOCK_DISPLAY).count();
	}

	private static ItemStack part(String name, int amount) {
		return TUItems.setAmount(MineItems.getIndustrialComponent(name), amount);
	}

	// A silo with another one within 10 blocks refuses to spawn a rocket.
	@Test
	void siloNextToAnotherIsDisabled() {
		stand(op, 12000, 4);
		placeDevice(new RocketSilo(null), 12000, 64, 0);
		// 6 blocks apart is inside the 10 block limit.
		placeDevice(new RocketSilo(null), 12006, 64, 0);
		seconds(1);
		op.messages.clear();
		click(12000, 0, 13, null);
		assertTrue(toldContains(op, "Rocket Silo is to close to another, Rocket Silo Disabled."));
	}
}
