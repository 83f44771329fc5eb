package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.block.data.Directional;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Device ticking and the power grid, with the Overdriver's extra mover runs. The class
 * runs with "Use Power System: true" set in the plug-in's config; each test works around x = 1000*n,
 * far from the players' spawn, and stands the op at its area.
 */
public class PowerTest extends PluginTestBase {

	@BeforeAll
	static void usePowerSystem() {
		// The whole class relies on the power system being on; the test that switches it off must
		// set it back to true in its finally.
		config("Use Power System", true);
		// Panels at y=64 stand above clouds at level 0, so clouds cost them nothing.
		config("Solar Panel Cloud Level", 0);
	}

	/** The charge a Battery's menu shows. */
	private static int charge(int x, int z) {
		// The first info line must begin with the charge before a "/", so "1000/…" gives 1000; any
		// other first line throws NumberFormatException.
		return Integer.parseInt(info(x, z).get(0).split("/")[0]);
	}

	/** Opens the device's menu and puts the stack into the slot with the cursor. */
	private static void insert(int x, int z, int slot, ItemStack stack) {
		rightClick(op, world.getBlockAt(x, 64, z));
		op.setItemOnCursor(stack);
		op.click(slot, ClickType.LEFT);
		// The menu is closed so that the next rightClick opens a fresh menu.
		op.closeInventory();
	}

	// A grid is every device within reach of another's range: a pylon (16) carries the generator's grid to a battery 20 away, not to one 32 from it.
	@Test
	void pylonCarriesTheGeneratorsGridToDevicesInItsRange() {
		stand(op, 1000, 3);
		Device generator = placeDevice("Combustion Generator", 1000, 64, 0);
		((Furnace) generator.getLocation().getBlock().getState()).getInventory().setFuel(new ItemStack(Material.COAL));
		placeDevice("Power Pylon", 1008, 64, 0);
		placeDevice("Battery", 1020, 64, 0);
		placeDevice("Battery", 1040, 64, 0);
		seconds(2);
		List<String> info = info(1008, 0);
		assertTrue(info.contains("Power Production: 15"), info.toString());
		// The battery at 1040 is 32 from the pylon, beyond its 16, so it must stay out of the grid
		// and uncharged.
		assertTrue(info.contains("Grid Connections: 3"), info.toString());
		assertTrue(charge(1020, 0) > 0);
		assertEquals(0, charge(1040, 0));
	}

	// A Solar Panel in open daylight adds 3 at midday; a storm halves it and a roof stops it.
	@Test
	void solarPanelPowersItsGridInOpenDaylight() {
		stand(op, 2000, 3);
		placeDevice("Solar Panel", 2000, 64, 0);
		placeDevice("Power Pylon", 2004, 64, 0);
		try {
			// 6000 is midday, when a panel gives its full 3.
			world.setTime(6000);
			seconds(2);
			assertTrue(info(2004, 0).contains("Power Production: 3"));
			world.setStorm(true);
			seconds(2);
			// A storm halves 3, and the integer result is 1.
			assertTrue(info(2004, 0).contains("Power Production: 1"));
			world.setStorm(false);
			// A single block two above the panel, with air between them, is enough to stop it.
			world.getBlockAt(2000, 66, 0).setType(Material.STONE);
			seconds(2);
			assertTrue(info(2004, 0).contains("Power Production: 0"));
		} finally {
			// Storm and time are restored so later tests start from a clear morning.
			world.setStorm(false);
			world.setTime(1000);
		}
	}

	// Surplus charges a Battery on the grid; one that is no longer charged loses 1 each action (5 s).
	@Test
	void batteryKeepsTheSurplusAndSlowlyLosesItWhenNotCharged() {
		stand(op, 3000, 3);
		placeDevice("Solar Panel", 3000, 64, 0);
		placeDevice("Battery", 3003, 64, 0);
		try {
			world.setTime(6000);
			seconds(4);
			int day = charge(3003, 0);
			// At 3 per panel output, 9 means at least three outputs reached the battery in 4 s.
			assertTrue(day >= 9, "charged " + day);
			world.setTime(14000);
			// At 14000 it is night and the panel gives nothing; the wait lets the last daylight
			// charge settle before the sample.
			seconds(5);
			int night = charge(3003, 0);
			seconds(10);
			// Over 10 s at 1 lost per 5 s action, the charge falls by exactly 2.
			assertEquals(night - 2, charge(3003, 0));
		} finally {
			world.setTime(1000);
		}
	}

	// A consumer needs its grid's power; once the generator is gone it uses up the grid's free power, then the battery.
	@Test
	void autoMinerWorksOnlyPoweredAndThenRunsOnTheBattery() {
		stand(op, 4000, 3);
		placeDevice(new AutoMiner(null), 4000, 64, 0);
		insert(4000, 0, 0, new ItemStack(Material.IRON_PICKAXE));
		seconds(2);
		Inventory miner = Device.getDevice(world.getBlockAt(4000, 64, 0)).getInventory();
		assertEquals(0, count(miner, Material.DIRT));
		assertTrue(info(4000, 0).contains("Powered: No"));

		// The battery is placed after the reactor, so it should read 1000 two seconds later.
		reactor(4003, 64, 0);
		placeDevice("Battery", 4005, 64, 0);
		seconds(2);
		assertTrue(count(miner, Material.DIRT) > 0);
		assertEquals(1000, charge(4005, 0));

		assertTrue(op.breakBlock(world.getBlockAt(4003, 64, 0)));
		seconds(1);
		// This count is taken after the generator is gone, so any later growth runs on stored
		// power.
		int mined = count(miner, Material.DIRT);
		seconds(15);
		assertTrue(count(miner, Material.DIRT) > mined + 10);
		int left = charge(4005, 0);
		// More than 10 blocks in 15 s must have drawn over 40 from the 1000 in the battery.
		assertTrue(left < 960, "battery at " + left);
	}

	// An Electric Furnace on a powered grid smelts (by itself while no player is near); without power it shows so and waits.
	@Test
	void electricFurnaceSmeltsOnlyWithPower() {
		stand(op, 5000, 3);
		placeDevice(new ElectricFurnace(null), 5000, 64, 0);
		FurnaceInventory furnace = ((Furnace) world.getBlockAt(5000, 64, 0).getState()).getInventory();
		furnace.setSmelting(new ItemStack(Material.RAW_IRON, 3));
		seconds(2);
		assertEquals("Not Enough Power", name(furnace.getFuel()));

		reactor(5003, 64, 0);
		seconds(2);
		assertEquals("Smelting", name(furnace.getFuel()));
		// The op moves 600 blocks away so the furnace smelts by itself, with no player near.
		op.teleport(new Location(world, 5600, 64, 0));
		seconds(12);
		stand(op, 5000, 3);
		seconds(2);
		// getState returns a snapshot, so the inventory is read again after the furnace has run.
		furnace = ((Furnace) world.getBlockAt(5000, 64, 0).getState()).getInventory();
		assertNotNull(furnace.getResult());
		assertEquals(Material.IRON_INGOT, furnace.getResult().getType());
		// Of the 3 raw iron, one became an ingot.
		assertEquals(2, furnace.getSmelting().getAmount());
	}

	// What a player takes out of an Electric Furnace before walking away stays out; the virtual copy starts from the block.
	@Test
	void electricFurnaceTakenItemsDoNotReturnAfterLeaving() {
		stand(op, 8000, 3);
		placeDevice(new ElectricFurnace(null), 8000, 64, 0);
		reactor(8003, 64, 0);
		FurnaceInventory furnace = ((Furnace) world.getBlockAt(8000, 64, 0).getState()).getInventory();
		furnace.setSmelting(new ItemStack(Material.RAW_IRON, 3));
		seconds(2);
		// The raw iron is taken out before leaving; the virtual copy must not bring it back.
		furnace.setSmelting(null);
		op.teleport(new Location(world, 8600, 64, 0));
		seconds(12);
		stand(op, 8000, 3);
		seconds(2);
		furnace = ((Furnace) world.getBlockAt(8000, 64, 0).getState()).getInventory();
		assertNull(furnace.getSmelting());
		assertNull(furnace.getResult());
	}

	// With "Use Power System: false" a device runs with no generator at all.
	@Test
	void withoutThePowerSystemDevicesNeedNoPower() {
		config("Use Power System", false);
		try {
			stand(op, 6000, 3);
			placeDevice(new AutoMiner(null), 6000, 64, 0);
			insert(6000, 0, 0, new ItemStack(Material.IRON_PICKAXE));
			seconds(2);
			assertTrue(count(Device.getDevice(world.getBlockAt(6000, 64, 0)).getInventory(), Material.DIRT) > 0);
		} finally {
			config("Use Power System", true);
		}
	}

	// A powered Overdriver facing a mover gives it one extra move a cycle; unpowered it adds nothing.
	@Test
	void poweredOverdriverDoublesAMoversMoves() {
		stand(op, 7000, 3);
		// Source chest at z=1 and output chest at z=-1, with the mover placed between them.
		container(Material.CHEST, 7000, 1, new ItemStack(Material.COBBLESTONE, 64));
		Inventory out = container(Material.CHEST, 7000, -1);
		Block moverBlock = place(op, Mover.getMover(), 7000, 64, 0);
		assertNotNull(Mover.getMover(moverBlock));
		Block driver = place(op, new OverDriver(null).getDeviceStack(), 7001, 64, 0);
		Directional facing = (Directional) driver.getBlockData();
		// The Overdriver at 7001 faces west, toward the mover at 7000.
		facing.setFacing(BlockFace.WEST);
		driver.setBlockData(facing);
		// The first 3 s let the mover settle before counting begins.
		seconds(3);
		int before = count(out, Material.COBBLESTONE);
		seconds(2);
		assertEquals(before + 4, count(out, Material.COBBLESTONE), "unpowered");

		reactor(7003, 64, 0);
		seconds(2);
		before = count(out, Material.COBBLESTONE);
		seconds(2);
		// Unpowered gives 4 in 2 s; one extra move a cycle doubles this to 8.
		assertEquals(before + 8, count(out, Material.COBBLESTONE), "powered");
	}
}
