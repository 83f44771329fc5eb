/*
 * Runs the /mt command as the guest, an op and the console, and checks what each subcommand does:
 * the window it opens (matched by title), the chat lines it returns, and the inventory, recipe,
 * table, pollution, zone and device state it leaves behind. The private helpers at the top find
 * zones and copied recipes, build shaped recipes and call tab completion. The tests rely on the
 * shared server, guest and op from PluginTestBase. Tests that touch the world use their own
 * far-apart coordinates. The config test writes the shipped file back in a finally block.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.TablesMenu;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.StandInConsole;
import standin.StandInPlayer;

/**
 * The /mt command as players, ops and the console type it, and its tab completion.
 */
public class CommandTest extends PluginTestBase {

	/** Closes any open window and answers whether a window other than the player's own is open after the command. */
	private static boolean opensWindow(StandInPlayer player, String line) {
		// Closing first means a window left open by an earlier command cannot count as opened by
		// this one. Bukkit reports CRAFTING when only the player's own inventory is showing.
		player.closeInventory();
		command(player, line);
		return player.getOpenInventory().getType() != InventoryType.CRAFTING;
	}

	private static ResourceZone zoneAt(Location loc) {
		// Matches on block X and Z only, ignoring height, and returns the first zone found at the
		// column where the op stood when creating it.
		for (ResourceZone rz : ResourceZone.getAllResourceZones())
			if (rz.getLocation().getBlockX() == loc.getBlockX() && rz.getLocation().getBlockZ() == loc.getBlockZ())
				return rz;
		// Null when no zone sits on that column; the create and remove tests assert on this.
		return null;
	}

	private static List<String> tab(org.bukkit.command.CommandSender sender, String... args) {
		// The args are the words after "mt", and the last one is the partial word being completed.
		// So ("give", "Gu") asks for player names starting with Gu.
		return server.getPluginCommand("mt").tabComplete(sender, "mt", args);
	}

	private static ShapedRecipe shaped(String key, Material result, String... shape) {
		// Uses the minecraft namespace and a single result item. Callers set the ingredients and
		// register the recipe with Bukkit themselves.
		ShapedRecipe recipe = new ShapedRecipe(NamespacedKey.minecraft(key), new ItemStack(result));
		recipe.shape(shape);
		return recipe;
	}

	private static RecipeData customRecipeFor(Material result) {
		// The "Custom Recipe" ID separates recipes made by /mt copy recipe from any other recipe
		// data with the same result material.
		for (RecipeData rd : RecipeData.getALLRecipeData())
			if ("Custom Recipe".equals(rd.getRecipeID()) && rd.getResult().getType() == result)
				return rd;
		// Null lets a test assert that an aborted copy stored nothing.
		return null;
	}

	/**
	 * Bare /mt reopens whichever menu was open last, and the memory survives closing the window.
	 * After items it shows Minetorio Items; after menu it shows the hub again.
	 */
	@Test
	void bareCommandReopensTheLastMenuAndMenuOpensTheHub() {
		command(guest, "mt menu");
		assertEquals("Minetorio Menu", title(guest));
		command(guest, "mt items");
		guest.closeInventory();
		command(guest, "mt");
		assertEquals("Minetorio Items", title(guest));
		command(guest, "mt menu");
		guest.closeInventory();
		command(guest, "mt");
		assertEquals("Minetorio Menu", title(guest));
	}

	/**
	 * The help goes to chat, so an open menu is closed first. The ADMIN ONLY block and its lines
	 * appear only in the op's list.
	 */
	@Test
	void helpClosesTheMenuAndShowsAdminLinesOnlyToOps() {
		command(guest, "mt items");
		List<String> help = command(guest, "mt commands");
		assertEquals(InventoryType.CRAFTING, guest.getOpenInventory().getType());
		assertTrue(help.contains("---Command Options---") && help.contains("/mt menu || Opens the main menu."), help.toString());
		assertFalse(help.contains(" --ADMIN ONLY-- "), help.toString());
		help = command(op, "mt commands");
		assertTrue(help.contains(" --ADMIN ONLY-- ") && help.contains("/mt remove rz || Removes the first rz that your standing in."), help.toString());
	}

	@Test
	void playerSubCommandsOpenTheirMenus() {
		// Each pair is a subcommand and the window title it must open. The subcommand is passed as
		// the assertion message so a failure names it.
		String[][] menus = {{"items", "Minetorio Items"}, {"research", "Research Selector"}, {"guide", "Minetorio Guide"},
				{"sharing", "Factory Sharing"}, {"recipes", "Minetorio Recipes"}, {"map", "Pollution Map"}};
		for (String[] menu : menus) {
			command(guest, "mt " + menu[0]);
			assertEquals(menu[1], title(guest), "/mt " + menu[0]);
		}
	}

	/**
	 * For the guest, opensWindow returning false means the command left only the player's own
	 * inventory showing.
	 */
	@Test
	void configAndTablesEditorsOpenOnlyForOps() {
		command(op, "mt config");
		assertEquals("Minetorio Config", title(op));
		command(op, "mt tables");
		assertEquals("Minetorio Tables", title(op));
		assertFalse(opensWindow(guest, "mt config"));
		assertFalse(opensWindow(guest, "mt tables"));
	}

	/**
	 * The guest gets no window. In the op's bedrock menu, slot 12 leads to the item menu. A left
	 * click on slot 0 there puts a similar copy on the cursor while the menu keeps its own stack.
	 */
	@Test
	void bedrockMenuPutsACopyOnTheCursorWithALeftClick() {
		assertFalse(opensWindow(guest, "mt bedrock"));
		command(op, "mt bedrock");
		assertEquals("Minetorio Bedrock", title(op));
		assertEquals("Minetorio Items", name(op.getOpenInventory().getItem(12)));
		op.click(12, ClickType.LEFT);
		assertEquals("Bedrock Item Menu", title(op));
		ItemStack first = op.getOpenInventory().getItem(0).clone();
		op.click(0, ClickType.LEFT);
		assertTrue(first.isSimilar(op.getItemOnCursor()));
		assertTrue(first.isSimilar(op.getOpenInventory().getItem(0)));
		// The cursor is emptied so the following clicks start with nothing held.
		op.setItemOnCursor(null);
		// Clicking slot 49 and then slot 14 must end in the techcard menu.
		op.click(49, ClickType.LEFT);
		op.click(14, ClickType.LEFT);
		assertEquals("Bedrock Techcard Menu", title(op));
		op.closeInventory();
	}

	/**
	 * The trailing number is the amount and the words before it form the name, so "Iron Plate 5"
	 * gives five Iron Plates. The techcard keyword switches to tech card lookup with the same
	 * rule.
	 */
	@Test
	void giveHandsItemsAndTechCardsWithTheTrailingAmount() {
		guest.getInventory().clear();
		assertTrue(command(op, "mt give Guest Iron Plate 5").contains("Item given"));
		assertEquals(5, count(guest, MineItems.getIndustrialComponent("Iron Plate")));
		// Giving must not change the amount on the stack the item lookup returns.
		assertEquals(1, item("Iron Plate").getAmount(), "the item menu's own stack is left as it was");
		assertEquals(Arrays.asList("Tech card given"), command(op, "mt give Guest techcard Oil Technology 2"));
		assertEquals(2, count(guest, MineItems.getTechCard("Oil Technology")));
	}

	// What give refuses
	@Test
	void giveNamesWhatItCannotFindAndIgnoresNonOps() {
		// Each refusal names what could not be found: the item, the player or the tech card. The
		// last lines show that a non-op's give adds nothing to the freshly cleared inventory.
		assertTrue(command(op, "mt give Guest Nothing Here").contains("Could not find any minetorio item by the name of Nothing Here."));
		assertTrue(command(op, "mt give Nobody Iron Plate").contains("Player could not be found."));
		assertTrue(command(op, "mt give Guest techcard Nothing 2").contains("No tech card found by the name of Nothing."));
		guest.getInventory().clear();
		command(guest, "mt give Guest Iron Plate 5");
		assertEquals(0, count(guest, MineItems.getIndustrialComponent("Iron Plate")));
	}

	// From the console
	@Test
	void consoleMayGive() {
		// A console sender is not a player, so this checks give from a sender with no inventory.
		// Colour codes are stripped before the reply is matched.
		StandInConsole console = (StandInConsole) server.getConsoleSender();
		guest.getInventory().clear();
		console.messages.clear();
		server.dispatch(console, "mt give Guest Copper Plate 3");
		assertTrue(console.messages.stream().anyMatch(m -> ChatColor.stripColor(m).equals("Item given")), console.messages.toString());
		assertEquals(3, count(guest, MineItems.getIndustrialComponent("Copper Plate")));
	}

	@Test
	void deviceCountCountsPlacedDevicesForAnyPlayer() {
		// The first line is the header. The Solar Panel count is read first because devices placed
		// earlier stay in the world, so the test expects one more rather than a fixed number.
		List<String> before = command(guest, "mt device count");
		assertEquals("DEVICE : COUNT", before.get(0));
		int solar = 0;
		for (String line : before)
			if (line.startsWith("Solar Panel: "))
				solar = Integer.parseInt(line.substring(13));
		assertNotNull(placeDevice("Solar Panel", 1300, 64, 0));
		assertTrue(command(guest, "mt device count").contains("Solar Panel: " + (solar + 1)));
	}

	@Test
	void reloadConfigReadsTheDisabledWorlds() throws Exception {
		File file = new File(MineMain.getPlugin().getDataFolder(), "config.yml");
		// The shipped text is kept so the finally block can write it back and reload, even when an
		// assertion fails.
		String shipped = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		try {
			// Replacing the empty list with a one-entry YAML list disables the world named quiet.
			Files.write(file.toPath(), shipped.replace("Disabled Worlds: []", "Disabled Worlds:\n- quiet").getBytes("UTF-8"));
			assertTrue(command(op, "mt reload config").contains("Config has been reloaded from the config file."));
			guest.teleport(new Location(server.createWorld("quiet"), 0, 64, 0));
			assertFalse(opensWindow(guest, "mt menu"));
			assertEquals(Arrays.asList("Minetorio is disabled in this world!"), told(guest));
		} finally {
			Files.write(file.toPath(), shipped.getBytes("UTF-8"));
			command(op, "mt reload config");
			// Moves the guest back to the default world at 0, 0 so later tests start there.
			stand(guest, 0, 0);
		}
		// Once the file is restored and reloaded, the menu opens again.
		assertTrue(opensWindow(guest, "mt menu"));
	}

	@Test
	void unlockRecordsTheTechForTheOpOnly() {
		// The tech is typed with a hyphen in place of the space. It is recorded for the op under
		// the spaced name, and the guest's identical command records nothing.
		command(op, "mt unlock Laser-Upgrades");
		command(guest, "mt unlock Laser-Upgrades");
		assertTrue(data(op).getUnlockedTechs().contains("Laser Upgrades"));
		assertFalse(data(guest).getUnlockedTechs().contains("Laser Upgrades"));
	}

	@Test
	void wipeRemovesEveryRecipeAndDefaultRecipesBringsBackTheMissingOnes() {
		assertTrue(command(op, "mt wipe recipes").contains("All MT recipes have been wiped."));
		// Two ticks pass before the recipe count is read after the wipe.
		server.tick(2);
		assertEquals(0, RecipeData.getALLRecipeData().size());
		assertTrue(command(op, "mt default recipes").contains("Default recipes have been populated."));
		int defaults = RecipeData.getALLRecipeData().size();
		assertNotNull(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Iron Plate")));
		// A second run of default recipes must add nothing, so the count stays as it was after the
		// first run.
		command(op, "mt default recipes");
		assertEquals(defaults, RecipeData.getALLRecipeData().size());
	}

	@Test
	void resetRecipesDropsCustomRecipesAndKeepsTheDefaults() {
		RecipeData custom = new RecipeData();
		// The custom recipe is keyed by its own file name in the plugin namespace: one gold block
		// makes a bell on the Basic Assembler.
		ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), custom.getFileName()), new ItemStack(Material.BELL));
		recipe.shape("G");
		recipe.setIngredient('G', Material.GOLD_BLOCK);
		custom.setRecipe(recipe);
		custom.setCraftingDevice("Basic Assembler");
		server.tick(2);
		assertNotNull(RecipeData.getRecipeData(new ItemStack(Material.BELL)));
		assertTrue(command(op, "mt reset recipes").contains("All MT recipes have been wiped and repopulated with defaults."));
		server.tick(2);
		// After reset, the bell has no recipe while a default such as Iron Plate is still present.
		assertNull(RecipeData.getRecipeData(new ItemStack(Material.BELL)));
		assertNotNull(RecipeData.getRecipeData(MineItems.getIndustrialComponent("Iron Plate")));
	}

	@Test
	void defaultTablesBringsBackRemovedSifterEntries() {
		// A copy is taken before the live list is cleared, so equality afterwards shows the same
		// entries came back in the same order.
		ArrayList<String> sifter = new ArrayList<String>(TablesMenu.tables.get(TablesMenu.Category.SIFTER));
		assertFalse(sifter.isEmpty());
		TablesMenu.tables.get(TablesMenu.Category.SIFTER).clear();
		assertEquals(Arrays.asList("Default tables have been populated."), command(op, "mt default tables"));
		assertEquals(sifter, TablesMenu.tables.get(TablesMenu.Category.SIFTER));
	}

	@Test
	void createResourceZoneFromTheHeldItemOrANamedType() {
		// With no type word, the held item's material is the resource. "100 10" means 100 stored
		// and a zone size of 10.
		Location hand = stand(op, 1500, 1500);
		op.getInventory().setItemInMainHand(new ItemStack(Material.RAW_GOLD));
		assertTrue(command(op, "mt create rz 100 10").contains("New resource zone created"));
		ResourceZone rz = zoneAt(hand);
		assertEquals("RAW_GOLD", rz.getResourceType());
		assertEquals(100, rz.getStoredResource());
		assertEquals(10, rz.getZoneSize());

		Location oil = stand(op, 1600, 1500);
		// A liquid name in place of the held item makes a zone storing OIL as a liquid.
		command(op, "mt create rz OIL 500 8");
		assertEquals(Device.LiquidType.OIL, zoneAt(oil).getStoredLiquid());
		assertEquals(8, zoneAt(oil).getZoneSize());

		Location none = stand(op, 1700, 1500);
		// An unknown type gets no reply at all.
		assertEquals(Arrays.asList(), command(op, "mt create rz NO_SUCH_THING 5 5"));
		op.getInventory().setItemInMainHand(null);
		// An empty hand counts as air and is refused.
		assertTrue(command(op, "mt create rz 100 10").get(0).startsWith("You cannot create a resource zone for air."));
		// Neither attempt at 1700 created a zone.
		assertNull(zoneAt(none));
	}

	@Test
	void removeResourceZoneRemovesTheZoneStoodIn() {
		Location loc = stand(op, 1900, 1500);
		command(op, "mt create rz IRON_ORE 50 6");
		assertNotNull(zoneAt(loc));
		// The op now stands 3 blocks off in x and 2 in z from where the size-6 zone was made, and
		// remove still finds it.
		stand(op, 1903, 1502);
		assertTrue(command(op, "mt remove rz").contains("Resource zone has been removed"));
		assertNull(zoneAt(loc));
	}

	@Test
	void craftlGivesANamedWaterBucketForRecipes() {
		op.getInventory().clear();
		// A non-numeric amount gives no bucket.
		command(op, "mt create craftl OIL lots");
		assertEquals(-1, op.getInventory().first(Material.WATER_BUCKET));
		assertTrue(command(op, "mt create craftl OIL 250").get(0).startsWith("Liquid bucket given"));
		ItemStack bucket = op.getInventory().getItem(op.getInventory().first(Material.WATER_BUCKET));
		// The bucket's name carries the liquid and the amount, e.g. OIL and 250 become
		// LIQUID:OIL:250.
		assertEquals("LIQUID:OIL:250", name(bucket));
	}

	// One recipe
	@Test
	void copyRecipeCopiesTheOnlyMatchTrimmed() {
		// The X in the top row has no ingredient set, so the copy trims that row. The stored shape
		// is only the two S rows, and sticks become exact choices.
		ShapedRecipe ladder = shaped("test_lectern_a", Material.LECTERN, " X ", "S S", "S S");
		ladder.setIngredient('S', Material.STICK);
		Bukkit.addRecipe(ladder);
		op.getInventory().setItemInMainHand(new ItemStack(Material.LECTERN));
		assertTrue(command(op, "mt copy recipe hand Basic-Assembler").contains("Recipe has been copied over to Minetorio"));
		server.tick(1);
		RecipeData copy = customRecipeFor(Material.LECTERN);
		assertEquals("Basic Assembler", copy.getCraftingDevice());
		assertEquals(Arrays.asList("S S", "S S"), Arrays.asList(copy.getRecipe().getShape()));
		assertTrue(copy.getRecipe().getChoiceMap().get('S') instanceof RecipeChoice.ExactChoice);
	}

	// Several recipes, picked in chat
	@Test
	void copyRecipeLetsTheOpPickAmongSeveralInChat() {
		// Two loom recipes make the command list them and wait for a number in chat. 7 is off the
		// list and aborts without copying. Choice 1 then copies the two-row B recipe, and the
		// hyphen in Crafting-Table becomes a space.
		ShapedRecipe one = shaped("test_loom_a", Material.LOOM, "AA");
		one.setIngredient('A', Material.STRING);
		ShapedRecipe two = shaped("test_loom_b", Material.LOOM, "B", "B");
		two.setIngredient('B', Material.OAK_PLANKS);
		Bukkit.addRecipe(one);
		Bukkit.addRecipe(two);
		op.getInventory().setItemInMainHand(new ItemStack(Material.LOOM));
		assertTrue(command(op, "mt copy recipe hand Crafting-Table").contains("Enter the number in chat to copy that recipe."));
		op.chat("7");
		server.tick(1);
		assertTrue(toldContains(op, "You did not enter a number from the list, process aborted."));
		assertNull(customRecipeFor(Material.LOOM));
		command(op, "mt copy recipe hand Crafting-Table");
		op.chat("1");
		server.tick(2);
		assertTrue(toldContains(op, "Recipe has been copied over to Minetorio"));
		RecipeData copy = customRecipeFor(Material.LOOM);
		assertEquals("Crafting Table", copy.getCraftingDevice());
		assertEquals(Arrays.asList("B", "B"), Arrays.asList(copy.getRecipe().getShape()));
	}

	// What copy refuses
	@Test
	void copyRecipeRefusesAnUnknownDeviceAndAnItemWithoutRecipe() {
		// Furnace is outside the three accepted device types and gets only the refusal line.
		op.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_HOE));
		assertTrue(command(op, "mt copy recipe hand Basic-Assembler").contains("No recipe was found for the item your holding."));
		assertEquals(Arrays.asList("The target recipe type must be a crafting-table, basic-assembler or advanced-assembler."), command(op, "mt copy recipe hand Furnace"));
	}

	@Test
	void pollutionAdminClearsCellsAndSetsDissipation() {
		// removepoll clears the op's super chunk and its diagonal neighbour but not one three
		// chunks away along x. removeallpoll clears that one too. The dissipation value is set on
		// the super chunk the op stands in.
		Location loc = stand(op, 4800, 4800);
		SuperChunk here = SuperChunk.getSuperChunk(loc);
		SuperChunk next = SuperChunk.getSuperChunk(here.x + 1, here.z + 1, here.world);
		SuperChunk far = SuperChunk.getSuperChunk(here.x + 3, here.z, here.world);
		for (SuperChunk sc : Arrays.asList(here, next, far))
			sc.setPollution(5000);
		assertEquals(Arrays.asList("Reset pollution to zero in super chunk and nearby ones."), command(op, "mt removepoll"));
		assertEquals(0, here.getPollution());
		assertEquals(0, next.getPollution());
		assertTrue(far.getPollution() > 0);
		assertEquals(Arrays.asList("Reset pollution to zero in ALL super chunks."), command(op, "mt removeallpoll"));
		assertEquals(0, far.getPollution());
		assertEquals(Arrays.asList("Updated dissapation of super chunk.."), command(op, "mt set dissipation 7"));
		assertEquals(7, here.getDissapation());
	}

	// Nests
	@Test
	void nestAdminBuildsFindsAndKillsNests() {
		// nest puts a spawner at the op's block. next, run far away, moves the op to within one
		// block of some Biter Nest device. killnests turns the spawner block back to air.
		Location loc = stand(op, 5500, 5500);
		command(op, "mt nest");
		assertEquals(Material.SPAWNER, loc.getBlock().getType());
		stand(op, 5800, 5800);
		command(op, "mt next");
		boolean atNest = false;
		for (Device nest : Device.getDevices("Biter Nest"))
			atNest |= nest.getLocation().distance(op.getLocation()) < 1;
		assertTrue(atNest);
		command(op, "mt killnests");
		assertEquals(Material.AIR, loc.getBlock().getType());
	}

	// The oil barrel and the fake boiler window
	@Test
	void oilBarrelAndDebugBoiler() {
		// The barrel is found by material after clearing, and its lore must name PETROL once
		// colour codes are stripped.
		op.getInventory().clear();
		command(op, "mt oilbarrel");
		ItemStack barrel = op.getInventory().getItem(op.getInventory().first(Material.BARREL));
		assertEquals("Liquid Barrel", name(barrel));
		assertTrue(barrel.getItemMeta().getLore().stream().anyMatch(l -> ChatColor.stripColor(l).contains("Stored: PETROL")));
		command(op, "mt debug");
		assertEquals(InventoryType.FURNACE, op.getOpenInventory().getType());
		assertEquals("Boiler", title(op));
		// The debug window is closed so later tests start with none open.
		op.closeInventory();
	}

	@Test
	void tabCompletionSuggestsWhatTheSenderMayType() {
		// The guest sees player subcommands but not give. For the op, a prefix such as "re"
		// matches admin words too. Later arguments complete player names, item name words,
		// hyphenated tech names and resource types. The console gets only give.
		List<String> words = tab(guest, "");
		assertTrue(words.containsAll(Arrays.asList("menu", "items", "research", "guide", "recipes", "commands")));
		assertFalse(words.contains("give"));
		assertTrue(tab(op, "re").containsAll(Arrays.asList("research", "recipes", "reload", "reset", "removepoll", "remove")));
		assertEquals(Arrays.asList("Guest"), tab(op, "give", "Gu"));
		assertEquals(Arrays.asList("Plate"), tab(op, "give", "Guest", "Iron", "P"));
		assertEquals(Arrays.asList("Oil-Technology"), tab(op, "unlock", "Oil-"));
		assertTrue(tab(op, "create", "rz", "OI").contains("OIL"));
		assertEquals(Arrays.asList("give"), tab(server.getConsoleSender(), ""));
	}
}
