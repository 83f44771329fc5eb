/*
 * Exercises the plug-in's items, tools, weapons and armour on a simulated server, mostly by
 * driving the real event path instead of calling item code directly. Helpers build component
 * stacks, spawn zombie targets, fill block regions, equip power armour, and fire projectiles in
 * the game's order: events first, then the entity joins the world. Each test lays out blocks and
 * entities, triggers a click, placement, throw or event, advances time with server.tick or
 * seconds, and then checks blocks, health, inventories and chat messages. The world, server and op
 * are shared statics from the base class, and one test switches a global config value and restores
 * it afterwards.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Defense.ArtilleryDevice;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Pollution.BiterAttack;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInEntityProjectile;
import standin.StandInPlayer;
import standin.StandInWorld;

/**
 * Items, tools, weapons and armour. Each test has its own player and its own
 * area (x = 100 * n, seismic tests far apart because of the resource zone spacing).
 */
public class ItemTest extends PluginTestBase {

	/** One of the plug-in's components (the cached template may carry another amount). */
	private static ItemStack comp(String name) {
		// Tests scale the stack themselves afterwards, for example setAmount(comp("Land Mine"),
		// 2), so every count assertion starts from the amount the test chose.
		return TUItems.setAmount(MineItems.getIndustrialComponent(name), 1);
	}

	/**
	 * Spawns at y 64, the height the test players stand at; the result serves as a target whose
	 * health or death is checked afterwards.
	 */
	private static LivingEntity zombie(double x, double z) {
		return (LivingEntity) world.spawnEntity(new Location(world, x, 64, z), EntityType.ZOMBIE);
	}

	/** Throws (or lets fly) a projectile from the player's eyes as the game does: launch event, then into the world. */
	private static void launch(StandInPlayer p, StandInEntityProjectile proj, Vector velocity) {
		// Shooter and velocity are set before the launch event is fired, so listeners of that
		// event already find the thrower and the direction on the projectile.
		proj.setShooter(p);
		proj.setVelocity(velocity);
		Bukkit.getPluginManager().callEvent(new ProjectileLaunchEvent(proj));
		((StandInWorld) world).addEntity(proj);
	}

	/**
	 * The snowball carries nothing from the held stack, so which item was thrown has to come from
	 * what the player is holding when the launch event fires.
	 */
	private static void throwItem(StandInPlayer p, Vector velocity) {
		launch(p, new StandInEntityProjectile(EntityType.SNOWBALL, p.getEyeLocation()), velocity);
	}

	/** Shoots the held bow or crossbow: the shoot event with the new arrow, then the launch. */
	private static void shoot(StandInPlayer p, Vector velocity) {
		// Shooter and velocity are set here as well as in launch because the shoot event fires
		// first and must already see them; launch then sets them again and fires the launch event.
		StandInEntityProjectile arrow = new StandInEntityProjectile.StandInEntityArrow(p.getEyeLocation());
		arrow.setShooter(p);
		arrow.setVelocity(velocity);
		// The bow in the event is whatever the main hand holds, so the test must have put the bow
		// there with hold() first; the force is always 1.
		Bukkit.getPluginManager().callEvent(new EntityShootBowEvent(p, p.getInventory().getItemInMainHand(), arrow, 1f));
		launch(p, arrow, velocity);
	}

	private static Material type(int x, int y, int z) {
		return world.getBlockAt(x, y, z).getType();
	}

	/**
	 * Bounds are inclusive on all three axes and must go from low to high; if a start value is
	 * above its end value that loop never runs and nothing is filled.
	 */
	private static void fill(int x1, int y1, int z1, int x2, int y2, int z2, Material m) {
		for (int x = x1; x <= x2; x++)
			for (int y = y1; y <= y2; y++)
				for (int z = z1; z <= z2; z++)
					world.getBlockAt(x, y, z).setType(m);
	}

	/** A player wearing modular power armour with the chips in the row above the hotbar (slots 9-17). */
	private static StandInPlayer armoured(String name, int x, int z, MineItems.MChip... chips) {
		// Chip i goes to slot 9 + i, so the first chip (the battery in every caller) sits in slot
		// 9; the shield test empties that slot to take the battery away.
		StandInPlayer p = player(name, x, z);
		p.getEquipment().setChestplate(MineItems.getModularPowerArmor(Material.DIAMOND_CHESTPLATE));
		for (int i = 0; i < chips.length; i++)
			p.getInventory().setItem(9 + i, MineItems.getModularChip(chips[i]));
		return p;
	}

	@Test
	void techCardIsKeptWhenTheTechIsKnown() {
		StandInPlayer p = player("Carder", 100, 0);
		// The command gives two cards, and a right click on a tech that is already known must
		// leave both of them in hand.
		assertTrue(command(op, "mt give Carder techcard Solar Harvesting 2").contains("Tech card given"));
		p.interact(Action.RIGHT_CLICK_AIR, null, null);
		// The free build runs without technology, so every tech counts as known.
		assertTrue(toldContains(p, "You already have this technology unlocked!"));
		assertEquals(2, p.getInventory().getItemInMainHand().getAmount());

		p.messages.clear();
		// A second click at once is ignored without any message; after 20 ticks the same click
		// reports again.
		p.interact(Action.RIGHT_CLICK_AIR, null, null);
		assertTrue(p.messages.isEmpty(), "blocked for 20 ticks");
		server.tick(20);
		p.interact(Action.RIGHT_CLICK_AIR, null, null);
		assertTrue(toldContains(p, "You already have this technology unlocked!"));
	}

	@Test
	void seismicChargeScansAnUnscannedChunkOnce() {
		StandInPlayer p = player("Prospector", 10000, 0);
		hold(p, TUItems.setAmount(MineItems.getSeismicCharge(), 3));
		Block ground = world.getBlockAt(10000, 63, 0);
		// The charge is never placed as a block; the scan may find something or nothing, so both
		// messages are accepted, but the chunk must now be marked scanned and one of the three
		// charges used up.
		assertNull(p.placeBlock(ground, BlockFace.UP), "a charge is never placed");
		assertTrue(toldContains(p, " is in this chunk!") || toldContains(p, "Nothing found in this chunk.."));
		assertTrue(ResourceZone.isScannedChunk(ground.getChunk()));
		assertEquals(2, count(p, MineItems.getSeismicCharge()));

		server.tick(20);
		// (10005, 5) lies in the same chunk as (10000, 0), since 10000 / 16 = 625 exactly and that
		// chunk spans x 10000..10015 and z 0..15, so this use meets an already scanned chunk.
		p.placeBlock(world.getBlockAt(10005, 63, 5), BlockFace.UP);
		assertEquals(2, count(p, MineItems.getSeismicCharge()), "a scanned chunk uses no charge");
	}

	@Test
	void seismicChargeReadsNearbyZoneWithCooldown() {
		op.teleport(new Location(world, 12000.5, 64, 0.5));
		assertTrue(command(op, "mt create rz RAW_IRON 1000 20").contains("New resource zone created"));
		StandInPlayer p = player("Surveyor", 12005, 0);
		hold(p, TUItems.setAmount(MineItems.getSeismicCharge(), 3));
		p.placeBlock(world.getBlockAt(12005, 63, 0), BlockFace.UP);
		// 1000 raw iron is shown as 1k and as 1000 / 64 = 15.625 stacks, rounded to 15.6; reading
		// an existing zone uses no charge, so all three remain.
		assertTrue(toldContains(p, "This resource zone contains 1k RAW_IRON. (15.6 stacks)"));
		assertEquals(3, count(p, MineItems.getSeismicCharge()));

		p.messages.clear();
		p.placeBlock(world.getBlockAt(12005, 63, 0), BlockFace.UP);
		assertTrue(p.messages.isEmpty(), "20-tick cooldown");

		server.tick(20);
		// (12060, 0) is 60 blocks from the zone made at x 12000, and the test expects the
		// too-close message there.
		p.teleport(new Location(world, 12060.5, 64, 0.5));
		p.placeBlock(world.getBlockAt(12060, 63, 0), BlockFace.UP);
		assertTrue(toldContains(p, "This to close to an existing resource zone."));
	}

	@Test
	void landMineIsStoredNotPlacedAndTripsForOthersAndHostiles() {
		StandInPlayer owner = player("Sapper", 300, 0);
		StandInPlayer other = player("Walker", 320, 0);
		// Holding two mines: a placement leaves one in hand, and a rejected placement must not use
		// up the other.
		hold(owner, TUItems.setAmount(comp("Land Mine"), 2));
		assertNull(owner.placeBlock(world.getBlockAt(300, 63, 2), BlockFace.UP));
		Location mine = new Location(world, 300, 64, 2);
		assertEquals(Material.AIR, type(300, 64, 2));
		// The mine is never a block: the spot stays air and the mine exists only in the
		// SuperChunk's records for that location.
		assertTrue(SuperChunk.getSuperChunk(mine).hasLandMine(mine));
		assertEquals(1, owner.getInventory().getItemInMainHand().getAmount());

		// (301, 64, 3) is about 1.4 blocks from the first mine, inside the minimum spacing, so
		// nothing is placed and nothing is used.
		owner.placeBlock(world.getBlockAt(301, 63, 3), BlockFace.UP);
		assertTrue(toldContains(owner, "This is to close to another land mine."));
		assertEquals(1, owner.getInventory().getItemInMainHand().getAmount());

		// The owner stands near his own mine for a second without tripping it; the other player
		// then stands beside it, trips it and loses health.
		seconds(1);
		assertTrue(SuperChunk.getSuperChunk(mine).hasLandMine(mine), "its owner does not trip it");
		other.teleport(new Location(world, 301.5, 64, 2.5));
		seconds(1);
		assertFalse(SuperChunk.getSuperChunk(mine).hasLandMine(mine));
		assertTrue(other.getHealth() < 20);

		// (310, 64, 0) is 10 blocks from the first mine, so this placement is accepted; a plain
		// zombie spawned next to it trips it within a second.
		owner.placeBlock(world.getBlockAt(310, 63, 0), BlockFace.UP);
		Location second = new Location(world, 310, 64, 0);
		assertTrue(SuperChunk.getSuperChunk(second).hasLandMine(second));
		world.spawnEntity(new Location(world, 311.5, 64, 0.5), EntityType.ZOMBIE);
		seconds(1);
		assertFalse(SuperChunk.getSuperChunk(second).hasLandMine(second), "a hostile trips it");
	}

	@Test
	void cliffExplosiveBecomesTaggedTntAndClearsAroundIt() {
		StandInPlayer p = player("Blaster", 400, 12);
		// The bedrock sits about 2.8 blocks from the explosive, well inside the blast, and must
		// still be there after the explosion.
		world.getBlockAt(400, 62, 2).setType(Material.BEDROCK);
		// One tick after placement the block is air again and a TNT entity carrying MT-CLIFF
		// metadata stands in its place.
		assertTrue(place(p, MineItems.getCliffExplosive(), 400, 64, 0) != null);
		server.tick(1);
		assertEquals(Material.AIR, type(400, 64, 0));
		Entity tnt = null;
		for (Entity e : world.getNearbyEntities(new Location(world, 400.5, 64, 0.5), 1, 1, 1))
			if (e.getType() == EntityType.TNT)
				tnt = e;
		assertTrue(tnt != null && tnt.hasMetadata("MT-CLIFF"));
		assertTrue(place(op, MineItems.getCliffExplosive(), 410, 64, 0) != null, "ops too");
		server.tick(1);
		assertEquals(Material.AIR, type(410, 64, 0));

		// After 82 ticks in all the TNT has gone off; (400, 61, 0) is 3 blocks below it and (403,
		// 63, 0) about 3.2 blocks away, both within 4, so both are cleared.
		server.tick(81);
		assertTrue(tnt.isDead());
		assertEquals(Material.AIR, type(400, 61, 0), "within 4 blocks everything goes");
		assertEquals(Material.AIR, type(403, 63, 0));
		assertEquals(Material.BEDROCK, type(400, 62, 2));
	}

	@Test
	void grenadeDamagesNearbyAndBreaksOnlyWood() {
		StandInPlayer p = player("Grenadier", 500, 0);
		// A three-high log column at (500, 64..66, -6) with stone beside it; the grenade is thrown
		// north along -z toward the column.
		fill(500, 64, -6, 500, 66, -6, Material.OAK_LOG);
		world.getBlockAt(501, 65, -6).setType(Material.STONE);
		LivingEntity target = zombie(500.5, -9.5);
		hold(p, TUItems.setAmount(MineItems.getGrenadeStack(), 2));
		throwItem(p, new Vector(0, 0, -1.5));
		server.tick(10);
		assertEquals(Material.AIR, type(500, 64, -6));
		assertEquals(Material.AIR, type(500, 66, -6));
		assertEquals(Material.STONE, type(501, 65, -6));
		// At its spawn point the zombie is about sqrt(0.25 + 1 + 12.25) = 3.67 from the blast
		// centre, so the expected damage is 10 - 3.67 = 6.33, leaving about 13.67 health.
		double distance = target.getLocation().distance(new Location(world, 500, 65, -6));
		assertEquals(20 - (3 + 7 - distance), target.getHealth(), 1e-6);
	}

	@Test
	void artilleryBeaconCallsOwnArtilleryStrike() {
		StandInPlayer p = player("Gunner", 600, 0);
		// The artillery stands 10 blocks south of the player and the target 4.5 blocks north; the
		// beacon lands on the stone at z -6, near the zombie.
		Device artillery = placeDevice(p, new ArtilleryDevice(null).getDeviceStack(), 600, 64, 10);
		artillery.getInventory().setItem(0, TUItems.setAmount(comp("Artillery Shell"), 5));
		world.getBlockAt(600, 65, -6).setType(Material.STONE);
		LivingEntity target = zombie(600.5, -4.5);
		hold(p, comp("Artillery Beacon"));
		throwItem(p, new Vector(0, 0, -1.5));
		server.tick(10);
		assertTrue(toldContains(p, "Stand clear of the target! Ordinance is on the way"));
		seconds(2);
		// Five shells less the two left means one beacon fired three; the target is dead within
		// the following five seconds.
		assertEquals(2, artillery.getInventory().getItem(0).getAmount(), "three shells fired");
		seconds(5);
		assertTrue(target.isDead());
	}

	// An artillery whose grid cannot pay for a shot keeps the shells it does not fire.
	@Test
	void unpoweredArtilleryKeepsItsShells() {
		// The power setting is global plug-in config, so the finally block turns it off again
		// whatever the outcome; otherwise later tests would run with power required.
		config("Use Power System", true);
		try {
			StandInPlayer p = player("Dud", 2000, 0);
			Device artillery = placeDevice(p, new ArtilleryDevice(null).getDeviceStack(), 2000, 64, 10);
			// A pylon with no generator gives the artillery a grid with nothing to spend.
			placeDevice(p, item("Power Pylon"), 2002, 64, 10);
			artillery.getInventory().setItem(0, TUItems.setAmount(comp("Artillery Shell"), 5));
			world.getBlockAt(2000, 65, -6).setType(Material.STONE);
			hold(p, comp("Artillery Beacon"));
			throwItem(p, new Vector(0, 0, -1.5));
			server.tick(10);
			assertTrue(toldContains(p, "Stand clear of the target! Ordinance is on the way"));
			seconds(2);
			// The strike is still announced, but all five shells stay in the artillery.
			assertEquals(5, artillery.getInventory().getItem(0).getAmount(), "no shell fired, none used");
		} finally {
			config("Use Power System", false);
		}
	}

	@Test
	void artilleryBeaconWithoutOwnArtilleryWarns() {
		StandInPlayer p = player("Spotter", 700, 0);
		StandInPlayer other = player("Neighbour", 700, 20);
		// Only the neighbour owns artillery here, loaded with shells and close to the spotter's
		// target, yet the spotter's beacon must not make it fire.
		placeDevice(other, new ArtilleryDevice(null).getDeviceStack(), 700, 64, 10).getInventory().setItem(0, TUItems.setAmount(comp("Artillery Shell"), 5));
		world.getBlockAt(700, 65, -6).setType(Material.STONE);
		hold(p, comp("Artillery Beacon"));
		throwItem(p, new Vector(0, 0, -1.5));
		server.tick(10);
		assertTrue(toldContains(p, "No nearby Artillery could be used at this moment"), "another player's artillery does not fire");
	}

	@Test
	void autoBowFiresTwoMoreArrowsWhileSneaking() {
		StandInPlayer p = player("Archer", 800, 0);
		hold(p, comp("Auto Bow"));
		p.getInventory().setItem(9, new ItemStack(Material.ARROW, 10));
		LivingEntity target = zombie(800.5, -5.5);
		// An immunity of 100 ticks would stop follow-up hits; the test expects the extra arrows to
		// reset it to 0.
		target.setNoDamageTicks(100);
		p.setSneaking(true);
		shoot(p, new Vector(0, -0.4, -2));
		server.tick(3);
		assertEquals(0, target.getNoDamageTicks(), "turret arrows reset damage immunity");
		// oneHit is the damage of the first arrow; once all three land, health must be 20 - 3 *
		// oneHit, and the ammunition 10 - 2 = 8, because the test's shoot() removes no arrow
		// itself.
		double oneHit = 20 - target.getHealth();
		assertTrue(oneHit > 0);
		server.tick(12);
		assertEquals(8, count(p, new ItemStack(Material.ARROW)));
		assertEquals(20 - 3 * oneHit, target.getHealth(), 1e-6);

		p.setSneaking(false);
		shoot(p, new Vector(0, -0.4, -2));
		server.tick(12);
		assertEquals(8, count(p, new ItemStack(Material.ARROW)), "no extra arrows unless sneaking");
	}

	@Test
	void burstBowFiresFiveTaggedArrows() {
		StandInPlayer p = player("Burster", 850, 0);
		hold(p, comp("Burst Bow"));
		p.getInventory().setItem(9, new ItemStack(Material.ARROW, 10));
		p.setSneaking(true);
		// Shot straight up so no arrow hits anything; five arrows leave the inventory (10 - 5) and
		// six arrows tagged MT Turret with this player as shooter are in the world.
		shoot(p, new Vector(0, 1.5, 0));
		server.tick(6);
		assertEquals(5, count(p, new ItemStack(Material.ARROW)));
		int tagged = 0;
		for (Entity e : world.getEntities())
			if (e.getType() == EntityType.ARROW && e.hasMetadata("MT Turret") && ((StandInEntityProjectile) e).getShooter() == p)
				tagged++;
		assertEquals(6, tagged);
	}

	@Test
	void explosiveCrossbowUsesAGrenadeWhenCarried() {
		StandInPlayer p = player("Bolter", 900, 0);
		hold(p, comp("Explosive Crossbow"));
		// The grenade in slot 9 is used up by the shot, and the bolt then clears the log at y 66
		// as a grenade would.
		p.getInventory().setItem(9, MineItems.getGrenadeStack());
		fill(900, 64, -6, 900, 66, -6, Material.OAK_LOG);
		shoot(p, new Vector(0, 0, -2));
		server.tick(10);
		assertEquals(0, count(p, MineItems.getGrenadeStack()));
		assertEquals(Material.AIR, type(900, 66, -6));

		// At x 910 no grenade is left, so the second bolt leaves the same column standing.
		p.teleport(new Location(world, 910.5, 64, 0.5));
		fill(910, 64, -6, 910, 66, -6, Material.OAK_LOG);
		shoot(p, new Vector(0, 0, -2));
		server.tick(10);
		assertEquals(Material.OAK_LOG, type(910, 66, -6), "without a grenade the bolt is plain");
	}

	// The player faces north (yaw 180), so the cube is dug on the far side of the broken block.

	@Test
	void tunnelPickaxeClearsACubeWithABlastCharge() {
		StandInPlayer p = player("Tunneler", 1000, 3);
		p.teleport(new Location(world, 1000.5, 64, 3.5, 180, 0));
		// Stone fills x 998..1002, y 64..68, z -4..1, wider than the dug cube so blocks just
		// outside it can be checked; the bedrock at (1001, 66, -2) is inside the cube.
		fill(998, 64, -4, 1002, 68, 1, Material.STONE);
		world.getBlockAt(1001, 66, -2).setType(Material.BEDROCK);
		ItemStack pick = MineItems.getTunnelPickaxe();
		hold(p, pick);
		p.getInventory().setItem(9, comp("Blast Charge"));
		// Breaking (1000, 65, 0) digs x 999..1001, y 64..66, z -2..0: 27 blocks, the broken one on
		// the near face, and with the bedrock kept 26 turn to air; (1000, 65, -3), (1000, 67, -1)
		// and (1002, 65, -1) lie one step past the far, top and side faces and stay stone.
		assertTrue(p.breakBlock(world.getBlockAt(1000, 65, 0)));
		int air = 0;
		for (int x = 999; x <= 1001; x++)
			for (int y = 64; y <= 66; y++)
				for (int z = -2; z <= 0; z++)
					if (type(x, y, z) == Material.AIR)
						air++;
		assertEquals(26, air);
		assertEquals(Material.BEDROCK, type(1001, 66, -2));
		assertEquals(Material.STONE, type(1000, 65, -3));
		assertEquals(Material.STONE, type(1000, 67, -1));
		assertEquals(Material.STONE, type(1002, 65, -1));
		// The one blast charge is used up, and the pickaxe shows 13 points of wear afterwards.
		assertEquals(0, count(p, comp("Blast Charge")));
		assertEquals(13, ((Damageable) p.getInventory().getItemInMainHand().getItemMeta()).getDamage());
		server.tick(2);
		int dropped = 0;
		for (Entity e : world.getNearbyEntities(new Location(world, 1000.5, 65.5, 0.5), 1, 1, 1))
			if (e.getType() == EntityType.ITEM)
				dropped += ((org.bukkit.entity.Item) e).getItemStack().getAmount();
		// Two ticks later all 26 dug blocks lie as dropped items around the broken block.
		assertEquals(26, dropped);

		// With the charge gone, breaking (1000, 68, -3) removes only that block; the stone behind
		// and below it stays.
		assertTrue(p.breakBlock(world.getBlockAt(1000, 68, -3)));
		assertEquals(Material.STONE, type(1000, 68, -4), "without a charge only the block breaks");
		assertEquals(Material.STONE, type(1000, 67, -3));
	}

	// A device in the cube is left standing; only the plain blocks around it are dug.
	@Test
	void tunnelPickaxeLeavesADeviceInTheCube() {
		StandInPlayer p = player("Digger", 2000, 3);
		p.teleport(new Location(world, 2000.5, 64, 3.5, 180, 0));
		fill(1999, 64, -2, 2001, 66, 0, Material.STONE);
		// The hole at (2000, 65, -1) inside the stone cube makes room for the solar panel.
		world.getBlockAt(2000, 65, -1).setType(Material.AIR);
		Device panel = placeDevice("Solar Panel", 2000, 65, -1);
		hold(p, MineItems.getTunnelPickaxe());
		p.getInventory().setItem(9, comp("Blast Charge"));
		assertTrue(p.breakBlock(world.getBlockAt(2000, 65, 0)));
		// Stone beyond the panel at z -2 is still dug, while the panel's block stays.
		assertEquals(Material.AIR, type(2000, 65, -2));
		assertFalse(panel.getLocation().getBlock().getType().isAir());
	}

	// The components are the plain templates, whatever the code that first asked for them did
	// with its copy (the science-pack costs set amounts, the resource-zone table adds drill lore).
	@Test
	void componentTemplatesAreNotChangedByTheirFirstUser() {
		assertEquals(1, MineItems.getIndustrialComponent("Blast Charge").getAmount());
		assertFalse(lore(MineItems.getIndustrialComponent("Uranium Ore")).contains("Chance"));
	}

	@Test
	void repairPackHealsBiterDamage() {
		StandInPlayer p = player("Mender", 1100, 0);
		Block wall = world.getBlockAt(1100, 64, -2);
		wall.setType(Material.COBBLESTONE);
		// The attack records damage of 1 on the cobblestone; once the attack ends, that damage
		// waits for a repair pack to heal it.
		BiterAttack attack = new BiterAttack(wall.getLocation());
		attack.damageLocation(wall.getLocation(), 1);
		attack.endAttack();
		hold(p, comp("Repair Pack"));
		p.interact(Action.LEFT_CLICK_BLOCK, wall, BlockFace.SOUTH);
		// Healing costs the pack one point of wear; a block with nothing to heal costs none.
		assertEquals(1, ((Damageable) p.getInventory().getItemInMainHand().getItemMeta()).getDamage());
		assertFalse(BiterAttack.healBlock(wall), "already healed");
		p.interact(Action.LEFT_CLICK_BLOCK, wall, BlockFace.SOUTH);
		assertEquals(1, ((Damageable) p.getInventory().getItemInMainHand().getItemMeta()).getDamage(), "nothing healed, no wear");
	}

	@Test
	void powerArmourChargesFromTheSun() {
		// Time 6000 is noon; two solar chips then charge the battery chip to 4 in one second.
		world.setTime(6000);
		StandInPlayer p = armoured("Sunny", 1200, 0, MineItems.MChip.Mobile_Battery, MineItems.MChip.Mobile_Solar_Panel, MineItems.MChip.Mobile_Solar_Panel);
		seconds(1);
		assertEquals(4, data(p).getBatteryPower());
	}

	@Test
	void powerArmourChargesFromGridAndLasersEnemies() {
		StandInPlayer p = armoured("Laser", 1300, 0, MineItems.MChip.Mobile_Battery, MineItems.MChip.Personal_Laser_Turret);
		place(p, item("Solar Panel"), 1303, 64, 3);
		LivingEntity enemy = zombie(1300.5, -5.5);
		seconds(1);
		// The zombie 6 blocks north loses 2 health from the one zap.
		assertEquals(10, data(p).getBatteryPower(), "+20 from the grid, -10 for one zap");
		assertEquals(18, enemy.getHealth(), 1e-6);
	}

	@Test
	void shieldChipAbsorbsDamageWhileBatteryHolds() {
		StandInPlayer p = armoured("Shielded", 1400, 0, MineItems.MChip.Mobile_Battery, MineItems.MChip.Personal_Shield_Generator);
		place(p, item("Solar Panel"), 1403, 64, 3);
		seconds(6);
		// Six seconds at 20 per second from the grid fill the battery to 120. Absorbing 1 damage
		// costs 100 power, leaving 20; with less than 100 left the next hit goes through.
		assertEquals(120, data(p).getBatteryPower());
		p.damage(1.0);
		assertEquals(20, p.getHealth(), 1e-6);
		assertEquals(20, data(p).getBatteryPower());
		p.damage(1.0);
		assertEquals(19, p.getHealth(), 1e-6, "not more than 100 power per damage left");

		// Slot 9 holds the battery chip, the first in armoured's list; without it the stored power
		// falls to 0 within a second.
		p.getInventory().setItem(9, null);
		seconds(1);
		assertEquals(0, data(p).getBatteryPower(), "no battery chip, no stored power");
	}

	@Test
	void fastFloorsRaiseWalkSpeed() {
		StandInPlayer p = player("Runner", 1500, 0);
		// The player stands over smooth stone, which gives 0.22; white concrete gives 0.24; the
		// ground at x 1510 gives back the base 0.2.
		world.getBlockAt(1500, 63, 0).setType(Material.SMOOTH_STONE);
		world.getBlockAt(1505, 63, 0).setType(Material.WHITE_CONCRETE);
		seconds(1);
		assertEquals(0.22f, p.getWalkSpeed(), 1e-4);
		p.teleport(new Location(world, 1505.5, 64, 0.5));
		seconds(1);
		assertEquals(0.24f, p.getWalkSpeed(), 1e-4);
		p.teleport(new Location(world, 1510.5, 64, 0.5));
		seconds(1);
		assertEquals(0.2f, p.getWalkSpeed(), 1e-4);
	}

	@Test
	void exoskeletonNeedsAPoweredDeviceNearby() {
		StandInPlayer p = player("Strider", 1600, 0);
		// A panel 3 blocks away counts as a powered device nearby; at x 1650, about 48 blocks from
		// it, the exoskeleton gives no bonus.
		place(p, item("Solar Panel"), 1603, 64, 3);
		p.getEquipment().setChestplate(MineItems.getExoSkeleton());
		seconds(1);
		assertEquals(0.24f, p.getWalkSpeed(), 1e-4);
		p.teleport(new Location(world, 1650.5, 64, 0.5));
		seconds(1);
		assertEquals(0.2f, p.getWalkSpeed(), 1e-4);
	}

	@Test
	void integratedExoskeletonChipSpeedsUpTheWearer() {
		StandInPlayer p = armoured("Sprinter", 1700, 0, MineItems.MChip.Mobile_Battery, MineItems.MChip.Integrated_Exoskeleton);
		place(p, item("Solar Panel"), 1703, 64, 3);
		// The chip gives 0.22, less than the 0.24 a worn exoskeleton gives in the test above.
		seconds(2);
		assertEquals(0.22f, p.getWalkSpeed(), 1e-4);
	}

	@Test
	void wireToolSortsAChestWithCooldown() {
		StandInPlayer p = player("Sorter", 1800, 0);
		Block block = world.getBlockAt(1800, 64, -2);
		block.setType(Material.CHEST);
		Inventory chest = ((Chest) block.getState()).getInventory();
		// Three part stacks of 10, 20 and 30 cobblestone are merged into one stack of 60 in slot
		// 0.
		chest.setItem(0, new ItemStack(Material.COBBLESTONE, 10));
		chest.setItem(5, new ItemStack(Material.COBBLESTONE, 20));
		chest.setItem(9, new ItemStack(Material.COBBLESTONE, 30));
		hold(p, MineItems.getWireTool());
		p.setSneaking(true);
		// A sneaking right click with the wire tool sorts the chest and cancels the click event.
		assertTrue(p.interact(Action.RIGHT_CLICK_BLOCK, block, BlockFace.SOUTH).isCancelled());
		assertTrue(toldContains(p, "Inventory sorted!"));
		assertEquals(60, chest.getItem(0).getAmount());
		assertNull(chest.getItem(5));

		chest.setItem(5, new ItemStack(Material.COBBLESTONE, 10));
		p.messages.clear();
		// Within 20 ticks a second sort is ignored silently; after that, 60 + 10 = 70 is sorted
		// and slot 0 is capped at the stack limit of 64.
		p.interact(Action.RIGHT_CLICK_BLOCK, block, BlockFace.SOUTH);
		assertTrue(p.messages.isEmpty(), "20-tick cooldown");
		assertEquals(60, chest.getItem(0).getAmount());
		server.tick(20);
		p.interact(Action.RIGHT_CLICK_BLOCK, block, BlockFace.SOUTH);
		assertEquals(64, chest.getItem(0).getAmount());

		server.tick(20);
		p.getInventory().setItem(10, new ItemStack(Material.DIRT, 5));
		p.getInventory().setItem(20, new ItemStack(Material.DIRT, 7));
		// A swap-hands press while holding the wire tool sorts the player's own inventory: 5 + 7
		// dirt become 12 in slot 10.
		Bukkit.getPluginManager().callEvent(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInOffHand(), p.getInventory().getItemInMainHand()));
		assertTrue(toldContains(p, "Sorted your inventory!"));
		assertEquals(12, p.getInventory().getItem(10).getAmount());
		assertNull(p.getInventory().getItem(20));
	}

	@Test
	void sciencePacksCannotBeDrunk() {
		StandInPlayer p = player("Drinker", 1900, 0);
		// Drinking the pack is cancelled, while a plain potion is not.
		PlayerItemConsumeEvent pack = new PlayerItemConsumeEvent(p, comp("Automation Science Pack"));
		Bukkit.getPluginManager().callEvent(pack);
		assertTrue(pack.isCancelled());
		PlayerItemConsumeEvent potion = new PlayerItemConsumeEvent(p, new ItemStack(Material.POTION));
		Bukkit.getPluginManager().callEvent(potion);
		assertFalse(potion.isCancelled());
	}

	/** The plug-in's recipes registered with the server (crafting table), by result name. */
	private static Map<String, ShapedRecipe> craftingTableRecipes() {
		// Keeps only shaped recipes in the minetorio namespace whose result has a display name; a
		// later recipe with the same result name replaces an earlier one.
		Map<String, ShapedRecipe> recipes = new HashMap<>();
		for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext();) {
			Recipe r = it.next();
			if (r instanceof ShapedRecipe && ((ShapedRecipe) r).getKey().getNamespace().equals("minetorio") && r.getResult().getItemMeta().hasDisplayName())
				recipes.put(name(r.getResult()), (ShapedRecipe) r);
		}
		return recipes;
	}

	@Test
	void craftingTableRecipesAreRegisteredWithoutPremiumOnes() {
		Map<String, ShapedRecipe> recipes = craftingTableRecipes();
		// Items that must be craftable at a table, followed by premium items that must not be.
		for (String name : new String[] {"Solar Panel", "Grenade", "Auto Timer", "Crafter", "Mover", "Combustion Generator", "Battery", "Power Pylon",
				"Wire tool", "Pipe tool"})
			assertTrue(recipes.containsKey(name), name);
		for (String premium : new String[] {"Automation Science Pack", "Research Lab", "Pump", "Sifter", "Seismic Charge", "Basic Assembler"})
			assertFalse(recipes.containsKey(premium), premium);
		boolean exact = false;
		// At least one Grenade ingredient must be an ExactChoice, so a vanilla item of the same
		// material does not fill a slot that asks for a component.
		for (RecipeChoice choice : recipes.get("Grenade").getChoiceMap().values())
			exact |= choice instanceof RecipeChoice.ExactChoice;
		assertTrue(exact, "components are matched exactly");
	}
}
