/*
 * Checks the free build and the plug-in's update check against a loopback HTTP server. Before the
 * plug-in loads, the static block starts that server and rewrites the config so version checking
 * is on and aimed at it, and each requested path is recorded in asked. The update test reads that
 * list after loading, while the other tests run commands and open menus to confirm premium content
 * stays hidden.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * The free build (MineMain.isFree as shipped) and the plug-in's network calls. The
 * server starts with version checking on, asking a loopback web server that names a newer version.
 */
public class FreeBuildTest extends PluginTestBase {

	private static HttpServer updates;
	/**
	 * Synchronized, since paths may be added while requests are handled and are read from the test
	 * thread.
	 */
	private static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	// The shipped config.yml with version checking on and the update address on loopback.
	static {
		beforeLoad = () -> {
			updates = updateServer("99.0\n", asked::add);
			// The first replace turns checking on; replaceAll swaps the whole address line for the
			// loopback port, leaving {id} for the plug-in to fill.
			writeConfig(config -> config.replace("Disable Version Checking: true", "Disable Version Checking: false")
					.replaceAll("Update Check Address: .*", "Update Check Address: 'http://127.0.0.1:" + updates.getAddress().getPort() + "/update?resource={id}'"));
		};
	}

	@AfterAll
	static void stopUpdates() {
		// Delay 0 stops the server at once, after every test has run.
		updates.stop(0);
	}

	@Test
	void updateCheckAsksOnceForResource112737AndTellsOpsWhoJoin() {
		// Exactly one request, with {id} replaced by the resource number, proves a single check at
		// load.
		assertEquals(Arrays.asList("/update?resource=112737"), asked);
		StandInPlayer admin = server.addPlayer("Admin", true);
		StandInPlayer visitor = server.addPlayer("Visitor", false);
		assertTrue(toldContains(admin, "There is an update for Minetorio! Consider updating!"));
		assertTrue(toldContains(admin, "https://www.spigotmc.org/resources/minetorio.112737/"));
		// A non-op hears nothing containing "update".
		assertFalse(toldContains(visitor, "update"));
	}

	// Technology is off although the config asks for it
	@Test
	void everyTechShowsUnlockedWithoutResearch() {
		assertTrue(MineMain.getPlugin().getConfig().getBoolean("Use Technology Progression"));
		command(guest, "mt research");
		// Slots 0 to 44 hold the research entries; empty slots are skipped.
		for (int slot = 0; slot < 45; slot++) {
			ItemStack stack = guest.getOpenInventory().getItem(slot);
			if (stack != null)
				assertEquals(Material.GREEN_CONCRETE, stack.getType(), name(stack));
		}
	}

	// Premium recipes and the assembler recipes
	@Test
	void premiumRecipesAndAssemblerRecipesAreLeftOut() {
		for (RecipeData rd : RecipeData.getALLRecipeData())
			assertFalse(rd.isPremiumRecipe(), rd.getRecipeID());
		// Assembler device stacks must have no crafting recipe in this build.
		assertNull(RecipeData.getRecipeData(new BasicAssembler(null).getDeviceStack()));
		assertNull(RecipeData.getRecipeData(new AdvancedAssembler(null).getDeviceStack()));
	}

	// The item list and the guide
	@Test
	void premiumItemsAndGuideEntriesAreHidden() {
		assertTrue(command(op, "mt give Guest Nuclear Reactor").contains("Could not find any minetorio item by the name of Nuclear Reactor."));
		assertTrue(command(op, "mt give Guest Solar Panel").contains("Item given"));
		command(guest, "mt guide");
		// Guide entry names are read from slots 18 to 44.
		List<String> entries = names(guest, 18, 44);
		assertTrue(entries.contains("Second Step"), entries.toString());
		assertFalse(entries.contains("Third Step") || entries.contains("Research Tips"), entries.toString());
	}
}
