package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * The free build (MineMain.isFree as shipped, jobs J1) and the plug-in's network calls (J2). The
 * server starts with version checking on, asking a loopback web server that names a newer version.
 */
public class FreeBuildTest extends PluginTestBase {

	private static HttpServer updates;
	private static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Runs before the base class's start, which then finds the server running: the same start,
	 * but the plug-in's config.yml is written first (shipped values, version checking on, update
	 * address on loopback).
	 */
	@RegisterExtension
	static final BeforeAllCallback START = context -> startWithUpdateCheck();

	private static void startWithUpdateCheck() throws IOException {
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] answer = "99.0\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		updates.start();

		serverDir = Files.createTempDirectory("mt-test").toFile();
		String config;
		try (InputStream in = FreeBuildTest.class.getClassLoader().getResourceAsStream("config.yml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		config = config.replace("Disable Version Checking: true", "Disable Version Checking: false")
				.replaceAll("Update Check Address: .*", "Update Check Address: 'http://127.0.0.1:" + updates.getAddress().getPort() + "/update?resource={id}'");
		File dataFolder = new File(serverDir, "plugins/Minetorio");
		dataFolder.mkdirs();
		Files.write(new File(dataFolder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));

		server = StandInServer.start(serverDir);
		server.loadPlugin();
		op = server.addPlayer("Op", true);
		guest = server.addPlayer("Guest", false);
		world = Bukkit.getWorld("world");
		server.tick(40);
	}

	@AfterAll
	static void stopUpdates() {
		updates.stop(0);
	}

	private static List<String> names(StandInPlayer player, int from, int to) {
		List<String> names = new ArrayList<String>();
		for (int slot = from; slot <= to; slot++) {
			ItemStack stack = player.getOpenInventory().getItem(slot);
			if (stack != null)
				names.add(ChatColor.stripColor(stack.getItemMeta().getDisplayName()));
		}
		return names;
	}

	// J2
	@Test
	void updateCheckAsksOnceForResource112737AndTellsOpsWhoJoin() {
		assertEquals(Arrays.asList("/update?resource=112737"), asked);
		StandInPlayer admin = server.addPlayer("Admin", true);
		StandInPlayer visitor = server.addPlayer("Visitor", false);
		assertTrue(toldContains(admin, "There is an update for Minetorio! Consider updating!"));
		assertTrue(toldContains(admin, "https://www.spigotmc.org/resources/minetorio.112737/"));
		assertFalse(toldContains(visitor, "update"));
	}

	// J1: technology is off although the config asks for it
	@Test
	void everyTechShowsUnlockedWithoutResearch() {
		assertTrue(MineMain.getPlugin().getConfig().getBoolean("Use Technology Progression"));
		command(guest, "mt research");
		for (int slot = 0; slot < 45; slot++) {
			ItemStack stack = guest.getOpenInventory().getItem(slot);
			if (stack != null)
				assertEquals(Material.GREEN_CONCRETE, stack.getType(), ChatColor.stripColor(stack.getItemMeta().getDisplayName()));
		}
	}

	// J1: premium recipes and the assembler recipes
	@Test
	void premiumRecipesAndAssemblerRecipesAreLeftOut() {
		for (RecipeData rd : RecipeData.getALLRecipeData())
			assertFalse(rd.isPremiumRecipe(), rd.getRecipeID());
		assertNull(RecipeData.getRecipeData(new BasicAssembler(null).getDeviceStack()));
		assertNull(RecipeData.getRecipeData(new AdvancedAssembler(null).getDeviceStack()));
	}

	// J1: the assembler's recipe selector
	@Test
	void assemblerOffersOnlyTheFourFreeRecipes() {
		Device assembler = placeDevice("Basic Assembler", 100, 64, 0);
		op.interact(Action.RIGHT_CLICK_BLOCK, assembler.getLocation().getBlock(), BlockFace.UP);
		op.click(22, ClickType.LEFT);
		assertEquals(Arrays.asList("Clear Recipe", "Copper Plate", "Copper Cable", "Electronic Circuit", "Iron Plate"), names(op, 0, 44));
		op.closeInventory();
	}

	// J1: the item list and the guide
	@Test
	void premiumItemsAndGuideEntriesAreHidden() {
		assertTrue(command(op, "mt give Guest Nuclear Reactor").contains("Could not find any minetorio item by the name of Nuclear Reactor."));
		assertTrue(command(op, "mt give Guest Solar Panel").contains("Item given"));
		command(guest, "mt guide");
		List<String> entries = names(guest, 18, 44);
		assertTrue(entries.contains("Second Step"), entries.toString());
		assertFalse(entries.contains("Third Step") || entries.contains("Research Tips"), entries.toString());
	}
}
