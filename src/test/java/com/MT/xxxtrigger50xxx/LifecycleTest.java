package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Technology.TechTree;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.inventory.HopperInventorySearchEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Recipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInInventory;
import standin.StandInPlayer;

/**
 * Plug-in lifecycle and infrastructure. The server starts with no optional
 * plug-ins and with the shipped config except: version checking on against a small HTTP server
 * on 127.0.0.1 started here, and one autocrafting permission. Each test works in its own area
 * x = 100*n; the restart test runs the example start twice in its own folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class LifecycleTest extends PluginTestBase {

	/**
	 * The small HTTP server started before the plug-in loads; the version check is pointed at it.
	 */
	private static HttpServer updates;
	/**
	 * The request path the update check asked for, recorded by the update server for
	 * newerVersionIsToldToJoiningOpsOnce.
	 */
	private static String askedUpdate;

	static {
		// Runs before the plug-in loads, so the plug-in reads the edited config when it enables.
		beforeLoad = () -> {
			// Answers every update check with "V99.0", which the ops test expects to be reported
			// as newer.
			updates = updateServer("V99.0\n", path -> askedUpdate = path);
			writeConfig(config -> {
				config = replace(config, "Disable Version Checking: true", "Disable Version Checking: false");
				// The port is taken from the bound server, so the shipped address is swapped for
				// one this JVM answers.
				config = replace(config, "http://localhost/", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
				// This permission is what quittingPlayerLeavesItsAutocraftPermissions expects to
				// be taken away on leaving.
				return replace(config, "Device Autocrafting Permissions: []", "Device Autocrafting Permissions: [MT.Craft.Test]");
			});
		};
	}

	@AfterAll
	static void stopUpdates() {
		updates.stop(0);
	}

	/**
	 * Asserts the text is present, so a changed shipped config fails here instead of quietly
	 * keeping its default.
	 */
	private static String replace(String text, String from, String to) {
		assertTrue(text.contains(from), from);
		return text.replace(from, to);
	}

	/** Fires the search a hopper at x, 64, 0 makes and answers whether the plug-in let it find the inventory. */
	private static boolean hopperMaySearch(int x) {
		Block hopper = world.getBlockAt(x, 64, 0);
		// A hopper pulling from a 27-slot chest above it; the plug-in blocks the search by taking
		// the inventory away.
		HopperInventorySearchEvent event = new HopperInventorySearchEvent(new StandInInventory(null, InventoryType.CHEST, 27, "Chest"),
				HopperInventorySearchEvent.ContainerType.SOURCE, hopper, hopper.getRelative(BlockFace.UP));
		Bukkit.getPluginManager().callEvent(event);
		// A null inventory means the plug-in refused the search.
		return event.getInventory() != null;
	}

	/** Runs the example start in the folder, typing the lines as the player's commands; answers its output. */
	private static String runExample(File dir, String... lines) throws Exception {
		// A separate JVM with the same Java and class path, so each run is a full start and stop
		// over the same folder.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "standin.Example", dir.getPath()).redirectErrorStream(true).start();
		// Closing the stream after the last line ends the child's input.
		try (OutputStream in = process.getOutputStream()) {
			in.write(String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
		}
		// Reads all output before waiting, so the child cannot block on a full pipe; readAllBytes
		// returns only once the child closes its output.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		// The output is the failure message, so a failing run shows what it printed.
		assertEquals(0, process.exitValue(), output);
		// Colour codes are stripped so callers can match plain text.
		return ChatColor.stripColor(output);
	}

	// The enabled plug-in answers /mt, has handed its crafting recipes to the server and sized its view distance.
	@Test
	void enabledPluginAnswersItsCommandAndRegistersItsRecipes() {
		command(op, "mt commands");
		assertTrue(toldContains(op, "---Command Options---"));
		boolean minetorioRecipe = false;
		for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext();) {
			Recipe recipe = it.next();
			// Recipes that are not Keyed cannot carry a namespace and are skipped.
			minetorioRecipe |= recipe instanceof Keyed keyed && keyed.getKey().getNamespace().equals("minetorio");
		}
		assertTrue(minetorioRecipe);
		// 10 * 16 - 16 = 144: ten chunks of 16 blocks, less one chunk.
		assertEquals(10 * 16 - 16, MineMain.chunkViewDistance);
	}

	// No economy, so there is no Power Provider device and no "Economy Power" tech.
	@Test
	void withoutVaultThereIsNoPowerProvider() {
		// placeDevice answers null when the device cannot be placed.
		assertNull(placeDevice(new PowerProvider(null), 100, 64, 0));
		assertFalse(TechTree.getAllTechs().contains("Economy Power"));
	}

	// /mt reload config reads the edited file (op only); here a disabled world then refuses /mt.
	@Test
	void reloadConfigAppliesTheEditedFileForOpsOnly() {
		MineMain.getPlugin().getConfig().set("Disabled Worlds", List.of("world"));
		// Reload reads the file, so the change must be saved before the command.
		MineMain.getPlugin().saveConfig();
		try {
			command(guest, "mt reload config");
			assertFalse(toldContains(guest, "Config has been reloaded from the config file."));
			// The saved change is not applied yet, so /mt still answers before the reload.
			command(op, "mt commands");
			assertTrue(toldContains(op, "---Command Options---"));
			command(op, "mt reload config");
			assertTrue(toldContains(op, "Config has been reloaded from the config file."));
			command(op, "mt commands");
			assertTrue(toldContains(op, "Minetorio is disabled in this world!"));
		} finally {
			// Restores an empty list, so later tests in this class do not run in a disabled world.
			config("Disabled Worlds", List.of());
		}
	}

	// A new player gets player data and the recipe book; hoppers near the join spot pause for 20 ticks.
	@Test
	void joiningPlayerGetsDataAndRecipesAndNearbyHoppersPause() {
		StandInPlayer newcomer = server.addPlayer("Newcomer", false);
		assertNotNull(data(newcomer));
		assertTrue(newcomer.getDiscoveredRecipes().contains(NamespacedKey.minecraft("repeater")));
		assertTrue(newcomer.getDiscoveredRecipes().stream().anyMatch(key -> key.getNamespace().equals("minetorio")));
		// x = 30 is near the join spot, so the hopper there is paused.
		assertFalse(hopperMaySearch(30));
		server.tick(20);
		assertTrue(hopperMaySearch(30));
		server.removePlayer(newcomer);
	}

	// The offline autocrafting permissions are taken from the player as they leave; unknown ones stay allowed.
	@Test
	void quittingPlayerLeavesItsAutocraftPermissions() {
		StandInPlayer crafter = server.addPlayer("Crafter", false);
		PlayerData data = data(crafter);
		// Lets the 20-tick join pause end first, so the refusal below comes from leaving.
		server.tick(20);
		server.removePlayer(crafter);
		// Leaving pauses hoppers near the spot as well.
		assertFalse(hopperMaySearch(40));
		assertFalse(data.hasAutoCraftPermission("MT.Craft.Test"));
		// Only permissions in the configured list are taken away; others stay allowed.
		assertTrue(data.hasAutoCraftPermission("MT.Craft.Other"));
		StandInPlayer allowed = server.addPlayer("Allowed", false);
		// A player who holds the permission when leaving keeps it.
		allowed.permissions.add("MT.Craft.Test");
		server.removePlayer(allowed);
		assertTrue(data(allowed).hasAutoCraftPermission("MT.Craft.Test"));
	}

	// A device is written again every few minutes (here: few devices, so within seconds), before any stop.
	@Test
	void placedDeviceIsSavedPeriodically() {
		Device panel = placeDevice(new SolarPanel(null), 500, 64, 0);
		// The file is deleted, so the file found afterwards must have been written by the periodic
		// save.
		assertTrue(panel.getFile().delete());
		server.tick(5 * 20);
		assertTrue(panel.getFile().exists());
	}

	// The update check asks the configured address; a newer version is told to ops once when they join.
	@Test
	void newerVersionIsToldToJoiningOpsOnce() {
		// Recorded while the plug-in enabled, before any test ran.
		assertEquals("/update?resource=112737", askedUpdate);
		StandInPlayer admin = server.addPlayer("Admin", true);
		StandInPlayer visitor = server.addPlayer("Visitor", false);
		assertTrue(toldContains(admin, "There is an update for Minetorio! Consider updating!"));
		assertFalse(toldContains(visitor, "There is an update"));
		server.removePlayer(admin);
		// A new player object with the same name is not told again.
		assertFalse(toldContains(server.addPlayer("Admin", true), "There is an update"));
	}

	// With "Metrics Id" 0 (shipped) no metrics start, so no bStats folder is made.
	@Test
	void metricsIdZeroStartsNoMetrics() {
		assertFalse(new File(serverDir, "plugins/bStats").exists());
	}

	// The plug-in's own disable handler runs while the server stops and closes open
	// windows. It stops this class's server, so it runs last.
	@Test
	@Order(Integer.MAX_VALUE)
	void stoppingTheServerClosesOpenWindows() {
		// A menu is opened first, so closing it on stop can be observed.
		command(op, "mt menu");
		assertEquals("Minetorio Menu", title(op));
		server.stop();
		// CRAFTING is the player's own inventory view, meaning no plug-in window is open.
		assertEquals(InventoryType.CRAFTING, op.getOpenInventory().getType());
	}

	// What a session made is saved on shutdown and is back after a restart.
	@Test
	void devicesZonesRecipesAndPlayerDataSurviveARestart() throws Exception {
		File dir = Files.createTempDirectory("mt-restart").toFile();
		// The first run makes a nest, unlocks a tech and creates a resource zone, all saved on
		// shutdown.
		String first = runExample(dir, "mt nest", "mt unlock Steam-Power", "mt create rz RAW_IRON 5000 10");
		assertTrue(first.contains("New resource zone created"), first);
		File recipes = new File(dir, "plugins/Minetorio/Recipe Data");
		// Counted after the first run, so the second run must not write a further recipe file.
		int recipeFiles = recipes.list().length;
		String second = runExample(dir, "mt device count", "mt remove rz");
		// The nest, zone and tech from the first run must be loaded in the second.
		assertTrue(second.contains("Biter Nest: 1"), second);
		assertTrue(second.contains("Resource zone has been removed"), second);
		assertEquals(recipeFiles, recipes.list().length);
		File[] players = new File(dir, "plugins/Minetorio/Player Data").listFiles();
		assertEquals(1, players.length);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(players[0]))) {
			// The player file is read by Java serialization; "Steam-Power" as typed is stored as
			// "Steam Power".
			assertTrue(((PlayerData) in.readObject()).getUnlockedTechs().contains("Steam Power"));
		}
	}
}
