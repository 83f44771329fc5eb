package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.PluginSupport.TownySupport;
import com.MT.xxxtrigger50xxx.Technology.TechTree;
import com.palmergames.bukkit.towny.event.MobRemovalEvent;

import java.util.ArrayList;
import java.util.List;

import me.minebuilders.clearlag.events.EntityRemoveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.Test;

import standin.StandInEconomy;

/**
 * Optional integrations. The server runs with Vault (an in-memory economy) and
 * placeholder plug-ins for WorldGuard, WorldEdit, GriefPrevention, Towny, ClearLag, RoseStacker,
 * LiteFarm and EliteMobs, all added before the plug-in loads; each test works in its own area
 * x = 100*n.
 */
public class IntegrationTest extends PluginTestBase {

	/**
	 * Static because the static load hook assigns it before any test instance exists.
	 */
	private static StandInEconomy economy;

	static {
		// This hook runs before the plug-in loads, so the economy and the placeholder plug-ins
		// already exist when the plug-in checks for them at enable.
		beforeLoad = () -> {
			economy = server.addEconomy();
			for (String name : new String[] {"WorldGuard", "WorldEdit", "GriefPrevention", "Towny", "ClearLag", "RoseStacker", "LiteFarm", "EliteMobs"})
				server.addPlaceholderPlugin(name);
		};
	}

	/**
	 * A null tag spawns an untagged entity. Otherwise the tag is set as metadata with the value
	 * true, owned by the plug-in.
	 */
	private static Entity tagged(EntityType type, String tag, int x) {
		Entity entity = world.spawnEntity(new Location(world, x, 64, 0), type);
		if (tag != null)
			entity.setMetadata(tag, new FixedMetadataValue(MineMain.getPlugin(), true));
		return entity;
	}

	// The plug-ins present at enable are detected.
	@Test
	void optionalPluginsAreDetectedAtEnable() {
		assertTrue(MineMain.usingWorldGuard && MineMain.usingGriefPrevention && MineMain.usingEliteMobs);
		assertTrue(MineMain.usingRoseStacker && MineMain.usingLiteFarms);
	}

	// With Vault the Power Provider is a device (its stack places one) with its tech "Economy Power".
	@Test
	void vaultRegistersThePowerProvider() {
		assertTrue(placeDevice(new PowerProvider(null), 100, 64, 0) instanceof PowerProvider);
		assertTrue(TechTree.getAllTechs().contains("Economy Power"));
	}

	// A Power Receiver's right click asks for an amount and moves that much money from the player into it.
	@Test
	void receiverDepositsFundsFromThePlayersBalance() {
		Device receiver = placeDevice(new PowerReceiver(null), 200, 64, 0);
		economy.depositPlayer(op, 150);
		rightClick(op, receiver.getLocation().getBlock());
		// Slot 13 of the receiver's menu starts the amount prompt, and the next chat line is read
		// as the amount.
		op.click(13, ClickType.RIGHT);
		// Cleared so that toldContains only sees the reply to this chat line.
		op.messages.clear();
		op.chat("100");
		server.tick(1);
		assertTrue(toldContains(op, "You have added 100 to this device."));
		// 150 deposited minus 100 moved into the device leaves 50.
		assertEquals(50, economy.getBalance(op), 0.001);
		op.click(13, ClickType.RIGHT);
		op.messages.clear();
		// 80 is more than the 50 left, so the deposit is refused and the balance stays 50.
		op.chat("80");
		server.tick(1);
		assertTrue(toldContains(op, "You do not have that amount of money!"));
		assertEquals(50, economy.getBalance(op), 0.001);
	}

	// With Towny (open wilderness on the stand-in) a guest may use the op's device; WorldGuard is asked first.
	@Test
	void townyLetsAGuestOpenAnotherPlayersDevice() {
		assertTrue(TownySupport.usingTowny);
		Device device = placeDevice(new PowerReceiver(null), 300, 64, 0);
		guest.messages.clear();
		rightClick(guest, device.getLocation().getBlock());
		assertFalse(toldContains(guest, "You do not have permission to interact with this."));
		assertSame(device.getInventory(), guest.getOpenInventory().getTopInventory());
	}

	// Towny may not remove biters while "Towny Prevent Biter Removal" is on; other mobs it may.
	@Test
	void townyKeepsBitersButNotOtherMobs() {
		// "MT-Biter" is the metadata tag that marks a biter; the second zombie has no tag.
		MobRemovalEvent biter = new MobRemovalEvent(tagged(EntityType.ZOMBIE, "MT-Biter", 400));
		MobRemovalEvent other = new MobRemovalEvent(tagged(EntityType.ZOMBIE, null, 400));
		Bukkit.getPluginManager().callEvent(biter);
		Bukkit.getPluginManager().callEvent(other);
		assertTrue(biter.isCancelled());
		assertFalse(other.isCancelled());
	}

	// ClearLag keeps belt items, biters and nests and removes everything else.
	@Test
	void clearLagSparesTheModsEntities() {
		Entity belt = tagged(EntityType.ITEM, "NO PICKUP", 500), biter = tagged(EntityType.ZOMBIE, "MT-Biter", 500);
		Entity nest = tagged(EntityType.ARMOR_STAND, "BITER-NEST", 500), plain = tagged(EntityType.ZOMBIE, null, 500);
		// This is a mutable copy because the listener removes the spared entities from the list,
		// and a List.of list would throw on removal.
		List<Entity> list = new ArrayList<>(List.of(belt, biter, nest, plain));
		Bukkit.getPluginManager().callEvent(new EntityRemoveEvent(list));
		// Only the untagged zombie is left for ClearLag to remove.
		assertEquals(List.of(plain), list);
	}

	// With EliteMobs an air-intake mover leaves items tagged betterdrops_ignore lying.
	@Test
	void eliteMobsIgnoredDropsAreNotPickedUp() {
		// The output chest sits at z = -1, and items are dropped at z = 1.5, on the other side of
		// the mover.
		Block out = world.getBlockAt(600, 64, -1);
		out.setType(Material.CHEST);
		Inventory chest = ((Container) out.getState()).getInventory();
		// Ground under the drop point, so the dropped items have something to rest on.
		world.getBlockAt(600, 63, 1).setType(Material.STONE);
		op.teleport(new Location(world, 600.5, 64, 4.5));
		assertNotNull(Mover.getMover(place(op, Mover.getMover(), 600, 64, 0)));
		Item ignored = world.dropItem(new Location(world, 600.5, 64.5, 1.5), new ItemStack(Material.BONE));
		ignored.setMetadata("betterdrops_ignore", new FixedMetadataValue(MineMain.getPlugin(), true));
		server.tick(40);
		assertFalse(chest.contains(Material.BONE));
		// An untagged drop at the same spot does reach the chest, so the missing bone is due to
		// the tag, not the mover's placement.
		world.dropItem(new Location(world, 600.5, 64.5, 1.5), new ItemStack(Material.STRING));
		server.tick(40);
		assertTrue(chest.contains(Material.STRING));
	}
}
