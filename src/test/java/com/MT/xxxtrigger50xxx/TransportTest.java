package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Transport.Elevator;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ItemTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.Locomotive;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.RequesterChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.Roboport;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trains, logistic robots, elevators and teleporters. The power system is
 * on; a Cold Fusion Reactor powers each area. Each test works in its own area x = 100*n.
 */
public class TransportTest extends PluginTestBase {

	/**
	 * Nothing in this class sets this static back, so every test here, and any class run after it
	 * in the same JVM, runs with the power system on.
	 */
	@BeforeAll
	static void powerOn() {
		MineMain.powerSystem = true;
	}

	/** Right-clicks the block with a wire tool, then waits out the right-click delay. */
	private static void wire(Block block) {
		hold(op, MineItems.getWireTool());
		rightClick(op, block);
		// 21 ticks is just over one second at 20 ticks per second, so a second wire() call right
		// after is not swallowed by the right-click delay.
		server.tick(21);
	}

	/** Stands the player on the block looking up or down and presses the swap-hands key. */
	private static PlayerSwapHandItemsEvent swap(Block on, float pitch) {
		// The player stands centred on top of the block (y + 1). A negative pitch looks up and a
		// positive one looks down.
		op.teleport(new Location(world, on.getX() + 0.5, on.getY() + 1, on.getZ() + 0.5, 0, pitch));
		// Both hand items are null. The tests read only the cancelled flag, the player's messages
		// and the player's position afterwards.
		PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(op, null, null);
		// Cleared so toldContains sees only the replies to this swap.
		op.messages.clear();
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/**
	 * Sums the amounts of one material over the inclusive slot range. Empty slots are skipped.
	 * Over 18..26 that is one row of 9 slots.
	 */
	private static int count(Inventory inv, int from, int to, Material type) {
		int n = 0;
		for (int slot = from; slot <= to; slot++) {
			ItemStack stack = inv.getItem(slot);
			if (stack != null && stack.getType() == type)
				n += stack.getAmount();
		}
		return n;
	}

	/** Opens the station's menu and drops a locomotive item from the cursor onto the open rail in slot 0. */
	private static TrainStation stationWithLocomotive(int x, int z) {
		TrainStation station = (TrainStation) placeDevice(new TrainStation(null), x, 64, z);
		rightClick(op, station.getLocation().getBlock());
		op.setItemOnCursor(Locomotive.getLocomotiveStack());
		op.click(0, ClickType.LEFT);
		// The menu is left open and the cursor empty, so callers can go on clicking its slots.
		return station;
	}

	// A locomotive dropped on a port is parked; set to load at one station and unload at the
	// other, it burns coal from the barrel, carries the full stack and takes its passenger along.
	@Test
	void locomotiveCarriesFullStacksAndPassengerBetweenStations() {
		TrainStation b = (TrainStation) placeDevice(new TrainStation(null), 100, 64, 10);
		// The rails fill z 1 to 9, the gap between station a at z 0 and station b at z 10.
		for (int z = 1; z <= 9; z++)
			world.getBlockAt(100, 64, z).setType(Material.RAIL);
		reactor(102, 64, 5);
		TrainStation a = stationWithLocomotive(100, 0);
		assertEquals(1, a.parkedLocomotives.size());
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		// The barrel directly below station a holds the coal the locomotive burns.
		world.getBlockAt(100, 63, 0).setType(Material.BARREL);
		((Container) world.getBlockAt(100, 63, 0).getState()).getInventory().addItem(new ItemStack(Material.COAL, 8));
		a.getInventory().setItem(18, new ItemStack(Material.COBBLESTONE, 64));
		// These clicks on the open menu set a as pickup and b as drop-off, which the asserts below
		// check.
		op.click(0, ClickType.LEFT);
		op.click(10, ClickType.LEFT);
		op.click(11, ClickType.LEFT);
		op.click(15, ClickType.LEFT);
		op.click(15, ClickType.LEFT);
		Locomotive loco = Locomotive.getLocomotive(a.parkedLocomotives.get(0));
		assertSame(a, loco.getPickupStation());
		assertSame(b, loco.getDropOffStation());
		op.closeInventory();
		// The cursor is emptied so nothing is carried into the reopened menu.
		op.setItemOnCursor(null);
		rightClick(op, a.getLocation().getBlock());
		// Shift-clicking the parked locomotive in slot 0 is what sends it off; the next test waits
		// for the parked list to empty after the same click.
		op.click(0, ClickType.SHIFT_LEFT);
		op.closeInventory();
		// The player stands on station a to ride along. The final z of 10 shows the ride ended at
		// b.
		op.teleport(new Location(world, 100.5, 65, 0.5));
		// 25 seconds covers refuelling plus the ten-block trip.
		seconds(25);
		assertEquals(64, count(b.getInventory(), 18, 53, Material.COBBLESTONE));
		assertEquals(0, count(a.getInventory(), 18, 53, Material.COBBLESTONE));
		assertEquals(10, op.getLocation().getBlockZ());
	}

	// A train whose departure station is broken while it travels still parks at its
	// destination.
	@Test
	void trainParksAfterItsDepartureStationIsBroken() {
		TrainStation b = (TrainStation) placeDevice(new TrainStation(null), 400, 64, 10);
		for (int z = 1; z <= 9; z++)
			world.getBlockAt(400, 64, z).setType(Material.RAIL);
		reactor(402, 64, 5);
		TrainStation a = stationWithLocomotive(400, 0);
		world.getBlockAt(400, 63, 0).setType(Material.BARREL);
		((Container) world.getBlockAt(400, 63, 0).getState()).getInventory().addItem(new ItemStack(Material.COAL, 8));
		op.click(0, ClickType.LEFT);
		op.click(10, ClickType.LEFT);
		op.click(11, ClickType.LEFT);
		op.click(15, ClickType.LEFT);
		op.click(15, ClickType.LEFT);
		op.closeInventory();
		op.setItemOnCursor(null);
		rightClick(op, a.getLocation().getBlock());
		op.click(0, ClickType.SHIFT_LEFT);
		op.closeInventory();
		op.teleport(new Location(world, 400.5, 65, 0.5));
		// Polls for up to 30 seconds, so the station is broken only after the train has left.
		for (int s = 0; s < 30 && !a.parkedLocomotives.isEmpty(); s++)
			seconds(1);
		assertTrue(a.parkedLocomotives.isEmpty());
		op.breakBlock(a.getLocation().getBlock());
		seconds(8);
		assertEquals(1, b.parkedLocomotives.size());
	}

	// Slot 13 renames the station through chat; right-clicking a parked locomotive hands it back.
	@Test
	void stationIsRenamedByChatAndLocomotiveIsTakenBack() {
		TrainStation station = stationWithLocomotive(200, 0);
		op.messages.clear();
		op.click(13, ClickType.LEFT);
		assertTrue(toldContains(op, "Enter the new station name in chat now!"));
		op.chat("Depot");
		// One tick lets the chat reply be handled before the name is read.
		server.tick(1);
		assertEquals("Depot", station.getStationName());
		// An empty inventory makes the returned locomotive land in slot 0.
		op.getInventory().clear();
		op.click(0, ClickType.RIGHT);
		assertTrue(station.parkedLocomotives.isEmpty());
		assertTrue(Locomotive.isLocomotiveStack(op.getInventory().getItem(0)));
	}

	// Breaking a station drops its cargo and one locomotive item per locomotive.
	@Test
	void brokenStationDropsCargoAndLocomotive() {
		TrainStation station = stationWithLocomotive(300, 0);
		station.getInventory().setItem(20, new ItemStack(Material.IRON_INGOT, 5));
		op.closeInventory();
		// The cursor is emptied so only the station's own drops lie around it.
		op.setItemOnCursor(null);
		assertTrue(op.breakBlock(station.getLocation().getBlock()));
		boolean loco = false, iron = false;
		for (Entity e : world.getNearbyEntities(station.getLocation(), 2, 2, 2))
			if (e instanceof Item item) {
				loco |= Locomotive.isLocomotiveStack(item.getItemStack());
				iron |= item.getItemStack().getType() == Material.IRON_INGOT && item.getItemStack().getAmount() == 5;
			}
		assertTrue(loco && iron);
		// Breaking the station also removes it from the station lookup.
		assertTrue(TrainStation.getStation(station.getID()) == null);
	}

	// A roboport's robots take the requested items' whole provider slots and deliver them into
	// the requester's bottom row, each item into a slot of its own kind.
	@Test
	void logisticRobotDeliversFromProviderToRequester() {
		op.teleport(new Location(world, 400.5, 64, 8.5));
		reactor(402, 64, 2);
		Roboport port = (Roboport) placeDevice(new Roboport(null), 400, 64, 0);
		ProviderChest provider = (ProviderChest) placeDevice(new ProviderChest(null), 400, 64, 4);
		RequesterChest requester = (RequesterChest) placeDevice(new RequesterChest(null), 404, 64, 0);
		seconds(2);
		provider.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 32));
		provider.getInventory().setItem(1, new ItemStack(Material.GOLD_INGOT, 10));
		// The requester's first slots state the request. Deliveries are counted in its bottom row,
		// slots 18..26.
		requester.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 16));
		requester.getInventory().setItem(1, new ItemStack(Material.GOLD_INGOT, 5));
		port.getInventory().setItem(0, TUItems.setAmount(MineItems.getIndustrialComponent("Logistic Robot"), 2));
		seconds(20);
		// The whole provider slots arrive (32 and 10), not just the 16 and 5 that were requested.
		assertEquals(32, count(requester.getInventory(), 18, 26, Material.IRON_INGOT));
		assertEquals(10, count(requester.getInventory(), 18, 26, Material.GOLD_INGOT));
		assertEquals(0, count(provider.getInventory(), 0, 26, Material.IRON_INGOT));
	}

	// Without robots in the port nothing is delivered.
	@Test
	void roboportWithoutRobotsDeliversNothing() {
		reactor(502, 64, 2);
		placeDevice(new Roboport(null), 500, 64, 0);
		ProviderChest provider = (ProviderChest) placeDevice(new ProviderChest(null), 500, 64, 4);
		RequesterChest requester = (RequesterChest) placeDevice(new RequesterChest(null), 504, 64, 0);
		provider.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 32));
		requester.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 16));
		seconds(10);
		assertEquals(0, count(requester.getInventory(), 18, 26, Material.IRON_INGOT));
		assertEquals(32, count(provider.getInventory(), 0, 26, Material.IRON_INGOT));
	}

	// On a powered elevator the swap key takes the player up (looking up) or down (looking down).
	@Test
	void elevatorTakesPlayerUpAndDown() {
		// The reactor at y 67 sits between the elevators at y 64 and y 70.
		reactor(602, 67, 0);
		Elevator low = (Elevator) placeDevice(new Elevator(null), 600, 64, 0);
		placeDevice(new Elevator(null), 600, 70, 0);
		seconds(2);
		assertTrue(swap(low.getLocation().getBlock(), -45).isCancelled());
		// The player lands on top of the upper elevator: 70 + 1.
		assertEquals(71, op.getLocation().getBlockY());
		swap(world.getBlockAt(600, 70, 0), 45);
		// Back on top of the lower elevator: 64 + 1.
		assertEquals(65, op.getLocation().getBlockY());
	}

	// An elevator without power refuses; a teleporter whose own grid cannot pay refuses too.
	@Test
	void unpoweredElevatorAndTeleporterRefuse() {
		placeDevice(new Elevator(null), 700, 64, 0);
		placeDevice(new Elevator(null), 700, 70, 0);
		HumanTeleporter teleporter = (HumanTeleporter) placeDevice(new HumanTeleporter(null), 710, 64, 0);
		seconds(2);
		swap(world.getBlockAt(700, 64, 0), -45);
		assertTrue(toldContains(op, "This elevator does not have enough power."));
		// The refused player stays on top of the lower elevator.
		assertEquals(65, op.getLocation().getBlockY());
		swap(teleporter.getLocation().getBlock(), 0);
		assertTrue(toldContains(op, "This teleporter does not have the required power to teleport right now."));
	}

	// A linked human teleporter takes the player to the other one only once that one is powered.
	@Test
	void humanTeleporterNeedsAPoweredDestination() {
		reactor(802, 64, 0);
		HumanTeleporter from = (HumanTeleporter) placeDevice(new HumanTeleporter(null), 800, 64, 0);
		HumanTeleporter to = (HumanTeleporter) placeDevice(new HumanTeleporter(null), 800, 64, 100);
		wire(from.getLocation().getBlock());
		// Cleared so the link message is checked from the second wire click only.
		op.messages.clear();
		wire(to.getLocation().getBlock());
		assertTrue(toldContains(op, "You have linked the teleporters!"));
		seconds(2);
		swap(from.getLocation().getBlock(), 0);
		// The destination at z 100 is outside the powered area until the next reactor is placed.
		assertTrue(toldContains(op, "Cannot teleport right now."));
		assertEquals(0, op.getLocation().getBlockZ());
		reactor(802, 64, 100);
		seconds(2);
		swap(from.getLocation().getBlock(), 0);
		assertEquals(100, op.getLocation().getBlockZ());
		// The player arrives standing on top of the teleporter: 64 + 1.
		assertEquals(65, op.getLocation().getBlockY());
	}

	// A linked item teleporter moves one input item per action into the target's outputs and
	// shows the price, half the Manhattan distance.
	@Test
	void itemTeleporterMovesOneItemEachAction() {
		op.teleport(new Location(world, 905.5, 64, 3.5));
		reactor(905, 64, 0);
		ItemTeleporter from = (ItemTeleporter) placeDevice(new ItemTeleporter(null), 900, 64, 0);
		ItemTeleporter to = (ItemTeleporter) placeDevice(new ItemTeleporter(null), 910, 64, 0);
		wire(from.getLocation().getBlock());
		wire(to.getLocation().getBlock());
		seconds(2);
		// Slots 0..8 are inputs and slots 18..26 are outputs.
		from.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 5));
		seconds(3);
		// After three seconds three items have moved, one per action: 5 - 3 = 2 are left.
		assertEquals(2, count(from.getInventory(), 0, 8, Material.COBBLESTONE));
		assertEquals(3, count(to.getInventory(), 18, 26, Material.COBBLESTONE));
		// The wire tool is still held from wire(). Clearing it makes this right-click open the
		// menu rather than wire again.
		op.getInventory().clear();
		rightClick(op, from.getLocation().getBlock());
		String price = TUItems.getLoreLineNoColor(op.getOpenInventory().getTopInventory().getItem(13), "Teleport Power");
		// The price is half the Manhattan distance: |900 - 910| = 10, and 10 / 2 = 5.
		assertEquals(" Teleport Power: 5", ChatColor.stripColor(price));
	}

	// With no empty output slot at the target nothing is moved.
	@Test
	void itemTeleporterWaitsForOutputSpace() {
		reactor(1005, 64, 0);
		ItemTeleporter from = (ItemTeleporter) placeDevice(new ItemTeleporter(null), 1000, 64, 0);
		ItemTeleporter to = (ItemTeleporter) placeDevice(new ItemTeleporter(null), 1010, 64, 0);
		wire(from.getLocation().getBlock());
		wire(to.getLocation().getBlock());
		// A single dirt in every output slot leaves no slot empty, even though none of the stacks
		// is full.
		for (int slot = 18; slot <= 26; slot++)
			to.getInventory().setItem(slot, new ItemStack(Material.DIRT));
		from.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 5));
		seconds(3);
		assertEquals(5, count(from.getInventory(), 0, 8, Material.COBBLESTONE));
		assertFalse(to.getInventory().contains(Material.COBBLESTONE));
	}
}
