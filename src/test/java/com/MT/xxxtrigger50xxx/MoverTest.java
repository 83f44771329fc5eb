package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.type.Repeater;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Movers and belts. A placed dropper faces north on the stand-in, so a mover at x,z
 * takes from x,z+1 and gives to x,z-1; each test works in its own area along x.
 */
public class MoverTest extends PluginTestBase {

	/** Moves the op next to the area (movers re-read their neighbours only with a player near) and places a mover at x,64,z. */
	private static Mover mover(int x, int z) {
		// Stands the op 4.5 blocks south of the mover. Returns null when the placement is refused.
		op.teleport(new Location(world, x + 0.5, 64, z + 4.5));
		Block block = place(op, Mover.getMover(), x, 64, z);
		return block == null ? null : Mover.getMover(block);
	}

	/** Places carpets of the colour along z from z1 down to z2 at x. */
	private static void carpets(Material colour, int x, int z1, int z2) {
		for (int z = z1; z >= z2; z--)
			place(op, new ItemStack(colour), x, 64, z);
	}

	/** Dropped items of the type lying loose (not belt displays) near the block. */
	private static int loose(Block block, Material type) {
		int n = 0;
		// Searches within one block of the block's centre and counts the stack amounts, not the
		// entities.
		for (Entity e : world.getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 1, 1, 1))
			if (e instanceof Item item && !item.isDead() && !item.hasMetadata("NO PICKUP") && item.getItemStack().getType() == type)
				n += item.getItemStack().getAmount();
		return n;
	}

	/**
	 * Like loose, but every type, as stacks. Used to find the dropped mover item.
	 */
	private static List<ItemStack> looseStacks(Block block) {
		List<ItemStack> stacks = new ArrayList<>();
		for (Entity e : world.getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 1, 1, 1))
			if (e instanceof Item item && !item.isDead() && !item.hasMetadata("NO PICKUP"))
				stacks.add(item.getItemStack());
		return stacks;
	}

	/** How many of the type a mover's belt carries on its lanes. */
	private static int onBelt(Mover mover, Material type) {
		int n = 0;
		// Sums both lanes over every segment of the mover's belt.
		for (Belt belt : mover.getFullBelt())
			for (ItemStack stack : new ItemStack[] {belt.getLeftStack(), belt.getRightStack()})
				if (stack != null && stack.getType() == type)
					n += stack.getAmount();
		return n;
	}

	// Every second the mover takes two items from behind and gives them to the front.
	@Test
	void moverMovesTwoItemsASecondFromBehindToFront() {
		Inventory in = container(Material.CHEST, 100, 1, new ItemStack(Material.COBBLESTONE, 10));
		Inventory out = container(Material.CHEST, 100, -1);
		Mover mover = mover(100, 0);
		assertNotNull(mover);
		server.tick(1);
		// One tick is enough for the first move. The next one comes a second later.
		assertEquals(2, count(out, Material.COBBLESTONE));
		seconds(1);
		assertEquals(4, count(out, Material.COBBLESTONE));
		// 10 - 2 - 2 = 6.
		assertEquals(6, count(in, Material.COBBLESTONE));
		BlockDispenseEvent dispense = new BlockDispenseEvent(block(100, 64, 0), new ItemStack(Material.COBBLESTONE), new Vector());
		Bukkit.getPluginManager().callEvent(dispense);
		// The mover's dropper must not dispense on its own. Items leave it only through the mover.
		assertTrue(dispense.isCancelled());
	}

	// Breaking a mover drops the mover item and the repeater on top, wipes its belt and ends it.
	@Test
	void breakingMoverDropsItWithItsRepeaterAndWipesItsBelt() {
		carpets(Material.WHITE_CARPET, 200, -1, -2);
		mover(200, 0);
		place(op, new ItemStack(Material.REPEATER), 200, 65, 0);
		assertTrue(Belt.isBelt(block(200, 64, -1).getLocation()));
		Block block = block(200, 64, 0);
		assertTrue(op.breakBlock(block));
		// The loose helper skips belt displays, so only the dropped repeater counts.
		assertEquals(1, loose(block, Material.REPEATER));
		assertTrue(looseStacks(block).stream().anyMatch(Mover::isMover));
		assertNull(Mover.getMover(block));
		assertFalse(Belt.isBelt(block(200, 64, -1).getLocation()));
	}

	// A full output leaves the items behind.
	@Test
	void fullOutputLeavesItemsInTheInput() {
		Inventory in = container(Material.CHEST, 300, 1, new ItemStack(Material.COBBLESTONE, 5));
		// Five slots of 64 dirt fill the hopper, so no cobblestone fits.
		container(Material.HOPPER, 300, -1, new ItemStack(Material.DIRT, 5 * 64));
		mover(300, 0);
		seconds(2);
		assertEquals(5, count(in, Material.COBBLESTONE));
	}

	// A mover whose dropper is gone without a break event is dropped and moves nothing more.
	@Test
	void moverWhoseBlockIsGoneIsRemoved() {
		Inventory in = container(Material.CHEST, 400, 1, new ItemStack(Material.COBBLESTONE, 10));
		container(Material.CHEST, 400, -1);
		Block block = place(op, Mover.getMover(), 400, 64, 0);
		op.teleport(new Location(world, 400.5, 64, 4.5));
		server.tick(1);
		block.setType(Material.AIR);
		seconds(2);
		assertNull(Mover.getMover(block));
		// Only the first move happened before the dropper became air, so 10 - 2 = 8.
		assertEquals(8, count(in, Material.COBBLESTONE));
	}

	// With place permissions on, a player needs MT.Mover; a refused one gets the deny message.
	@Test
	void placingMoverNeedsItsPermissionWhenPlacePermissionsAreOn() {
		MineMain.getPlugin().getConfig().set("Place Deny Message", "Missing %PERM% for %DEVICE%");
		config("Use Place Permissions", true);
		try {
			guest.teleport(new Location(world, 500.5, 64, 4.5));
			guest.messages.clear();
			// The place helper returns null when the placement is denied.
			assertNull(place(guest, Mover.getMover(), 500, 64, 0));
			assertTrue(toldContains(guest, "Missing MT.Mover for Mover"));
			guest.permissions.add("MT.Mover");
			assertNotNull(Mover.getMover(place(guest, Mover.getMover(), 500, 64, 0)));
		} finally {
			guest.permissions.remove("MT.Mover");
			// Reset in finally so other tests run with place permissions off and an empty deny
			// message.
			MineMain.getPlugin().getConfig().set("Place Deny Message", "");
			config("Use Place Permissions", false);
		}
	}

	// Furnaces take fuel in the fuel slot and smeltables in the input slot, and give up only their result.
	@Test
	void furnaceGetsFuelAndOreInTheirSlotsAndGivesOnlyItsResult() {
		container(Material.CHEST, 600, 3, new ItemStack(Material.COAL), new ItemStack(Material.RAW_IRON));
		Inventory furnace = container(Material.FURNACE, 600, 1);
		// Slot 2 is the furnace's result slot. The ingot placed there is the only thing allowed
		// out.
		furnace.setItem(2, new ItemStack(Material.IRON_INGOT));
		Inventory out = container(Material.CHEST, 600, -1);
		// The mover at z=2 feeds the furnace at z=1 from the chest at z=3. The one at z=0 empties
		// the furnace into z=-1.
		mover(600, 2);
		mover(600, 0);
		seconds(2);
		assertEquals(Material.RAW_IRON, furnace.getItem(0).getType());
		assertEquals(Material.COAL, furnace.getItem(1).getType());
		assertEquals(1, count(out, Material.IRON_INGOT));
		// The out chest holds one item in all, so no coal or raw iron came back out of the
		// furnace.
		assertEquals(1, count(out, Material.IRON_INGOT) + count(out, Material.COAL) + count(out, Material.RAW_IRON));
	}

	// A mover drops into open air in front of it, and one with open air behind picks dropped items up.
	@Test
	void moversDropIntoAndPickUpFromOpenAir() {
		container(Material.CHEST, 700, 1, new ItemStack(Material.COBBLESTONE, 4));
		Inventory out = container(Material.CHEST, 700, -3);
		mover(700, 0);
		// This mover has the air block at z=-1 behind it, which is where the first mover drops.
		mover(700, -2);
		seconds(6);
		assertEquals(4, count(out, Material.COBBLESTONE));
		assertEquals(0, loose(block(700, 64, -1), Material.COBBLESTONE));
	}

	// A crafter device takes items in its grid slots, at most size/8+1 of an item, and gives up only its output slots.
	@Test
	void crafterDeviceTakesIntoItsGridUpToItsLimitAndGivesOnlyItsOutput() {
		container(Material.CHEST, 750, 1, new ItemStack(Material.COBBLESTONE, 20));
		Inventory out = container(Material.CHEST, 750, -3);
		Inventory crafter = placeDevice("Crafter", 750, 64, -1).getInventory();
		crafter.setItem(16, new ItemStack(Material.STICK, 4));
		mover(750, 0);
		mover(750, -2);
		seconds(6);
		// The cap here is 9 cobblestone, spread as 8 in slot 0 and 1 in slot 1. The other 11 stay
		// in the chest.
		assertEquals(8, crafter.getItem(0).getAmount());
		assertEquals(1, crafter.getItem(1).getAmount());
		assertEquals(4, count(out, Material.STICK));
		// Cobblestone in the grid never comes back out. Only the four sticks from output slot 16
		// reach the far chest.
		assertEquals(0, count(out, Material.COBBLESTONE));
	}

	// A mover fills a chest minecart standing on a rail in front of it.
	@Test
	void moverFillsAChestMinecartOnARail() {
		container(Material.CHEST, 770, 1, new ItemStack(Material.COBBLESTONE, 4));
		block(770, 64, -1).setType(Material.RAIL);
		// The cart stands on the rail block at z=-1, in front of the mover.
		StorageMinecart cart = (StorageMinecart) world.spawnEntity(new Location(world, 770.5, 64, -0.5), EntityType.CHEST_MINECART);
		mover(770, 0);
		seconds(2);
		assertEquals(4, count(cart.getInventory(), Material.COBBLESTONE));
	}

	// Items inside the mover are its allowlist (read again when its window closes); the wire tool makes it a blocklist.
	@Test
	void filterItemsAreAnAllowlistThatTheWireToolTurnsIntoABlocklist() {
		Inventory in = container(Material.CHEST, 800, 1, new ItemStack(Material.COBBLESTONE, 10), new ItemStack(Material.DIRT, 10));
		Inventory out = container(Material.CHEST, 800, -1);
		mover(800, 0);
		server.tick(1);
		assertEquals(2, count(out, Material.COBBLESTONE));
		Inventory filter = ((Container) block(800, 64, 0).getState()).getInventory();
		filter.addItem(new ItemStack(Material.DIRT));
		// The filter is read again only when the window closes, so this event must follow the
		// added dirt.
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(new InventoryView(filter, op.getInventory(), op, "Mover")));
		seconds(1);
		assertEquals(2, count(out, Material.DIRT));
		// Cobblestone stays at 2 once dirt is the allowlist.
		assertEquals(2, count(out, Material.COBBLESTONE));
		hold(op, MineItems.getWireTool());
		op.messages.clear();
		rightClick(op, block(800, 64, 0));
		assertTrue(toldContains(op, "Mover is set to a Blocklist."));
		seconds(1);
		assertEquals(2, count(out, Material.DIRT));
		// As a blocklist, dirt stops and cobblestone moves again, so 2 + 2 = 4.
		assertEquals(4, count(out, Material.COBBLESTONE));
	}

	// A repeater on a mover makes a motor whose carpet belt carries the items, shown as floating items nobody can pick up.
	@Test
	void repeaterMakesMotorThatCarriesItemsAlongItsBelt() {
		container(Material.CHEST, 900, 1, new ItemStack(Material.COBBLESTONE, 2));
		carpets(Material.WHITE_CARPET, 900, -1, -3);
		Mover mover = mover(900, 0);
		place(op, new ItemStack(Material.REPEATER), 900, 65, 0);
		// Carpets from z=-1 down to z=-3 give three segments.
		assertEquals(3, mover.getFullBelt().size());
		seconds(4);
		Belt last = Belt.getBelt(block(900, 64, -3).getLocation());
		// After four seconds, both items are on the last segment, one per lane.
		assertEquals(Material.COBBLESTONE, last.getLeftStack().getType());
		assertEquals(Material.COBBLESTONE, last.getRightStack().getType());
		Item display = last.getLeftDisplay();
		assertTrue(display != null && display.hasMetadata("NO PICKUP"));
		EntityPickupItemEvent pickup = new EntityPickupItemEvent(guest, display, 0);
		Bukkit.getPluginManager().callEvent(pickup);
		assertTrue(pickup.isCancelled());
		ItemDespawnEvent despawn = new ItemDespawnEvent(display, display.getLocation());
		Bukkit.getPluginManager().callEvent(despawn);
		assertTrue(despawn.isCancelled());
	}

	// A mover whose front is already another motor's belt cannot be motorised.
	@Test
	void repeaterIsRefusedWhenTheBeltInFrontIsAnotherMotors() {
		place(op, new ItemStack(Material.WHITE_CARPET), 1000, 64, -1);
		place(op, new ItemStack(Material.WHITE_CARPET), 1001, 64, -1);
		mover(1000, 0);
		place(op, new ItemStack(Material.REPEATER), 1000, 65, 0);
		// The carpet at x=1001 has joined the first motor's belt, and that is what the second
		// mover faces.
		assertTrue(Belt.isBelt(block(1001, 64, -1).getLocation()));
		Mover second = mover(1001, 0);
		op.messages.clear();
		assertNull(place(op, new ItemStack(Material.REPEATER), 1001, 65, 0));
		assertTrue(toldContains(op, "You cannot motorize this mover, as the belt in front of it is already motorized by another mover!"));
		assertFalse(second.isMotor());
	}

	// Breaking the repeater ends the motor; its belt is gone and the items on it drop.
	@Test
	void breakingTheRepeaterEndsTheMotorAndDropsTheBeltItems() {
		container(Material.CHEST, 1100, 1, new ItemStack(Material.COBBLESTONE, 2));
		carpets(Material.WHITE_CARPET, 1100, -1, -2);
		Mover mover = mover(1100, 0);
		place(op, new ItemStack(Material.REPEATER), 1100, 65, 0);
		seconds(3);
		assertEquals(2, onBelt(mover, Material.COBBLESTONE));
		op.breakBlock(block(1100, 65, 0));
		assertFalse(Belt.isBelt(block(1100, 64, -2).getLocation()));
		// Both items had travelled to the far end, z=-2, and drop there.
		assertEquals(2, loose(block(1100, 64, -2), Material.COBBLESTONE));
	}

	// Right-clicking the motor's repeater and setting delay 2 makes it feed the left lane only, one item at a time; a guest cannot change it.
	@Test
	void repeaterDelayTwoFeedsOnlyTheLeftLane() {
		Inventory in = container(Material.CHEST, 1200, 1);
		carpets(Material.WHITE_CARPET, 1200, -1, -1);
		Mover motor = mover(1200, 0);
		Block repeater = place(op, new ItemStack(Material.REPEATER), 1200, 65, 0);
		hold(op, null);
		// The owner's right-click comes before the delay change. The guest's right-click later is
		// followed by a delay change the same way, and the mode still stays LEFT.
		rightClick(op, repeater);
		Repeater data = (Repeater) repeater.getBlockData();
		data.setDelay(2);
		repeater.setBlockData(data);
		server.tick(1);
		in.addItem(new ItemStack(Material.COBBLESTONE, 10));
		seconds(2);
		Belt belt = Belt.getBelt(block(1200, 64, -1).getLocation());
		assertNotNull(belt.getLeftStack());
		assertNull(belt.getRightStack());
		// Only one of the ten left the chest. The left lane holds that one item, and the right
		// lane is not fed in this mode.
		assertEquals(9, count(in, Material.COBBLESTONE));

		rightClick(guest, repeater);
		data.setDelay(3);
		repeater.setBlockData(data);
		server.tick(1);
		assertEquals(Mover.MotorType.LEFT, motor.getMotorType(), "only the owner changes the lane mode");
	}

	// A grabber beside a belt takes only the near lane; a lever on it makes it take both, until the lever is broken.
	@Test
	void leverLetsTheMoverGrabFromBothLanes() {
		Inventory in = container(Material.CHEST, 1301, 3, new ItemStack(Material.COBBLESTONE, 4));
		place(op, new ItemStack(Material.WHITE_CARPET), 1301, 64, 1);
		place(op, new ItemStack(Material.WHITE_CARPET), 1300, 64, 1);
		mover(1301, 2);
		place(op, new ItemStack(Material.REPEATER), 1301, 65, 2);
		Inventory out = container(Material.CHEST, 1300, -1);
		mover(1300, 0);
		seconds(8);
		// Four items were loaded, two to each lane. Without the lever, only the near lane's two
		// arrive.
		assertEquals(2, count(out, Material.COBBLESTONE));
		place(op, new ItemStack(Material.LEVER), 1300, 65, 0);
		seconds(4);
		assertEquals(4, count(out, Material.COBBLESTONE));
		op.breakBlock(block(1300, 65, 0));
		in.addItem(new ItemStack(Material.COBBLESTONE, 4));
		seconds(8);
		// The four new items add two more from the near lane, so 4 + 2 = 6.
		assertEquals(6, count(out, Material.COBBLESTONE), "without the lever the near lane only again");
	}

	// With a comparator on top the mover waits until every slot of its input is filled.
	@Test
	void comparatorMoverWaitsUntilEveryInputSlotIsFilled() {
		Inventory in = container(Material.HOPPER, 1400, 1);
		Inventory out = container(Material.CHEST, 1400, -1);
		mover(1400, 0);
		place(op, new ItemStack(Material.COMPARATOR), 1400, 65, 0);
		for (int slot = 0; slot < 4; slot++)
			in.setItem(slot, new ItemStack(Material.COBBLESTONE));
		seconds(2);
		// A hopper has five slots, and four filled is not enough.
		assertEquals(0, count(out, Material.COBBLESTONE));
		in.setItem(4, new ItemStack(Material.COBBLESTONE));
		seconds(1);
		assertEquals(2, count(out, Material.COBBLESTONE));
	}

	// A barrel takes only size/8+1 of an item from a mover; a button on the mover lifts that limit.
	@Test
	void buttonLetsTheMoverFillABarrelPastItsLimit() {
		container(Material.CHEST, 1500, 1, new ItemStack(Material.COBBLESTONE, 20));
		Inventory out = container(Material.BARREL, 1500, -1);
		mover(1500, 0);
		seconds(6);
		// 9 is the same cap as the crafter's. Of the 20 offered, 11 wait in the chest.
		assertEquals(9, count(out, Material.COBBLESTONE));
		place(op, new ItemStack(Material.STONE_BUTTON), 1500, 65, 0);
		seconds(6);
		// Six more seconds at two a second is room for 12, which is enough for the 11 left.
		assertEquals(20, count(out, Material.COBBLESTONE));
	}

	// A mover gear used on a mover adds two items to each move.
	@Test
	void moverGearAddsTwoItemsToEachMove() {
		Inventory in = container(Material.CHEST, 1600, 1);
		Inventory out = container(Material.CHEST, 1600, -1);
		mover(1600, 0);
		ItemStack gears = MineItems.getIndustrialComponent("Mover Gear");
		gears.setAmount(2);
		hold(op, gears);
		rightClick(op, block(1600, 64, 0));
		// One gear of the two is used per right-click.
		assertEquals(1, op.getInventory().getItemInMainHand().getAmount());
		in.addItem(new ItemStack(Material.COBBLESTONE, 10));
		seconds(1);
		// With one gear, a move is 2 + 2 = 4.
		assertEquals(4, count(out, Material.COBBLESTONE));
	}

	// A mover holds at most 8 gears; the ninth is refused and kept.
	@Test
	void ninthMoverGearIsRefused() {
		mover(1700, 0);
		ItemStack gears = MineItems.getIndustrialComponent("Mover Gear");
		gears.setAmount(9);
		hold(op, gears);
		op.messages.clear();
		for (int i = 0; i < 9; i++) {
			rightClick(op, block(1700, 64, 0));
			// Nine clicks, 11 ticks apart. Eight gears go in and the ninth stays in hand.
			server.tick(11);
		}
		assertEquals(1, op.getInventory().getItemInMainHand().getAmount());
		assertTrue(toldContains(op, "This mover cannot have any more mover gears added to it."));
	}

	// A wire-tool left click turns the mover's input to the next side.
	@Test
	void wireToolLeftClickTurnsTheInputToTheNextSide() {
		Inventory behind = container(Material.CHEST, 1800, 1, new ItemStack(Material.COBBLESTONE, 10));
		container(Material.CHEST, 1801, 0, new ItemStack(Material.DIRT, 10));
		Inventory out = container(Material.CHEST, 1800, -1);
		mover(1800, 0);
		hold(op, MineItems.getWireTool());
		op.messages.clear();
		op.interact(Action.LEFT_CLICK_BLOCK, block(1800, 64, 0), BlockFace.UP);
		assertTrue(toldContains(op, "You have changed the input direction for this mover."));
		seconds(1);
		// The left click moved the input to the side at x+1, where the dirt chest stands.
		assertEquals(2, count(out, Material.DIRT));
		// The cobblestone chest behind keeps all 10.
		assertEquals(10, count(behind, Material.COBBLESTONE));
	}

	// A carpet of the belt's colour beside its end extends the motor's belt; another colour does not.
	@Test
	void carpetBesideTheBeltEndExtendsItOnlyInTheSameColour() {
		carpets(Material.WHITE_CARPET, 1900, -1, -2);
		Mover mover = mover(1900, 0);
		place(op, new ItemStack(Material.REPEATER), 1900, 65, 0);
		// Red carpet beside the belt end at z=-2 is another colour and is not joined.
		place(op, new ItemStack(Material.RED_CARPET), 1899, 64, -2);
		seconds(1);
		assertEquals(2, mover.getFullBelt().size());
		place(op, new ItemStack(Material.WHITE_CARPET), 1900, 64, -3);
		seconds(1);
		assertEquals(3, mover.getFullBelt().size());
	}

	// A carpet that would join two motors' belts is refused.
	@Test
	void carpetJoiningTwoBeltsIsRefused() {
		carpets(Material.WHITE_CARPET, 2000, -1, -2);
		carpets(Material.WHITE_CARPET, 2002, -1, -2);
		mover(2000, 0);
		place(op, new ItemStack(Material.REPEATER), 2000, 65, 0);
		mover(2002, 0);
		place(op, new ItemStack(Material.REPEATER), 2002, 65, 0);
		op.messages.clear();
		// A carpet at x=2001 would touch the ends of both belts. The place helper returns null
		// when it is refused.
		assertNull(place(op, new ItemStack(Material.WHITE_CARPET), 2001, 64, -2));
		assertTrue(toldContains(op, "You cannot place carpet here, it would join two seperate belts together"));
		assertEquals(Material.AIR, block(2001, 64, -2).getType());
	}

	// A belt carpet pulled by a piston leaves the belt and the motor rebuilds without it.
	@Test
	void pistonPullingABeltCarpetMakesTheMotorRebuildWithoutIt() {
		carpets(Material.WHITE_CARPET, 2100, -1, -3);
		Mover mover = mover(2100, 0);
		place(op, new ItemStack(Material.REPEATER), 2100, 65, 0);
		Block pulled = block(2100, 64, -3);
		// Calling the event only runs its listeners and moves no block, so the test moves the
		// carpet itself: with z=-3 empty, the carpet at z=-4 no longer touches the belt, which
		// rebuilds from z=-1 and z=-2 only.
		Bukkit.getPluginManager().callEvent(new BlockPistonRetractEvent(block(2100, 64, -5), List.of(pulled), BlockFace.NORTH));
		assertFalse(Belt.isBelt(pulled.getLocation()));
		pulled.setType(Material.AIR);
		block(2100, 64, -4).setType(Material.WHITE_CARPET);
		seconds(2);
		assertEquals(2, mover.getFullBelt().size());
	}

	// A carpet pushed by a piston beside a belt makes its motor rebuild, here taking the carpet in.
	@Test
	void pistonPushingACarpetBesideABeltMakesTheMotorRebuild() {
		carpets(Material.WHITE_CARPET, 2200, -1, -2);
		Mover mover = mover(2200, 0);
		place(op, new ItemStack(Material.REPEATER), 2200, 65, 0);
		Block pushed = block(2201, 64, -3);
		pushed.setType(Material.WHITE_CARPET);
		// Calling the event moves no block. The test moves the carpet from x=2201 to x=2200
		// itself, where it lines up with the belt end at z=-2 and becomes a third segment.
		Bukkit.getPluginManager().callEvent(new BlockPistonExtendEvent(block(2202, 64, -3), List.of(pushed), BlockFace.WEST));
		pushed.setType(Material.AIR);
		block(2200, 64, -3).setType(Material.WHITE_CARPET);
		seconds(2);
		assertEquals(3, mover.getFullBelt().size());
	}

	// Breaking a belt carpet releases the items on it.
	@Test
	void breakingABeltCarpetReleasesItsItems() {
		container(Material.CHEST, 2300, 1, new ItemStack(Material.COBBLESTONE, 2));
		carpets(Material.WHITE_CARPET, 2300, -1, -2);
		mover(2300, 0);
		place(op, new ItemStack(Material.REPEATER), 2300, 65, 0);
		seconds(3);
		Block carpet = block(2300, 64, -2);
		op.breakBlock(carpet);
		assertEquals(2, loose(carpet, Material.COBBLESTONE));
	}

	// An item a player drops onto a belt is loaded onto it one at a time.
	@Test
	void itemDroppedOnABeltIsLoadedOntoIt() {
		// A solid block behind the mover leaves it no open air to pick drops up from. A mover with
		// open air behind it picks up dropped items.
		block(2400, 64, 1).setType(Material.STONE);
		carpets(Material.WHITE_CARPET, 2400, -1, -1);
		Mover mover = mover(2400, 0);
		place(op, new ItemStack(Material.REPEATER), 2400, 65, 0);
		Belt belt = Belt.getBelt(block(2400, 64, -1).getLocation());
		Item drop = world.dropItem(belt.getLeftLocation(), new ItemStack(Material.COBBLESTONE, 3));
		Bukkit.getPluginManager().callEvent(new PlayerDropItemEvent(op, drop));
		seconds(1);
		// Three were dropped and one was loaded in the second, so 3 - 1 = 2 still lie on the belt.
		assertEquals(2, drop.getItemStack().getAmount());
		assertEquals(1, onBelt(mover, Material.COBBLESTONE));
		// The merge is cancelled, so the stack on the belt keeps its own count.
		ItemMergeEvent merge = new ItemMergeEvent(drop, world.dropItem(drop.getLocation(), new ItemStack(Material.COBBLESTONE)));
		Bukkit.getPluginManager().callEvent(merge);
		assertTrue(merge.isCancelled());
	}

	// Sneak-right-clicking a belt releases its items for an op (or the placer); anyone else is refused.
	@Test
	void sneakRightClickReleasesBeltItemsOnlyForTheOwnerOrAnOp() {
		container(Material.CHEST, 2500, 1, new ItemStack(Material.COBBLESTONE, 2));
		carpets(Material.WHITE_CARPET, 2500, -1, -1);
		Mover mover = mover(2500, 0);
		place(op, new ItemStack(Material.REPEATER), 2500, 65, 0);
		seconds(2);
		Block carpet = block(2500, 64, -1);
		hold(guest, null);
		hold(op, null);
		guest.messages.clear();
		guest.setSneaking(true);
		op.setSneaking(true);
		try {
			rightClick(guest, carpet);
			assertTrue(toldContains(guest, "You do not have permission to do that here!"));
			assertEquals(2, onBelt(mover, Material.COBBLESTONE));
			rightClick(op, carpet);
		} finally {
			// Reset in finally so neither player is left sneaking for other tests.
			guest.setSneaking(false);
			op.setSneaking(false);
		}
		assertEquals(0, onBelt(mover, Material.COBBLESTONE));
		assertEquals(2, loose(carpet, Material.COBBLESTONE));
	}

	// Right-clicking a chest with a mover on top opens it.
	@Test
	void rightClickOpensTheChestUnderAMover() {
		Inventory chest = container(Material.CHEST, 2600, 0);
		op.teleport(new Location(world, 2600.5, 64, 4.5));
		// The mover sits on top at y=65, and the right-click goes to the chest at y=64.
		place(op, Mover.getMover(), 2600, 65, 0);
		rightClick(op, block(2600, 64, 0));
		assertSame(chest, op.getOpenInventory().getTopInventory());
		op.closeInventory();
	}

	// A mover without a motor under a belt step, feeding in line onto a belt whose right lane is taken, uses the left lane.
	@Test
	void moverWithoutMotorFeedsTheLeftLaneWhenTheRightIsTaken() {
		mover(2700, 0);
		Block chest = block(2700, 63, 0);
		chest.setType(Material.CHEST);
		place(op, Mover.getMover(), 2700, 63, -1);
		place(op, new ItemStack(Material.WHITE_CARPET), 2700, 64, -1);
		// The chest at y=63 feeds the lower mover. The belt steps down from y=64, z=-1 to y=63,
		// z=-2.
		place(op, new ItemStack(Material.WHITE_CARPET), 2700, 63, -2);
		place(op, new ItemStack(Material.REPEATER), 2700, 65, 0);
		Belt belt = Belt.getBelt(block(2700, 63, -2).getLocation());
		// Filling the right lane first leaves only the left lane for the lower mover.
		belt.setRightStack(new ItemStack(Material.DIRT));
		Inventory in = ((Container) chest.getState()).getInventory();
		in.addItem(new ItemStack(Material.COBBLESTONE, 2));
		seconds(2);
		// The right lane already holds dirt, so the first cobblestone goes to the left lane. The
		// second finds both lanes full and stays in the chest.
		assertEquals(1, count(in, Material.COBBLESTONE));
		assertEquals(Material.COBBLESTONE, belt.getLeftStack().getType());
	}

	// Each standard device gives up items from its own input slots, not from another device's.
	@Test
	void standardDevicesGiveUpItemsFromTheirOwnSlots() {
		// Slot 30 of the lab and slot 0 of the provider chest are the slots these movers take
		// from.
		Inventory lab = placeDevice(new ResearchLab(null), 2800, 64, 1).getInventory();
		lab.setItem(30, new ItemStack(Material.COBBLESTONE));
		Inventory labOut = container(Material.CHEST, 2800, -1);
		mover(2800, 0);
		Inventory provider = placeDevice(new ProviderChest(null), 2900, 64, 1).getInventory();
		provider.setItem(0, new ItemStack(Material.DIRT));
		Inventory providerOut = container(Material.CHEST, 2900, -1);
		mover(2900, 0);
		seconds(2);
		assertEquals(1, count(labOut, Material.COBBLESTONE));
		assertEquals(1, count(providerOut, Material.DIRT));
	}

	// With mover caching on, a mover takes from a chest minecart behind it only while the cart stands there.
	@Test
	void cachingMoverStopsTakingFromAChestMinecartThatLeft() {
		config("Use Mover Caching", true);
		try {
			block(3000, 64, 1).setType(Material.RAIL);
			// The cart stands on the rail behind the mover at z=1.
			StorageMinecart cart = (StorageMinecart) world.spawnEntity(new Location(world, 3000.5, 64, 1.5), EntityType.CHEST_MINECART);
			cart.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 10));
			Inventory out = container(Material.CHEST, 3000, -1);
			mover(3000, 0);
			seconds(2);
			// Two seconds at two a second gives 4.
			assertEquals(4, count(out, Material.COBBLESTONE));
			// Moved 19 blocks along z, away from the mover's input side.
			cart.teleport(new Location(world, 3000.5, 64, 20.5));
			seconds(2);
			// 10 - 4 = 6, so nothing left the cart once it was moved away.
			assertEquals(6, count(cart.getInventory(), Material.COBBLESTONE));
		} finally {
			config("Use Mover Caching", false);
		}
	}
}
