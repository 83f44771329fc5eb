package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.BatteryMonitor;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.PowerPylonMk2;
import com.MT.xxxtrigger50xxx.Devices.Defense.AdvancedBowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.BowTurret;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ItemTeleporter;
import com.MT.xxxtrigger50xxx.Pollution.BiterNest;

import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.DaylightDetector;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * Placing, breaking and handling devices in general. Each test has its own
 * area x = 100*n; premium devices, which the free build keeps out of the item menu, are placed
 * from their own device stacks.
 */
public class DeviceTest extends PluginTestBase {

	/** A new plain survival player standing at x, z, looking north. */
	private static StandInPlayer playerFacingNorth(String name, int x, int z) {
		// The false flag keeps the player a non-operator, so the ownership and permission checks
		// apply to it.
		StandInPlayer p = server.addPlayer(name, false);
		// Yaw 180 faces north (towards smaller z), so a block at z 1 is straight ahead of a player
		// at z 3.
		look(p, x, z, 180);
		return p;
	}

	/** Stands the player at x, z (on y 64) looking along the yaw (180 north, 90 west). */
	private static void look(StandInPlayer p, int x, int z, float yaw) {
		// The 0.5 offsets stand the player in the middle of the block. Pitch 0 looks level, so the
		// eye line from y 64 meets the blocks the swap-key tests set at y 65.
		p.teleport(new Location(world, x + 0.5, 64, z + 0.5, yaw, 0));
	}

	/** Presses the swap-hands key as the server reports it. */
	private static PlayerSwapHandItemsEvent pressF(StandInPlayer p) {
		// The two hands go in crossed, as each hand will hold them after the swap.
		PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInOffHand(), p.getInventory().getItemInMainHand());
		// The event goes through the plugin manager so the plug-in's listeners see it. The caller
		// reads isCancelled on the returned event.
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/** Loose dropped items near the block that match. */
	private static int loose(Block block, Predicate<ItemStack> match) {
		int n = 0;
		// Searches 2 blocks around the block's centre. Dead items are skipped so picked-up or
		// merged drops are not counted. Amounts are summed, so one stack of 3 counts as 3.
		for (Entity e : world.getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 2, 2, 2))
			if (e instanceof Item item && !item.isDead() && match.test(item.getItemStack()))
				n += item.getItemStack().getAmount();
		return n;
	}

	// A placed device is made at the block, records its placer and uses up the item.
	@Test
	void placedDeviceIsMadeWithItsPlacer() {
		StandInPlayer p = playerFacingNorth("Placer", 100, 3);
		ItemStack stack = item("Crafter");
		// With two in hand, one left afterwards shows that placing used exactly one item rather
		// than clearing the hand.
		stack.setAmount(2);
		Device device = placeDevice(p, stack, 100, 64, 0);
		assertNotNull(device);
		assertEquals("Crafter", device.getName());
		assertEquals(p.getUniqueId().toString(), device.getPlacerUUIDString());
		assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
	}

	// Names must match exactly (Battery / Battery Monitor, Pump / Barrel Pump, Bow Turret /
	// Advanced Bow Turret, Power Pylon / Power Pylon Mk2); the Moonlight Panel is an inverted detector.
	@Test
	void devicesWithSharedNamePrefixesAreTheirOwnKind() {
		// Devices stand 3 blocks apart so none of them is placed against another.
		assertInstanceOf(Battery2.class, placeDevice(new Battery2(null), 200, 64, 0));
		assertInstanceOf(BatteryMonitor.class, placeDevice(new BatteryMonitor(null), 203, 64, 0));
		assertInstanceOf(Pump.class, placeDevice(new Pump(null), 206, 64, 0));
		assertInstanceOf(BarrelPump.class, placeDevice(new BarrelPump(null), 209, 64, 0));
		assertInstanceOf(BowTurret.class, placeDevice(new BowTurret(null), 212, 64, 0));
		assertInstanceOf(AdvancedBowTurret.class, placeDevice(new AdvancedBowTurret(null), 215, 64, 0));
		Device pylon = placeDevice(new PowerPylon(null), 218, 64, 0);
		assertTrue(pylon instanceof PowerPylon && !(pylon instanceof PowerPylonMk2));
		assertInstanceOf(PowerPylonMk2.class, placeDevice(new PowerPylonMk2(null), 221, 64, 0));
		Device moon = placeDevice(new MoonlightPanel(null), 224, 64, 0);
		// Only the inversion tells a Moonlight Panel's block apart from a solar daylight detector.
		assertTrue(((DaylightDetector) moon.getLocation().getBlock().getBlockData()).isInverted());
	}

	// With place permissions on a player without permission is refused with the deny
	// message (never the research one in the free build); MT.PlaceAll lets the placement through.
	@Test
	void placePermissionsRefuseAPlayerWithoutPermission() {
		StandInPlayer p = playerFacingNorth("Denied", 300, 3);
		// The placeholders are filled in, so this message becomes "Missing MT.Crafter for
		// Crafter".
		MineMain.getPlugin().getConfig().set("Place Deny Message", "Missing %PERM% for %DEVICE%");
		config("Use Place Permissions", true);
		try {
			assertNull(place(p, item("Crafter"), 300, 64, 0));
			assertTrue(toldContains(p, "Missing MT.Crafter for Crafter"));
			assertFalse(toldContains(p, "You need to research"));
			assertEquals(Material.AIR, block(300, 64, 0).getType());
			// MT.PlaceAll alone is enough for any device.
			p.permissions.add("MT.PlaceAll");
			assertNotNull(placeDevice(p, item("Crafter"), 300, 64, 0));
			// With PlaceAll gone, the single-device permission MT.<name> must be enough on its
			// own.
			p.permissions.remove("MT.PlaceAll");
			p.permissions.add("MT.Crafter");
			// This goes at 302 because 300 now holds the first Crafter.
			assertNotNull(placeDevice(p, item("Crafter"), 302, 64, 0));
		} finally {
			// The config is shared by every test on this server, so the defaults are put back even
			// when an assertion fails.
			MineMain.getPlugin().getConfig().set("Place Deny Message", "");
			config("Use Place Permissions", false);
		}
	}

	// Nothing of the plug-in can be placed in a disabled world.
	@Test
	void disabledWorldRefusesDevices() {
		StandInPlayer p = playerFacingNorth("Outcast", 400, 3);
		// The test world is named "world", so this disables the plug-in everywhere the tests
		// build.
		config("Disabled Worlds", List.of("world"));
		try {
			assertNull(place(p, item("Crafter"), 400, 64, 0));
			assertTrue(toldContains(p, "Minetorio is disabled in this world!"));
			assertNull(Device.getDevice(block(400, 64, 0)));
		} finally {
			config("Disabled Worlds", List.of());
		}
	}

	// In Miner Mode 0 an Auto Miner within the spacing (2D Manhattan) of another is refused.
	@Test
	void autoMinersKeepTheirSpacingInMinerModeZero() {
		StandInPlayer p = playerFacingNorth("Miner", 500, 3);
		config("Miner Mode", 0);
		try {
			assertNotNull(placeDevice(p, new AutoMiner(null).getDeviceStack(), 500, 64, 0));
			// Clearing first makes sure the refusal checked below comes from this attempt.
			p.messages.clear();
			// The 2D Manhattan distance from (500, 0) is 10 + 6 = 16, which is refused. At z 7 it
			// is 17, which is allowed.
			assertNull(place(p, new AutoMiner(null).getDeviceStack(), 510, 64, 6));
			assertTrue(toldContains(p, "This autominer is to close to another one they must be placed 16 blocks apart."));
			assertInstanceOf(AutoMiner.class, placeDevice(p, new AutoMiner(null).getDeviceStack(), 510, 64, 7));
		} finally {
			config("Miner Mode", 1);
		}
		// Back in Miner Mode 1, a miner only 5 blocks from the first is accepted.
		assertInstanceOf(AutoMiner.class, placeDevice(p, new AutoMiner(null).getDeviceStack(), 505, 64, 0));
	}

	// Industrial components and items are never placed as blocks.
	@Test
	void industrialItemsAreNotPlaced() {
		StandInPlayer p = playerFacingNorth("Builder", 600, 3);
		assertNull(place(p, MineItems.getIndustrialComponent("Explosive").clone(), 600, 64, 0));
		assertNull(place(p, MineItems.getBarrelStack(), 602, 64, 0));
		assertEquals(Material.AIR, block(600, 64, 0).getType());
		assertEquals(Material.AIR, block(602, 64, 0).getType());
	}

	// Breaking a device ends it, drops its inventory and, in survival only, its item; a Biter
	// Nest never drops one.
	@Test
	void brokenDeviceDropsItsItemAndInventoryOnlyInSurvival() {
		StandInPlayer p = playerFacingNorth("Breaker", 700, 3);
		Device crafter = placeDevice(p, item("Crafter"), 700, 64, 0);
		// Logs in slot 0 must drop loose when the block breaks.
		crafter.getInventory().setItem(0, new ItemStack(Material.OAK_LOG, 3));
		Block block = crafter.getLocation().getBlock();
		assertTrue(p.breakBlock(block));
		assertNull(Device.getDevice(block));
		assertTrue(crafter.isRemoved());
		assertEquals(3, loose(block, s -> s.getType() == Material.OAK_LOG));
		assertEquals(1, loose(block, s -> Device.isDeviceStack(s, "Crafter")));

		Device second = placeDevice(p, item("Crafter"), 704, 64, 0);
		// A creative-mode break drops no device item.
		p.setGameMode(GameMode.CREATIVE);
		assertTrue(p.breakBlock(second.getLocation().getBlock()));
		assertEquals(0, loose(second.getLocation().getBlock(), s -> Device.isDeviceStack(s, "Crafter")));

		p.setGameMode(GameMode.SURVIVAL);
		// "mt nest" makes the nest at the op's own block, so the op stands where the nest should
		// go.
		op.teleport(new Location(world, 708.5, 64, 0.5));
		command(op, "mt nest");
		Block nest = block(708, 64, 0);
		assertInstanceOf(BiterNest.class, Device.getDevice(nest));
		assertTrue(p.breakBlock(nest));
		assertNull(Device.getDevice(nest));
		// The nest's spawner block must not drop as an item.
		assertEquals(0, loose(nest, s -> s.getType() == Material.SPAWNER));
	}

	// A device whose block is gone without a break is removed and drops its inventory.
	@Test
	void deviceWhoseBlockIsGoneIsRemoved() {
		StandInPlayer p = playerFacingNorth("Vanisher", 800, 3);
		Device crafter = placeDevice(p, item("Crafter"), 800, 64, 0);
		crafter.getInventory().setItem(0, new ItemStack(Material.OAK_LOG, 2));
		Block block = crafter.getLocation().getBlock();
		block.setType(Material.AIR);
		// A missing block is not seen at once but by a later check; two seconds is enough time for
		// it.
		seconds(2);
		assertNull(Device.getDevice(block));
		assertTrue(crafter.isRemoved());
		assertEquals(2, loose(block, s -> s.getType() == Material.OAK_LOG));
	}

	// Another player's device refuses a right click and blocks right clicks for 10 ticks.
	@Test
	void strangersCannotOpenADevice() {
		StandInPlayer owner = playerFacingNorth("Owner", 900, 3);
		StandInPlayer stranger = playerFacingNorth("Stranger", 900, 4);
		Block block = place(owner, item("Crafter"), 900, 64, 0);
		// One tick lets the freshly placed device settle before anyone clicks it.
		server.tick(1);
		assertTrue(rightClick(stranger, block).isCancelled());
		assertTrue(toldContains(stranger, "You do not have permission to interact with this."));
		// Compared by identity: the device's own inventory must not be the one open.
		assertFalse(stranger.getOpenInventory().getTopInventory() == Device.getDevice(block).getInventory());

		stranger.messages.clear();
		// After a refusal, even a right click on some other block is cancelled.
		assertTrue(rightClick(stranger, block.getRelative(BlockFace.DOWN)).isCancelled());
		// The block on right clicks lasts 10 ticks; after that, clicks work again.
		server.tick(10);
		assertFalse(rightClick(stranger, block.getRelative(BlockFace.DOWN)).isCancelled());

		rightClick(owner, block);
		assertTrue(owner.getOpenInventory().getTopInventory() == Device.getDevice(block).getInventory());
		owner.closeInventory();
	}

	// A left click takes a device's output; a sneaking left click puts 10% of the held stack in
	// its input. Vanilla furnaces likewise give their result and take fuel.
	@Test
	void leftClickTakesOutputAndSneakingPutsInATenth() {
		StandInPlayer p = playerFacingNorth("Quick", 1000, 3);
		Device crafter = placeDevice(p, item("Crafter"), 1000, 64, 0);
		Block block = crafter.getLocation().getBlock();
		// Slot 15 is an output slot; it is the one a plain left click empties.
		crafter.getInventory().setItem(15, new ItemStack(Material.OAK_PLANKS, 8));
		// The held dirt shows that taking output does not depend on what is in hand.
		hold(p, new ItemStack(Material.DIRT, 5));
		assertTrue(p.interact(Action.LEFT_CLICK_BLOCK, block, BlockFace.UP).isCancelled());
		assertTrue(p.getInventory().contains(Material.OAK_PLANKS, 8));
		assertTrue(crafter.getOutputItems().isEmpty());

		p.setSneaking(true);
		hold(p, new ItemStack(Material.COBBLESTONE, 64));
		assertTrue(p.interact(Action.LEFT_CLICK_BLOCK, block, BlockFace.UP).isCancelled());
		// 10% of 64 is 6.4 and 7 go in, so the tenth is rounded up; 64 - 7 leaves 57.
		assertEquals(new ItemStack(Material.COBBLESTONE, 7), crafter.getInventory().getItem(0));
		assertEquals(57, p.getInventory().getItemInMainHand().getAmount());

		Block furnaceBlock = block(1003, 64, 0);
		furnaceBlock.setType(Material.FURNACE);
		hold(p, new ItemStack(Material.COAL, 20));
		p.interact(Action.LEFT_CLICK_BLOCK, furnaceBlock, BlockFace.UP);
		// 10% of 20 coal is exactly 2, which lands in the furnace's fuel slot.
		assertEquals(new ItemStack(Material.COAL, 2), ((Furnace) furnaceBlock.getState()).getInventory().getFuel());
		p.setSneaking(false);
		((Furnace) furnaceBlock.getState()).getInventory().setResult(new ItemStack(Material.IRON_INGOT, 3));
		// Not sneaking, a left click takes the furnace's result.
		p.interact(Action.LEFT_CLICK_BLOCK, furnaceBlock, BlockFace.UP);
		assertTrue(p.getInventory().contains(Material.IRON_INGOT, 3));
	}

	// Near a wire tool holder, devices get a power label only that player sees, also while
	// another player (here the op, who comes first) holds a Seismic Charge; it goes once the tool
	// is put away.
	@Test
	void wireToolShowsPowerLabelsToItsHolderOnly() {
		Device panel = placeDevice("Solar Panel", 1100, 64, 0);
		StandInPlayer wirer = playerFacingNorth("Wirer", 1100, 4);
		StandInPlayer looker = playerFacingNorth("Looker", 1100, 6);
		hold(wirer, MineItems.getWireTool());
		// The op comes first among the players, so a label for the wirer must survive another
		// holder being handled before it.
		hold(op, MineItems.getSeismicCharge());
		seconds(1);
		// Only the seismic charge is put away here; the label is looked for afterwards.
		hold(op, null);
		ArmorStand label = null;
		// Power labels are armour stands whose name ends in the lightning symbol.
		for (Entity e : world.getNearbyEntities(panel.getLocation().add(0.5, 0, 0.5), 1, 1.5, 1))
			if (e instanceof ArmorStand stand && stand.getCustomName() != null && stand.getCustomName().endsWith("\u26A1"))
				label = stand;
		assertNotNull(label);
		// Visibility is per player: the holder sees the label and the bystander does not.
		assertTrue(wirer.canSee(label));
		assertFalse(looker.canSee(label));

		hold(wirer, null);
		seconds(1);
		// Putting the tool away removes the label entity itself within a second.
		assertTrue(label.isDead());
	}

	// The pipe tool shows a liquid device's flow to its owner and refuses strangers.
	@Test
	void pipeToolPulsesForTheOwnerOnly() {
		Device pump = placeDevice(new Pump(null), 1200, 64, 0);
		Block block = pump.getLocation().getBlock();
		StandInPlayer stranger = playerFacingNorth("Piper", 1200, 3);
		// A pump knows its liquid only after its first action (clicked sooner, LiquidUtil throws).
		seconds(3);
		hold(op, MineItems.getPipeTool());
		op.messages.clear();
		// Cancelled, so the pipe tool click breaks nothing.
		assertTrue(op.interact(Action.LEFT_CLICK_BLOCK, block, BlockFace.UP).isCancelled());
		assertTrue(toldContains(op, "Pipe path will repeat as long as your pipe tool is still out!"));
		hold(op, null);

		hold(stranger, MineItems.getPipeTool());
		assertTrue(stranger.interact(Action.LEFT_CLICK_BLOCK, block, BlockFace.UP).isCancelled());
		assertTrue(toldContains(stranger, "You do not have permission to do that here."));
		// A refused stranger gets no pipe path at all.
		assertFalse(toldContains(stranger, "Pipe path"));
	}

	// F turns a dispenser round; other directional blocks only cancel the swap; another
	// player's mover is refused.
	@Test
	void swapKeyFlipsTheDirectionalBlockInSight() {
		StandInPlayer p = playerFacingNorth("Flipper", 1300, 3);
		Block dispenser = block(1300, 65, 1);
		dispenser.setType(Material.DISPENSER);
		BlockFace before = ((Directional) dispenser.getBlockData()).getFacing();
		assertTrue(pressF(p).isCancelled());
		// A dispenser is turned round to its opposite face.
		assertEquals(before.getOppositeFace(), ((Directional) dispenser.getBlockData()).getFacing());

		look(p, 1303, 3, 180);
		Block furnace = block(1303, 65, 1);
		furnace.setType(Material.FURNACE);
		before = ((Directional) furnace.getBlockData()).getFacing();
		assertTrue(pressF(p).isCancelled());
		// Other directional blocks keep their facing, but the swap is still cancelled.
		assertEquals(before, ((Directional) furnace.getBlockData()).getFacing());

		look(p, 1306, 3, 180);
		block(1306, 65, 1).setType(Material.STONE);
		// A block that is not directional lets the hand swap go through.
		assertFalse(pressF(p).isCancelled());

		// The op places this mover, so to p it belongs to someone else.
		Block mover = place(op, Mover.getMover(), 1309, 65, 1);
		look(p, 1309, 3, 180);
		before = ((Directional) mover.getBlockData()).getFacing();
		assertTrue(pressF(p).isCancelled());
		assertTrue(toldContains(p, "You do not have permission to do that here!"));
		assertEquals(before, ((Directional) mover.getBlockData()).getFacing());
	}

	// F while sneaking copies an assembler's recipe; F standing pastes it on another (only where
	// the player may change things).
	@Test
	void swapKeyCopiesAndPastesAssemblerRecipes() {
		StandInPlayer p = playerFacingNorth("Copier", 1400, 3);
		Block source = place(p, item("Basic Assembler"), 1400, 65, 1);
		Block target = place(p, item("Basic Assembler"), 1403, 65, 1);
		server.tick(1);
		rightClick(p, source);
		// These two clicks choose a recipe, which the non-null check below confirms.
		p.click(22, ClickType.LEFT);
		p.click(1, ClickType.LEFT);
		p.closeInventory();
		String recipe = ((BasicAssembler) Device.getDevice(source)).recipeDataFileName;
		assertNotNull(recipe);

		// Sneaking F copies the recipe; F while standing pastes it.
		p.setSneaking(true);
		assertTrue(pressF(p).isCancelled());
		assertTrue(toldContains(p, "Recipe Copied!"));
		p.setSneaking(false);
		look(p, 1403, 3, 180);
		assertTrue(pressF(p).isCancelled());
		assertTrue(toldContains(p, "Recipe Pasted!"));
		assertEquals(recipe, ((BasicAssembler) Device.getDevice(target)).recipeDataFileName);

		Block other = place(op, item("Basic Assembler"), 1406, 65, 1);
		server.tick(1);
		look(p, 1406, 3, 180);
		p.messages.clear();
		assertTrue(pressF(p).isCancelled());
		assertTrue(toldContains(p, "You do not have permission to do that here!"));
		// The op's assembler keeps no recipe, so nothing was pasted on it.
		assertNull(((BasicAssembler) Device.getDevice(other)).recipeDataFileName);
	}

	// F at an Overdriver turns it round and lets go of what it drove.
	@Test
	void swapKeyFlipsAnOverdriverAndReleasesItsTarget() {
		StandInPlayer p = playerFacingNorth("Driver", 1503, 1);
		Mover mover = Mover.getMover(place(p, Mover.getMover(), 1500, 65, 0));
		// The driver at z 1 faces the mover at z 0; the next assertion checks this.
		Block driver = place(p, new OverDriver(null).getDeviceStack(), 1500, 65, 1);
		server.tick(1);
		BlockFace facing = ((Directional) driver.getBlockData()).getFacing();
		assertEquals(mover.getLocation().getBlock(), driver.getRelative(facing));
		// Two seconds is long enough for the driver to give the mover overdrive 1.
		seconds(2);
		assertEquals(1, mover.getOverDrive());

		// Yaw 90 looks west from x 1503 to the driver at x 1500, y 65.
		look(p, 1503, 1, 90);
		assertTrue(pressF(p).isCancelled());
		assertEquals(facing.getOppositeFace(), ((Directional) driver.getBlockData()).getFacing());
		// Turning the driver round also drops the mover's overdrive back to 0.
		assertEquals(0, mover.getOverDrive());
	}

	// A furnace's burns and smelts are logged in the grid of the first device within 20 blocks
	// and shown by its Production Monitor; a furnace with no device near is skipped for 200 ticks.
	@Test
	void furnaceWorkIsLoggedInTheNearbyDevicesGrid() {
		config("Use Power System", true);
		try {
			// Monitor at 1600: the furnace 5 away is logged in its grid.
			Block monitor = place(op, item("Production Monitor"), 1600, 64, 0);
			server.tick(1);
			Block furnace = block(1605, 64, 0);
			furnace.setType(Material.FURNACE);
			Bukkit.getPluginManager().callEvent(new FurnaceBurnEvent(furnace, new ItemStack(Material.COAL), 1600));
			Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(furnace, new ItemStack(Material.RAW_IRON), new ItemStack(Material.IRON_INGOT)));

			// At 1640 the nearest device at the time is 40 away, beyond the 20-block reach.
			Block lonely = block(1640, 64, 0);
			lonely.setType(Material.FURNACE);
			Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(lonely, new ItemStack(Material.RAW_GOLD), new ItemStack(Material.GOLD_INGOT)));
			// A monitor 5 away now exists, but the lonely furnace is still within its 200-tick
			// skip, so the copper smelt is not logged.
			place(op, item("Production Monitor"), 1635, 64, 0);
			server.tick(1);
			Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(lonely, new ItemStack(Material.RAW_COPPER), new ItemStack(Material.COPPER_INGOT)));
			seconds(1);

			rightClick(op, monitor);
			// Slot 11 shows what was produced and slot 15 what was consumed.
			String produced = lore(op.getOpenInventory().getItem(11));
			String consumed = lore(op.getOpenInventory().getItem(15));
			op.closeInventory();
			assertTrue(produced.contains("Iron Ingot: 1"), produced);
			assertTrue(consumed.contains("Coal: 1") && consumed.contains("Raw Iron: 1"), consumed);

			rightClick(op, block(1635, 64, 0));
			produced = lore(op.getOpenInventory().getItem(11));
			op.closeInventory();
			// The second monitor's grid logged neither smelt from the lonely furnace.
			assertTrue(produced.contains("Nothing logged"), produced);
		} finally {
			config("Use Power System", false);
		}
	}

	// Without the power system (shipped) the devices' free grid logs the furnace's work, and
	// the monitor shows it.
	@Test
	void productionMonitorShowsTheFreeGridsLog() {
		Block monitor = place(op, item("Production Monitor"), 1900, 64, 0);
		server.tick(1);
		Block furnace = block(1905, 64, 0);
		furnace.setType(Material.FURNACE);
		Bukkit.getPluginManager().callEvent(new FurnaceSmeltEvent(furnace, new ItemStack(Material.RAW_IRON), new ItemStack(Material.IRON_INGOT)));
		// Logged work shows up in the monitor only after a short wait.
		seconds(1);
		rightClick(op, monitor);
		String produced = lore(op.getOpenInventory().getItem(11));
		op.closeInventory();
		assertTrue(produced.contains("Iron Ingot: 1"), produced);
	}

	// With a wire tool a Battery Monitor is selected, then each device clicked is added or
	// removed; putting the tool away ends the selection.
	@Test
	void wireToolLinksDevicesToABatteryMonitor() {
		StandInPlayer p = playerFacingNorth("Linker", 1700, 3);
		BatteryMonitor monitor = (BatteryMonitor) placeDevice(p, new BatteryMonitor(null).getDeviceStack(), 1700, 64, 0);
		Device crafter = placeDevice(p, item("Crafter"), 1702, 64, 0);
		hold(p, MineItems.getWireTool());
		rightClick(p, monitor.getLocation().getBlock());
		assertTrue(toldContains(p, "Battery Monitor selected, now select a device to add to the monitor."));
		// Waits out the pause that follows each wire tool click.
		server.tick(10);

		assertTrue(rightClick(p, crafter.getLocation().getBlock()).isCancelled());
		assertTrue(toldContains(p, "Device added!"));
		assertTrue(monitor.hasLocation(crafter.getLocation()));
		// An added device takes the monitor's on/off state.
		assertEquals(monitor.isTurnedOn(), crafter.isTurnedOn());
		rightClick(p, crafter.getLocation().getBlock());
		assertTrue(toldContains(p, "Device removed!"));
		assertFalse(monitor.hasLocation(crafter.getLocation()));
		// A removed device is switched back on.
		assertTrue(crafter.isTurnedOn());

		hold(p, null);
		// Putting the tool away ends the selection within a second.
		seconds(1);
		assertTrue(toldContains(p, "You are no longer selecting a device!"));
		p.messages.clear();
		hold(p, MineItems.getWireTool());
		rightClick(p, crafter.getLocation().getBlock());
		// Without a new selection, clicking the crafter adds nothing.
		assertFalse(toldContains(p, "Device added!"));
	}

	// Item teleporters link one way within 32 blocks; human teleporters within 300.
	@Test
	void wireToolLinksTeleporters() {
		StandInPlayer p = playerFacingNorth("Porter", 1800, 3);
		// Placing puts each device stack in hand, so the tool is taken up again before linking.
		hold(p, MineItems.getWireTool());
		ItemTeleporter from = (ItemTeleporter) placeDevice(p, new ItemTeleporter(null).getDeviceStack(), 1800, 64, 0);
		// 32 blocks away is exactly the limit and is allowed; 33 is refused.
		ItemTeleporter near = (ItemTeleporter) placeDevice(p, new ItemTeleporter(null).getDeviceStack(), 1800, 64, 32);
		ItemTeleporter far = (ItemTeleporter) placeDevice(p, new ItemTeleporter(null).getDeviceStack(), 1800, 64, -33);
		hold(p, MineItems.getWireTool());
		rightClick(p, from.getLocation().getBlock());
		assertTrue(toldContains(p, "Teleporter selected, now select another one within 32 blocks of this one."));
		server.tick(10);
		rightClick(p, far.getLocation().getBlock());
		assertTrue(toldContains(p, "This teleporter is to far, it is 33 blocks away. It must be 32 or less."));
		server.tick(10);
		rightClick(p, near.getLocation().getBlock());
		assertTrue(toldContains(p, "Teleporter linked!"));
		assertEquals(near.getLocation(), from.getAttachedLocation());
		// The link runs one way only; the target gets no attached location.
		assertNull(near.getAttachedLocation());

		server.tick(10);
		HumanTeleporter a = (HumanTeleporter) placeDevice(p, new HumanTeleporter(null).getDeviceStack(), 1810, 64, 0);
		HumanTeleporter b = (HumanTeleporter) placeDevice(p, new HumanTeleporter(null).getDeviceStack(), 1810, 64, 300);
		// 300 is allowed and 301 is refused, the human teleporters' limit.
		HumanTeleporter c = (HumanTeleporter) placeDevice(p, new HumanTeleporter(null).getDeviceStack(), 1810, 64, -301);
		hold(p, MineItems.getWireTool());
		server.tick(10);
		rightClick(p, a.getLocation().getBlock());
		assertTrue(toldContains(p, "You have selected this teleporter"));
		server.tick(20);
		rightClick(p, c.getLocation().getBlock());
		assertTrue(toldContains(p, "Process aborted, this teleporter is 301 blocks away, it needs to be within 300 blocks."));
		server.tick(20);
		// After the abort the first teleporter has to be selected again.
		rightClick(p, a.getLocation().getBlock());
		server.tick(20);
		rightClick(p, b.getLocation().getBlock());
		assertTrue(toldContains(p, "You have linked the teleporters!"));
		assertEquals(b.getLocation(), a.getAttachedLocation());
	}
}
