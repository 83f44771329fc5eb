package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.BatteryMonitor;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Device.LiquidType;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.CrankGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Generators.PollutionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.SteamEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Transport.Elevator;
import com.MT.xxxtrigger50xxx.Devices.Utility.ChunkLoader;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.Devices.Utility.RedstoneEmitter;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInChunk;
import standin.StandInEconomy;
import standin.StandInPlayer;

/**
 * Liquids, generators, chunk loading, power trading, battery monitors and the redstone emitter.
 * The server has Vault with an in-memory economy and the power system
 * on; a Cold Fusion Reactor powers an area where power is not the point. Each test works in its
 * own area x = 100*n.
 */
public class GeneratorTest extends PluginTestBase {

	private static StandInEconomy economy;

	static {
		beforeLoad = () -> economy = server.addEconomy();
	}

	@BeforeAll
	static void powerOn() {
		MineMain.powerSystem = true;
	}

	/** The most the device's grid reported generating in one second over the next two seconds. */
	private static int generated(Device device) {
		int most = 0;
		for (int tick = 0; tick < 40; tick++) {
			server.tick(1);
			if (device.getGrid() != null)
				most = Math.max(most, device.getGrid().getLastGenerate());
		}
		return most;
	}

	private static void rightClickEmptyHanded(StandInPlayer player, Block block) {
		hold(player, null);
		rightClick(player, block);
	}

	/** Opens the device's menu as the op and clicks a slot. */
	private static void clickMenu(Device device, int slot, ClickType type) {
		rightClickEmptyHanded(op, device.getLocation().getBlock());
		op.messages.clear();
		op.click(slot, type);
	}

	private static String lore(int slot, String line) {
		String found = TUItems.getLoreLineNoColor(op.getOpenInventory().getTopInventory().getItem(slot), line);
		return found == null ? null : ChatColor.stripColor(found);
	}

	private static void chat(String text) {
		op.messages.clear();
		op.chat(text);
		server.tick(1);
	}

	/**
	 * A square pool of water, side blocks wide, under a pump at x,63,0, a diorite wall pipe above
	 * it and a polished diorite junction at x,65,0; a reactor powers the pump. Devices beside the
	 * junction get its water. Answers the pump.
	 */
	private static Device pumpAndJunction(int x, int side) {
		op.teleport(new Location(world, x + 0.5, 64, 5.5));
		for (int i = 0; i < side * side; i++)
			world.getBlockAt(x - side / 2 + i % side, 62, i / side - side / 2).setType(Material.WATER);
		reactor(x - 3, 63, 0);
		Device pump = placeDevice(new Pump(null), x, 63, 0);
		world.getBlockAt(x, 64, 0).setType(Material.DIORITE_WALL);
		world.getBlockAt(x, 65, 0).setType(Material.POLISHED_DIORITE);
		return pump;
	}

	// The pump fills the boiler through the pipe, the boiler burns coal into steam,
	// and the steam engine at the end of a second pipe makes power on its own grid.
	@Test
	void pumpBoilerAndSteamEngineMakePower() {
		pumpAndJunction(100, 5);
		Device boiler = placeDevice(new Boiler(null), 101, 65, 0);
		((Furnace) boiler.getLocation().getBlock().getState()).getInventory().setFuel(new ItemStack(Material.COAL, 4));
		for (int x = 102; x <= 113; x++)
			world.getBlockAt(x, 65, 0).setType(Material.ANDESITE_WALL);
		world.getBlockAt(114, 65, 0).setType(Material.POLISHED_ANDESITE);
		Device engine = placeDevice(new SteamEngine(null), 115, 65, 0);
		seconds(8);
		assertEquals(5, generated(engine));
	}

	// A pump with no pipe above it reports it in its menu and moves nothing.
	@Test
	void pumpWithoutPipeReportsIt() {
		op.teleport(new Location(world, 200.5, 64, 5.5));
		world.getBlockAt(200, 62, 0).setType(Material.WATER);
		reactor(197, 63, 0);
		Device pump = placeDevice(new Pump(null), 200, 63, 0);
		seconds(4);
		rightClickEmptyHanded(op, pump.getLocation().getBlock());
		assertNotNull(lore(13, "No connected pipe (Diorite Wall) above"));
	}

	// A pump over fewer than 25 water blocks pumps nothing, as its menu shows.
	@Test
	void pumpOverASmallPoolPumpsNothing() {
		Device pump = pumpAndJunction(2700, 1);
		Device boiler = placeDevice(new Boiler(null), 2701, 65, 0);
		seconds(7);
		rightClickEmptyHanded(op, pump.getLocation().getBlock());
		assertNotNull(lore(13, "Water Per Action: 0"));
		assertEquals(0, boiler.getStoredLiquid(LiquidType.WATER));
	}

	// After its first scan, with no player in range, an oil pump still gives no oil to a
	// refinery set to another liquid.
	@Test
	void unattendedOilPumpSkipsARefineryForAnotherLiquid() {
		stand(op, 2800, 0);
		command(op, "mt create rz OIL 10000 20");
		reactor(2797, 64, 0);
		world.getBlockAt(2800, 65, 0).setType(Material.DIORITE_WALL);
		world.getBlockAt(2800, 66, 0).setType(Material.POLISHED_DIORITE);
		Device refinery = placeDevice(new OilRefinery(null), 2801, 66, 0);
		clickMenu(refinery, 13, ClickType.LEFT);
		op.click(4, ClickType.LEFT);
		placeDevice(new Pump(null), 2800, 64, 0);
		seconds(4);
		stand(op, 2800, 300);
		seconds(7);
		assertEquals(0, refinery.getStoredLiquid(LiquidType.OIL));
	}

	// The barrel pump fills an empty Liquid Barrel from the water piped to it.
	@Test
	void barrelPumpFillsBarrelFromPipe() {
		pumpAndJunction(300, 5);
		Device barrelPump = placeDevice(new BarrelPump(null), 301, 65, 0);
		barrelPump.getInventory().setItem(0, MineItems.getBarrelStack());
		seconds(8);
		ItemStack out = barrelPump.getInventory().getItem(18);
		assertTrue(MineItems.isBarrelStack(out));
		assertNotNull(TUItems.getLoreLineNoColor(out, "Stored: WATER"));
		assertEquals(null, barrelPump.getInventory().getItem(0));
	}

	// The refinery's menu opens the Recipe Selector; the chosen recipe is set and a repeater on
	// top reports it.
	@Test
	void oilRefineryRecipeIsChosenInSelector() {
		reactor(402, 64, 0);
		Device refinery = placeDevice(new OilRefinery(null), 400, 64, 0);
		clickMenu(refinery, 13, ClickType.LEFT);
		assertTrue(op.getOpenInventory().getTitle().contains("Recipe Selector"));
		op.click(4, ClickType.LEFT);
		assertEquals(refinery.getInventory(), op.getOpenInventory().getTopInventory());
		assertEquals(" Recipe: Lubricant", lore(13, "Recipe:"));
		world.getBlockAt(400, 65, 0).setType(Material.REPEATER);
		op.messages.clear();
		rightClickEmptyHanded(op, world.getBlockAt(400, 65, 0));
		server.tick(2);
		assertTrue(toldContains(op, "Oil Refinery recipe is now set to Lubricant."));
	}

	// With no player near, a refinery holding heavy oil and petrol still pipes its petrol to
	// a petroleum engine that takes no heavy oil.
	@Test
	void unattendedRefineryPipesEachLiquidToItsOwnDevices() {
		reactor(2598, 64, 0);
		Device refinery = placeDevice(new OilRefinery(null), 2600, 64, 0);
		world.getBlockAt(2601, 64, 0).setType(Material.ANDESITE_WALL);
		world.getBlockAt(2602, 64, 0).setType(Material.POLISHED_ANDESITE);
		placeDevice(new PetroleumEngine(null), 2603, 64, 0);
		stand(op, 2600, 300);
		refinery.addLiquid(LiquidType.HEAVYOIL, 100);
		refinery.addLiquid(LiquidType.PETROL, 50);
		seconds(2);
		assertTrue(refinery.getStoredLiquid(LiquidType.PETROL) < 50);
	}

	// A combustion generator makes its 15 only while it burns fuel from its fuel slot.
	@Test
	void combustionGeneratorBurnsFuelForPower() {
		op.teleport(new Location(world, 500.5, 64, 5.5));
		Device generator = placeDevice(new CombustionGenerator(null), 500, 64, 0);
		seconds(2);
		assertEquals(0, generated(generator));
		((Furnace) generator.getLocation().getBlock().getState()).getInventory().setFuel(new ItemStack(Material.COAL, 2));
		seconds(2);
		assertEquals(15, generated(generator));
		assertEquals(1, ((Furnace) generator.getLocation().getBlock().getState()).getInventory().getFuel().getAmount());
	}

	// A combustion generator with no player near from its first action still burns its fuel.
	@Test
	void combustionGeneratorBurnsFuelWithNoPlayerNear() {
		op.teleport(new Location(world, 1600.5, 64, 5.5));
		place(op, new CombustionGenerator(null).getDeviceStack(), 1600, 64, 0);
		((Furnace) world.getBlockAt(1600, 64, 0).getState()).getInventory().setFuel(new ItemStack(Material.COAL, 2));
		op.teleport(new Location(world, 1800.5, 64, 5.5));
		assertEquals(15, generated(Device.getDevice(world.getBlockAt(1600, 64, 0))));
	}

	// The solar panel makes power at noon and the moonlight panel at midnight, each 3 at the peak.
	@Test
	void solarByDayMoonlightByNight() {
		op.teleport(new Location(world, 610.5, 64, 5.5));
		Device solar = placeDevice(new SolarPanel(null), 600, 64, 0);
		Device moon = placeDevice(new MoonlightPanel(null), 620, 64, 0);
		// Above the clouds (the cloud level below the panels) clouds cost nothing.
		MineMain.cloudYLevel = 0;
		world.setTime(6000);
		seconds(2);
		assertEquals(3, generated(solar));
		assertEquals(0, generated(moon));
		world.setTime(18000);
		seconds(2);
		assertEquals(0, generated(solar));
		assertEquals(3, generated(moon));
		MineMain.cloudYLevel = 196;
	}

	// Each right click on the crank costs a food point and makes 20 for one action; an
	// exhausted player cannot crank.
	@Test
	void crankGeneratorTurnsFoodIntoPower() {
		Device crank = placeDevice(new CrankGenerator(null), 700, 64, 0);
		seconds(2);
		op.setFoodLevel(20);
		rightClickEmptyHanded(op, crank.getLocation().getBlock());
		assertEquals(19, op.getFoodLevel());
		assertEquals(20, generated(crank));
		seconds(1);
		assertEquals(0, generated(crank));
		op.setFoodLevel(0);
		op.messages.clear();
		rightClickEmptyHanded(op, crank.getLocation().getBlock());
		op.setFoodLevel(20);
		assertTrue(toldContains(op, "I'm to exhausted to do this!"));
	}

	// The operators' cold fusion reactor makes 1000 a second without fuel; the pollution
	// generator puts pollution into its super chunk and is kept there as a source.
	@Test
	void operatorGeneratorsMakePowerAndPollution() {
		Device fusion = reactor(800, 64, 0);
		Device polluter = placeDevice(new PollutionGenerator(null), 850, 64, 0);
		seconds(2);
		assertEquals(1000, generated(fusion));
		SuperChunk sc = SuperChunk.getSuperChunk(polluter.getLocation());
		assertTrue(sc.getPollution() >= 100);
		assertTrue(sc.getPollutionSources().contains(polluter.getLocation()));
	}

	private static boolean ticketed(Chunk chunk) {
		return ((StandInChunk) chunk).getPluginChunkTickets().contains(MineMain.getPlugin());
	}

	// Radius 1 keeps the 3x3 chunks ticketed while the grid pays; without power the tickets go.
	@Test
	void chunkLoaderTicketsChunksWhilePowered() {
		placeDevice(new CrankGenerator(null), 900, 64, 0);
		Device loader = placeDevice(new ChunkLoader(null), 902, 64, 0);
		Device fusion = reactor(900, 64, 5);
		clickMenu(loader, 13, ClickType.LEFT);
		assertEquals(" Chunk Radius: 1", lore(13, "Chunk Radius"));
		seconds(2);
		Chunk centre = loader.getLocation().getChunk();
		assertTrue(ticketed(centre));
		assertTrue(ticketed(world.getChunkAt(centre.getX() + 1, centre.getZ() - 1)));
		assertFalse(ticketed(world.getChunkAt(centre.getX() + 2, centre.getZ())));
		op.breakBlock(fusion.getLocation().getBlock());
		seconds(8);
		assertFalse(ticketed(centre));
	}

	// A freshly placed, powered loader whose radius is never clicked tickets its own chunk.
	@Test
	void unclickedChunkLoaderTicketsItsOwnChunk() {
		Device loader = placeDevice(new ChunkLoader(null), 952, 64, 0);
		reactor(950, 64, 0);
		seconds(2);
		assertTrue(ticketed(loader.getLocation().getChunk()));
	}

	// A player who is not an operator is capped at "Max Chunk Loader Radius" (0 by default).
	@Test
	void chunkLoaderRadiusIsCappedForPlayers() {
		Device loader = placeDevice(guest, new ChunkLoader(null).getDeviceStack(), 1000, 64, 0);
		rightClickEmptyHanded(guest, loader.getLocation().getBlock());
		guest.click(13, ClickType.LEFT);
		String radius = TUItems.getLoreLineNoColor(guest.getOpenInventory().getTopInventory().getItem(13), "Chunk Radius");
		assertEquals(" Chunk Radius: 0", ChatColor.stripColor(radius));
	}

	// A receiver with funds picks a provider in the selector and buys power; the provider's
	// owner collects the money.
	@Test
	void receiverBuysPowerFromProviderWhoCollects() {
		reactor(1102, 64, 0);
		Device provider = placeDevice(new PowerProvider(null), 1100, 64, 0);
		PowerReceiver receiver = (PowerReceiver) placeDevice(new PowerReceiver(null), 1130, 64, 0);
		economy.depositPlayer(op, 5);
		clickMenu(receiver, 13, ClickType.RIGHT);
		chat("5");
		op.click(13, ClickType.LEFT);
		assertTrue(op.getOpenInventory().getTitle().contains("Power Provider Selector"));
		op.click(0, ClickType.LEFT);
		seconds(2);
		assertEquals(500, receiver.getStoredPower());
		clickMenu(provider, 13, ClickType.SHIFT_LEFT);
		assertTrue(toldContains(op, "You have collected 5$"));
		assertEquals(5, economy.getBalance(op), 0.001);
	}

	// Once its receiver is broken, the grid has none of the bought power left.
	@Test
	void brokenReceiverPowersNothing() {
		reactor(1802, 64, 0);
		placeDevice(new PowerProvider(null), 1800, 64, 0);
		placeDevice(new PowerPylon(null), 1830, 64, 0);
		Device receiver = placeDevice(new PowerReceiver(null), 1833, 64, 0);
		Device miner = placeDevice(new AutoMiner(null), 1827, 64, 0);
		miner.getInventory().setItem(0, new ItemStack(Material.IRON_PICKAXE));
		economy.depositPlayer(op, 5);
		clickMenu(receiver, 13, ClickType.RIGHT);
		chat("5");
		op.click(13, ClickType.LEFT);
		op.click(0, ClickType.LEFT);
		seconds(2);
		assertTrue(op.breakBlock(receiver.getLocation().getBlock()));
		seconds(1);
		int mined = count(miner.getInventory(), Material.DIRT);
		seconds(3);
		assertEquals(mined, count(miner.getInventory(), Material.DIRT));
	}

	// The provider takes its price and distance through chat and refuses a negative price; the
	// receiver refuses a deposit of zero.
	@Test
	void providerSettingsAndRefusedInputs() {
		reactor(1202, 64, 0);
		Device provider = placeDevice(new PowerProvider(null), 1200, 64, 0);
		clickMenu(provider, 13, ClickType.LEFT);
		assertTrue(toldContains(op, "Enter the new Watt Price now!"));
		chat("0.02");
		assertTrue(toldContains(op, "Watt Price Updated to 0.02"));
		op.click(13, ClickType.LEFT);
		chat("-1");
		assertTrue(toldContains(op, "The Watt Price must be a number of 0 or more!"));
		assertEquals(0.02, ((PowerProvider) provider).getWattPrice(), 0.0001);
		op.click(13, ClickType.RIGHT);
		chat("120");
		assertTrue(toldContains(op, "Max Distance Updated to 120"));
		Device receiver = placeDevice(new PowerReceiver(null), 1230, 64, 0);
		clickMenu(receiver, 13, ClickType.RIGHT);
		chat("0");
		assertTrue(toldContains(op, "The amount must be greater than zero!"));
	}

	/** A battery, a monitor beside it and an elevator linked to the monitor with the wire tool. */
	private static Device monitoredElevator(int x, Device[] monitor) {
		placeDevice(new Battery2(null), x, 64, 0);
		monitor[0] = placeDevice(new BatteryMonitor(null), x + 1, 64, 0);
		Device elevator = placeDevice(new Elevator(null), x + 2, 64, 0);
		hold(op, MineItems.getWireTool());
		rightClick(op, monitor[0].getLocation().getBlock());
		server.tick(11);
		op.messages.clear();
		rightClick(op, elevator.getLocation().getBlock());
		server.tick(11);
		assertTrue(toldContains(op, "Device added!"));
		return elevator;
	}

	// An empty battery turns the linked device off; once charged to 60% or more it is on again.
	@Test
	void batteryMonitorSwitchesLinkedDevices() {
		Device[] monitor = new Device[1];
		Device elevator = monitoredElevator(1300, monitor);
		seconds(3);
		assertFalse(elevator.isTurnedOn());
		reactor(1303, 64, 0);
		seconds(3);
		assertTrue(elevator.isTurnedOn());
	}

	// Inverting swaps the thresholds (devices off above 60%), the arrows move them by 10, and
	// removing the monitor turns its devices back on.
	@Test
	void invertedMonitorAndRemoval() {
		Device[] monitor = new Device[1];
		Device elevator = monitoredElevator(1400, monitor);
		reactor(1403, 64, 0);
		seconds(3);
		assertTrue(elevator.isTurnedOn());
		clickMenu(monitor[0], 13, ClickType.LEFT);
		seconds(2);
		assertFalse(elevator.isTurnedOn());
		op.click(11, ClickType.RIGHT);
		op.click(15, ClickType.LEFT);
		assertEquals(" Current: 70%", lore(11, "Current"));
		assertEquals(" Current: 20%", lore(15, "Current"));
		op.closeInventory();
		op.breakBlock(monitor[0].getLocation().getBlock());
		assertTrue(elevator.isTurnedOn());
	}

	// A monitor with no grid opens its menu and shows nothing stored.
	@Test
	void monitorWithoutGridOpensItsMenu() {
		op.teleport(new Location(world, 1700.5, 64, 5.5));
		Device monitor = placeDevice(new BatteryMonitor(null), 1700, 64, 0);
		rightClickEmptyHanded(op, monitor.getLocation().getBlock());
		assertEquals(" Stored Power: 0/0 - 0%", lore(13, "Stored Power"));
		op.closeInventory();
	}

	// Linked blocks are powered while the emitter's grid is; a plain block cannot be linked,
	// and clearing the connections turns them off again.
	@Test
	void redstoneEmitterPowersLinkedBlocks() {
		op.teleport(new Location(world, 1500.5, 64, 5.5));
		reactor(1502, 64, 0);
		Device emitter = placeDevice(new RedstoneEmitter(null), 1500, 64, 0);
		Block trapdoor = world.getBlockAt(1500, 64, 4), lamp = world.getBlockAt(1504, 64, 4), stone = world.getBlockAt(1506, 64, 4);
		trapdoor.setType(Material.OAK_TRAPDOOR);
		lamp.setType(Material.REDSTONE_LAMP);
		stone.setType(Material.STONE);
		for (Block block : new Block[] {trapdoor, lamp, stone}) {
			clickMenu(emitter, 15, ClickType.LEFT);
			assertTrue(toldContains(op, "Right click a powerable block to add a connection!"));
			rightClickEmptyHanded(op, block);
		}
		assertTrue(toldContains(op, "This block cannot be linked, process aborted."));
		seconds(2);
		assertTrue(((Openable) trapdoor.getBlockData()).isOpen());
		assertTrue(((Lightable) lamp.getBlockData()).isLit());
		clickMenu(emitter, 11, ClickType.LEFT);
		assertTrue(toldContains(op, "Connections have been cleared."));
		assertFalse(((Openable) trapdoor.getBlockData()).isOpen());
	}
}
