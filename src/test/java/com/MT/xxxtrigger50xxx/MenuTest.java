/*
 * Tests the plug-in's menus by acting as a player would: a command or a right click opens a menu,
 * clicks land on raw slot numbers, and assertions read back the title and each slot's name, lore,
 * material, amount and glow through helpers inherited from PluginTestBase. Most tests make a fresh
 * player with join, so menu state kept per player (the last menu, the guide category) starts
 * empty. The private helpers add ticked clicks, page-turning searches for an entry, and the
 * mapping from a player's own inventory slot to the raw slot under an open menu. The shared op and
 * guest players are used where no such state matters.
 */
package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerRecipeBookClickEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * Group C of the job list: the menus, opened by command or click as a player does.
 */
public class MenuTest extends PluginTestBase {

	/** A new player, so the menus remember nothing for them yet. */
	private static StandInPlayer join(String name, boolean isOp) {
		StandInPlayer player = server.addPlayer(name, isOp);
		server.tick(1);
		return player;
	}

	/** Clicks as the player does, a tick apart. */
	private static void click(StandInPlayer player, int slot, ClickType type) {
		// Used where the test also ticks between clicks, as in the recipe editor test, so a click
		// whose effect lands a tick later has happened before the next click reads the menu.
		player.click(slot, type);
		server.tick(1);
	}

	/** The first slot of the open menu showing that name, turning the pages forward with the arrow at rightArrow. */
	private static int find(StandInPlayer player, String name, int rightArrow) {
		// Scans every slot of the top inventory on up to 20 pages, clicking the arrow between
		// pages. An entry on the third page is found after two arrow clicks and its slot on that
		// page is returned. If no page shows the name, the answer is -1.
		for (int page = 0; page < 20; page++) {
			for (int i = 0; i < player.getOpenInventory().getTopInventory().getSize(); i++)
				if (name.equals(name(player, i)))
					return i;
			player.click(rightArrow, ClickType.LEFT);
		}
		return -1;
	}

	/** Like find, by material. */
	private static int findType(StandInPlayer player, Material type, int rightArrow) {
		// Only slots 0 to 44 are searched, the first five rows of the menu, so the control row 45
		// to 53 with its arrows and buttons is never matched. Empty slots are skipped by the null
		// check.
		for (int page = 0; page < 20; page++) {
			for (int i = 0; i < 45; i++)
				if (at(player, i) != null && at(player, i).getType() == type)
					return i;
			player.click(rightArrow, ClickType.LEFT);
		}
		return -1;
	}

	/**
	 * The menus mark a selected or highlighted button by giving it an enchantment. The slot must
	 * hold an item, since at() is dereferenced directly.
	 */
	private static boolean glows(StandInPlayer player, int slot) {
		return !at(player, slot).getEnchantments().isEmpty();
	}

	/** The raw slot of a main inventory slot (9 to 35, or the hotbar 0 to 8 as 36 to 44) below the open menu. */
	private static int own(StandInPlayer player, int inventorySlot) {
		// Raw slots of the player's inventory follow the top inventory. Under a 54-slot menu, main
		// slot 9 is raw slot 54 and hotbar slot 0, passed as 36, is 54 + 36 - 9 = 81.
		return player.getOpenInventory().getTopInventory().getSize() + inventorySlot - 9;
	}

	//======================================================================================//
	// Main menu
	//======================================================================================//

	@Test
	void mainMenuHubOffersTheSubMenusAndOpMenusOnlyToOps() {
		// A non-op sees the six sub-menu buttons at fixed slots and no Tables button anywhere in
		// the first five rows.
		command(guest, "mt menu");
		assertEquals("Minetorio Menu", title(guest));
		assertEquals(List.of("Guide", "Items", "Recipes", "Research", "Factory Sharing", "Pollution Map"),
				List.of(name(guest, 11), name(guest, 13), name(guest, 15), name(guest, 20), name(guest, 22), name(guest, 24)));
		assertFalse(names(guest, 0, 44).contains("Tables"));

		// The op's menu adds Tables at 30, and slot 32 opens the config editor.
		command(op, "mt menu");
		assertEquals("Tables", name(op, 30));
		op.click(32, ClickType.LEFT);
		assertEquals("Minetorio Config", title(op));
	}

	@Test
	void mainMenuButtonsOpenSubMenusAndBareCommandReopensTheLastOne() {
		// A bare "mt" reopens whichever menu the player last had open: first Items, then the main
		// menu after slot 49 goes back.
		StandInPlayer p = join("Cara", false);
		command(p, "mt menu");
		p.click(13, ClickType.LEFT);
		assertEquals("Minetorio Items", title(p));
		command(p, "mt");
		assertEquals("Minetorio Items", title(p));

		p.click(49, ClickType.LEFT);
		assertEquals("Minetorio Menu", title(p));
		command(p, "mt");
		assertEquals("Minetorio Menu", title(p));
	}

	//======================================================================================//
	// Guide
	//======================================================================================//

	@Test
	void guideShowsCategoriesAndTheFreeGettingStartedEntries() {
		// With no category chosen yet, Getting Started is shown and glows, and its six entries
		// fill the list from slot 18 in order, so slot 21 holds the fourth entry, Power
		// Alternatives.
		StandInPlayer p = join("Gus", false);
		command(p, "mt guide");
		assertEquals("Minetorio Guide", title(p));
		assertEquals(List.of("Getting Started", "Basic Concepts", "Advanced Mechanics", "Factory Examples"),
				List.of(name(p, 1), name(p, 3), name(p, 5), name(p, 7)));
		assertEquals(Material.PAPER, at(p, 1).getType());
		assertTrue(glows(p, 1));
		List<String> entries = names(p, 18, 44);
		assertEquals(List.of("First Steps", "Second Step", "First Automation", "Power Alternatives", "Power Pylons", "Wire Tool"), entries);
		assertTrue(lore(p, 21).contains("You could invest into solar powert."));
	}

	@Test
	void guideEntryClickTogglesItsReadMark() {
		// The first click stores the entry as checked off in the player's data and swaps its icon
		// for a head; the second click undoes both.
		StandInPlayer p = join("Rita", false);
		command(p, "mt guide");
		p.click(18, ClickType.LEFT);
		assertEquals(Material.PLAYER_HEAD, at(p, 18).getType());
		assertEquals("First Steps", name(p, 18));
		assertTrue(data(p).isCheckedOff("First Steps"));

		p.click(18, ClickType.LEFT);
		assertEquals(Material.STONE_PICKAXE, at(p, 18).getType());
		assertFalse(data(p).isCheckedOff("First Steps"));
	}

	@Test
	void guideRemembersTheCategoryAndTheLastExampleFactory() {
		// Choosing Basic Concepts moves the glow from slot 1 to slot 3, and the choice survives
		// reopening with the command.
		StandInPlayer p = join("Cato", false);
		command(p, "mt guide");
		p.click(3, ClickType.LEFT);
		assertTrue(glows(p, 3));
		assertFalse(glows(p, 1));
		assertNotEquals("First Steps", name(p, 18));
		command(p, "mt guide");
		assertTrue(glows(p, 3));

		// Slot 19 is the second example, Auto Smelting, and its page is what the guide command
		// reopens afterwards.
		p.click(7, ClickType.LEFT);
		assertEquals(List.of("Chest Sorting", "Auto Smelting"), names(p, 18, 44));
		p.click(19, ClickType.LEFT);
		assertEquals("Example: Auto Smelting", title(p));
		command(p, "mt guide");
		assertEquals("Example: Auto Smelting", title(p));
	}

	//======================================================================================//
	// Item menu
	//======================================================================================//

	@Test
	void itemMenuCategoryButtonFiltersAndSecondClickShowsAll() {
		// The seven category buttons sit at slots 1 to 7 of the item menu.
		StandInPlayer p = join("Ivy", false);
		command(p, "mt items");
		assertEquals("Minetorio Items", title(p));
		assertEquals(List.of("Power Items", "Manufactoring", "Logistics", "Automation", "Defense", "Tools & Weapons", "Components"), names(p, 1, 7));

		// A click on an unselected category filters the list to that category and makes its button
		// glow; clicking it again drops the filter, so items from other categories such as Mover
		// are listed again.
		p.click(1, ClickType.LEFT);
		assertTrue(glows(p, 1));
		assertEquals(List.of("Battery", "Power Pylon", "Combustion Generator", "Solar Panel"), names(p, 18, 44));

		p.click(1, ClickType.LEFT);
		assertFalse(glows(p, 1));
		assertTrue(names(p, 18, 44).contains("Mover"));
	}

	@Test
	void itemMenuHidesItemsWithoutACraftingStationFromPlayers() {
		// Without MT.ALLITEMS the Manufactoring category lists only the Crafter. The menu is
		// reopened after the permission is added, so the Basic Assembler shows on the next
		// listing.
		StandInPlayer p = join("Hal", false);
		command(p, "mt items");
		p.click(2, ClickType.LEFT);
		assertEquals(List.of("Crafter"), names(p, 18, 44));

		p.permissions.add("MT.ALLITEMS");
		command(p, "mt items");
		assertEquals(List.of("Crafter", "Basic Assembler"), names(p, 18, 44));
	}

	@Test
	void itemMenuLeftClickOpensTheRecipeViewerOnThatItem() {
		// Slot 21 is the fourth Power Items entry, the Solar Panel, which the recipe viewer then
		// shows at its result slot 14; slot 53 returns to the item menu.
		StandInPlayer p = join("Lee", false);
		command(p, "mt items");
		p.click(1, ClickType.LEFT);
		p.click(21, ClickType.LEFT);
		assertEquals("Minetorio Recipes", title(p));
		assertEquals("Solar Panel", name(p, 14));

		p.click(53, ClickType.LEFT);
		assertEquals("Minetorio Items", title(p));
	}

	@Test
	void itemMenuLetsCreativePlayersTakeAndDeleteItems() {
		// In creative each right click adds one to the cursor, so two clicks give 2, and a middle
		// click gives a full stack. Shift-right puts one into the inventory, landing in hotbar
		// slot 0. Shift-left on that slot, raw own(p, 36), deletes it; the assertion accepts an
		// empty slot or a zero amount.
		StandInPlayer p = join("Cole", false);
		p.setGameMode(GameMode.CREATIVE);
		command(p, "mt items");
		p.click(1, ClickType.LEFT);
		p.click(19, ClickType.RIGHT);
		p.click(19, ClickType.RIGHT);
		assertEquals("Power Pylon", name(p.getItemOnCursor()));
		assertEquals(2, p.getItemOnCursor().getAmount());
		p.click(19, ClickType.MIDDLE);
		assertEquals(p.getItemOnCursor().getMaxStackSize(), p.getItemOnCursor().getAmount());
		p.setItemOnCursor(null);

		p.click(19, ClickType.SHIFT_RIGHT);
		ItemStack taken = p.getInventory().getItem(0);
		assertEquals("Power Pylon", name(taken));
		p.click(own(p, 36), ClickType.SHIFT_LEFT);
		assertTrue(p.getInventory().getItem(0) == null || p.getInventory().getItem(0).getAmount() == 0);
	}

	@Test
	void itemMenuGivesPlayersInSurvivalNothing() {
		// In survival neither click gives anything, to the cursor or to the inventory.
		StandInPlayer p = join("Sam", false);
		command(p, "mt items");
		p.click(18, ClickType.RIGHT);
		p.click(18, ClickType.SHIFT_RIGHT);
		assertEquals(Material.AIR, p.getItemOnCursor().getType());
		assertTrue(p.getInventory().isEmpty());
	}

	//======================================================================================//
	// Recipe viewer and editor
	//======================================================================================//

	@Test
	void recipeViewerSelectingAResultShowsItsIngredients() {
		// After a result is chosen at slot 14, the shape's grid is laid out from slot 10 with 9
		// slots per row. Row 1, column 2 of the shape is shown at 10 + 9 + 2 = 21.
		StandInPlayer p = join("Rex", false);
		command(p, "mt recipes");
		assertEquals("Minetorio Recipes", title(p));
		assertEquals("Filters", name(p, 49));
		p.click(14, ClickType.LEFT);
		ShapedRecipe recipe = RecipeData.getRecipeData(at(p, 14)).getRecipe();
		String[] shape = recipe.getShape();
		for (int row = 0; row < shape.length; row++)
			for (int col = 0; col < shape[row].length(); col++)
				assertEquals(recipe.getIngredientMap().get(shape[row].charAt(col)), at(p, 10 + row * 9 + col));
	}

	@Test
	void recipeFilterCyclesStationsAndTogglesLockedRecipes() {
		// The filter button shows the chosen station. From the barrier, meaning every station,
		// left clicks go to the crafting table, then the loom, and after two more back to the
		// barrier, so the cycle has four states.
		StandInPlayer p = join("Fay", false);
		command(p, "mt recipes");
		assertEquals(Material.BARRIER, at(p, 49).getType());
		p.click(49, ClickType.LEFT);
		assertEquals(Material.CRAFTING_TABLE, at(p, 49).getType());
		// The result grid covers slots 14 to 16, 23 to 25 and 32 to 34. While the crafting-table
		// filter is on, every filled one must belong to the Crafting Table.
		for (int slot : new int[] {14, 15, 16, 23, 24, 25, 32, 33, 34})
			if (at(p, slot) != null)
				assertEquals("Crafting Table", RecipeData.getRecipeData(at(p, slot)).getCraftingDevice());
		p.click(49, ClickType.LEFT);
		assertEquals(Material.LOOM, at(p, 49).getType());
		p.click(49, ClickType.LEFT);
		p.click(49, ClickType.LEFT);
		assertEquals(Material.BARRIER, at(p, 49).getType());

		// Right clicks on the same button toggle whether locked recipes are shown, and the state
		// is read from its lore.
		assertTrue(lore(p, 49).contains("Hiding Locked Recipes"));
		p.click(49, ClickType.RIGHT);
		assertTrue(lore(p, 49).contains("Showing Locked Recipes"));
	}

	@Test
	void opAddsANewCraftAndSavesItsRecipe() {
		// An op dropping an item on the result slot adds a new recipe for it at the end of the
		// list. findType then turns pages with the arrow at 50 to find it and opens it for
		// editing.
		StandInPlayer p = join("Olga", true);
		ItemStack gem = new ItemStack(Material.EMERALD_BLOCK);
		command(p, "mt recipes");
		p.setItemOnCursor(gem);
		click(p, 14, ClickType.LEFT);
		assertTrue(toldContains(p, "Added to the end of the recipe list."));
		p.setItemOnCursor(null);

		click(p, findType(p, Material.EMERALD_BLOCK, 50), ClickType.LEFT);
		// A new recipe has no station, and saving at slot 2 is refused until slot 38 is clicked to
		// set one.
		assertEquals("Crafted At: Nowhere", name(p, 38));
		click(p, 2, ClickType.LEFT);
		assertTrue(toldContains(p, "Can't set the recipe to 'No Station'"));

		click(p, 38, ClickType.LEFT);
		assertEquals("Crafted At: Crafting Table", name(p, 38));
		// With an emerald on the cursor, slot 10 is clicked twice; the saved recipe ends up with
		// exactly one ingredient, an emerald, at the Crafting Table.
		p.setItemOnCursor(new ItemStack(Material.EMERALD));
		click(p, 10, ClickType.LEFT);
		click(p, 10, ClickType.LEFT);
		click(p, 2, ClickType.LEFT);
		assertTrue(toldContains(p, "Recipe saved!"));
		RecipeData data = RecipeData.getRecipeData(gem);
		assertEquals("Crafting Table", data.getCraftingDevice());
		assertEquals(List.of(new ItemStack(Material.EMERALD)), new ArrayList<>(data.getRecipe().getIngredientMap().values()));
	}

	@Test
	void playersCannotEditOrDeleteARecipe() {
		// A non-op clicking the ingredient grid keeps the dirt on the cursor and it is never
		// placed at slot 11. A right click on slot 38 leaves the chosen recipe in the full recipe
		// list.
		StandInPlayer p = join("Pia", false);
		command(p, "mt recipes");
		p.click(14, ClickType.LEFT);
		RecipeData selected = RecipeData.getRecipeData(at(p, 14));
		p.setItemOnCursor(new ItemStack(Material.DIRT));
		p.click(11, ClickType.LEFT);
		p.click(11, ClickType.LEFT);
		assertEquals(Material.DIRT, p.getItemOnCursor().getType());
		assertNotEquals(Material.DIRT, at(p, 11) == null ? null : at(p, 11).getType());

		p.setItemOnCursor(null);
		p.click(38, ClickType.RIGHT);
		assertTrue(RecipeData.getALLRecipeData().contains(selected));
	}

	//======================================================================================//
	// Research selector
	//======================================================================================//

	@Test
	void researchSelectorShowsEveryTechUnlockedInTheFreeBuild() {
		// In the free build the first tech is already unlocked, shown green with a check mark, and
		// clicking it starts no research.
		StandInPlayer p = join("Ada", false);
		command(p, "mt research");
		assertEquals("Research Selector", title(p));
		assertEquals(Material.GREEN_CONCRETE, at(p, 0).getType());
		assertTrue(lore(p, 0).contains("✔ Unlocked"));
		p.click(0, ClickType.LEFT);
		assertNull(data(p).getCurrentResearch());

		p.click(49, ClickType.LEFT);
		assertEquals("Minetorio Menu", title(p));
	}

	@Test
	void opShiftClickOnATechGivesItsTechCard() {
		// The card given matches the tech named in slot 3. A non-op's identical shift click leaves
		// the inventory empty.
		StandInPlayer p = join("Tom", true);
		command(p, "mt research");
		String tech = name(p, 3);
		p.click(3, ClickType.SHIFT_LEFT);
		assertTrue(toldContains(p, "Given tech card"));
		assertTrue(p.getInventory().containsAtLeast(MineItems.getTechCard(tech), 1));

		StandInPlayer q = join("Ned", false);
		command(q, "mt research");
		q.click(3, ClickType.SHIFT_LEFT);
		assertTrue(q.getInventory().isEmpty());
	}

	//======================================================================================//
	// Assembler recipe selector
	//======================================================================================//

	// The free build offers only its four recipes.
	@Test
	void assemblerRecipeSelectorSetsAndClearsTheTarget() {
		// The tick after placing lets the new device exist before it is right-clicked; slot 22 of
		// its window opens the selector, whose first entry clears the target.
		Block block = place(op, item("Basic Assembler"), 600, 64, 0);
		server.tick(1);
		rightClick(op, block);
		op.click(22, ClickType.LEFT);
		assertEquals("Recipe Selector", title(op));
		assertEquals(List.of("Clear Recipe", "Copper Plate", "Copper Cable", "Electronic Circuit", "Iron Plate"), names(op, 0, 44));

		// Choosing a recipe returns to the device's own inventory, not a copy, and slot 22 then
		// shows the chosen recipe; the clear entry leaves a barrier there.
		op.click(1, ClickType.LEFT);
		assertSame(Device.getDevice(block.getLocation()).getInventory(), op.getOpenInventory().getTopInventory());
		rightClick(op, block);
		assertEquals("Copper Plate", name(op, 22));

		op.click(22, ClickType.LEFT);
		op.click(0, ClickType.LEFT);
		rightClick(op, block);
		assertEquals(Material.BARRIER, at(op, 22).getType());
		op.closeInventory();
	}

	//======================================================================================//
	// Factory sharing
	//======================================================================================//

	@Test
	void sharingAuthorizesTheTypedNameAndRemovesAClickedHead() {
		// Before sharing, the non-owner's right click on the owner's Crafter is refused with a
		// message.
		StandInPlayer owner = join("Dana", true);
		Block block = place(owner, item("Crafter"), 700, 64, 0);
		guest.messages.clear();
		rightClick(guest, block);
		assertTrue(toldContains(guest, "You do not have permission to interact with this."));

		command(owner, "mt sharing");
		assertEquals("Factory Sharing", title(owner));
		// Slot 46 closes the sharing menu and asks for a name in chat; the typed name is handled a
		// tick later, and the guest can then open the Crafter.
		owner.click(46, ClickType.LEFT);
		assertNotEquals("Factory Sharing", title(owner));
		assertTrue(toldContains(owner, "Type player name, exact match required! Case sensitive."));
		owner.chat("Guest");
		server.tick(1);
		assertTrue(toldContains(owner, "Guest is now authorized to use your factory."));
		server.tick(10);
		rightClick(guest, block);
		assertEquals("Crafter", title(guest));
		guest.closeInventory();

		// Authorized players are listed as heads from slot 0; clicking one removes them and
		// empties the slot.
		command(owner, "mt sharing");
		assertEquals("Guest", name(owner, 0));
		owner.click(0, ClickType.LEFT);
		assertTrue(toldContains(owner, "Guest is no longer authorized to use your factory."));
		assertNull(at(owner, 0));
	}

	@Test
	void sharingRefusesANameThatIsNotAnExactMatch() {
		// The player is named Guest, so the lower-case "guest" is not found and nothing is added
		// to the shared users.
		StandInPlayer owner = join("Eve", false);
		command(owner, "mt sharing");
		owner.click(46, ClickType.LEFT);
		owner.chat("guest");
		server.tick(1);
		assertTrue(toldContains(owner, "Player could not be found."));
		assertTrue(data(owner).getSharedUsers().isEmpty());
	}

	//======================================================================================//
	// Pollution map
	//======================================================================================//

	@Test
	void pollutionMapColoursTheSuperChunksAroundThePlayer() {
		// Super chunks are 48 blocks wide, so x = 100 * 48 + 5 puts the player in super chunk 100,
		// 0, shown glowing at the centre slot 22. Each slot to the right is one super chunk
		// further east, so 23 to 26 are 101 to 104, and slot 13, a row up, is 100, -1. The colours
		// follow pollution: 0 green, 50 lime, 150 yellow, 600 orange and 1500 red.
		StandInPlayer p = join("Max", false);
		p.teleport(new Location(world, 100 * 48 + 5, 64, 5));
		SuperChunk.getSuperChunk(101, 0, "world").setPollution(50);
		SuperChunk.getSuperChunk(102, 0, "world").setPollution(150);
		SuperChunk.getSuperChunk(103, 0, "world").setPollution(600);
		SuperChunk.getSuperChunk(104, 0, "world").setPollution(1500);
		SuperChunk.getSuperChunk(100, -1, "world").setPollution(150);
		command(p, "mt map");
		assertEquals("Pollution Map", title(p));
		assertEquals(Material.GREEN_CONCRETE, at(p, 22).getType());
		assertTrue(glows(p, 22));
		assertEquals(List.of(Material.LIME_CONCRETE, Material.YELLOW_CONCRETE, Material.ORANGE_CONCRETE, Material.RED_CONCRETE),
				List.of(at(p, 23).getType(), at(p, 24).getType(), at(p, 25).getType(), at(p, 26).getType()));
		assertEquals(Material.YELLOW_CONCRETE, at(p, 13).getType());
		assertTrue(lore(p, 13).contains("Pollution: 150"));
	}

	@Test
	void pollutionMapShowsNestsAndTogglesDissipationAmounts() {
		// The player stands in super chunk 110, so slot 23 shows 111 and slot 24 shows 112. Super
		// chunk 112 has two nests, shown as a nether wart block whose amount is the nest count. A
		// lifespan pollution of one million shows as 100% evolution.
		StandInPlayer p = join("Kim", false);
		p.teleport(new Location(world, 110 * 48 + 5, 64, 5));
		SuperChunk sc = SuperChunk.getSuperChunk(111, 0, "world");
		sc.setDissapation(5);
		sc.setLifeSpanPollution(1000000);
		SuperChunk nests = SuperChunk.getSuperChunk(112, 0, "world");
		nests.spawnNest(new Location(world, 112 * 48 + 5, 64, 5));
		nests.spawnNest(new Location(world, 112 * 48 + 40, 64, 40));
		command(p, "mt map");
		assertEquals(Material.NETHER_WART_BLOCK, at(p, 24).getType());
		assertEquals(2, at(p, 24).getAmount());
		assertTrue(lore(p, 23).contains("Biter Evolution: 100%"));

		// Stacks start at amount 1. Button 48 switches the amount to show dissipation, 5 for super
		// chunk 111, and a second click switches it back.
		assertEquals(1, at(p, 23).getAmount());
		p.click(48, ClickType.LEFT);
		assertEquals(5, at(p, 23).getAmount());
		p.click(48, ClickType.LEFT);
		assertEquals(1, at(p, 23).getAmount());
	}

	//======================================================================================//
	// Tables editor
	//======================================================================================//

	@Test
	void tablesMenuOpensOnSifterAndAddsAndRemovesAnEntry() {
		// The tables editor opens on the SIFTER tab, tabs 3 to 5, and slot 18 is the add button
		// whose lore gives the entry format.
		StandInPlayer p = join("Tess", true);
		command(p, "mt tables");
		assertEquals("Minetorio Tables", title(p));
		assertEquals(List.of("SIFTER", "CRUSHER", "RESOURCE_ZONE"), names(p, 3, 5));
		assertTrue(glows(p, 3));
		assertTrue(lore(p, 18).contains("Default: true/false"));

		// After the add button, a click on an inventory slot adds that item to the table, and the
		// item stays in the player's inventory.
		ItemStack gem = new ItemStack(Material.AMETHYST_SHARD);
		p.getInventory().setItem(9, gem);
		p.click(18, ClickType.LEFT);
		assertTrue(toldContains(p, "Select the item from your inventory now!"));
		p.click(own(p, 9), ClickType.LEFT);
		assertTrue(toldContains(p, "Item has been added to the SIFTER table!"));
		assertEquals(gem, p.getInventory().getItem(9));
		// The entry is found with the arrow at 51 and sits after the add button. A left click on
		// it gives a copy, so the inventory holds two shards, and a shift-right click removes it
		// from the table.
		int slot = findType(p, Material.AMETHYST_SHARD, 51);
		assertTrue(slot >= 19);

		p.click(slot, ClickType.LEFT);
		assertTrue(p.getInventory().contains(Material.AMETHYST_SHARD, 2));
		p.click(slot, ClickType.SHIFT_RIGHT);
		assertEquals(-1, findType(p, Material.AMETHYST_SHARD, 51));

		// After tab 4 is chosen, the same add steps write to the CRUSHER table instead.
		p.click(4, ClickType.LEFT);
		p.click(18, ClickType.LEFT);
		p.click(own(p, 9), ClickType.LEFT);
		assertTrue(toldContains(p, "Item has been added to the CRUSHER table!"));
	}

	//======================================================================================//
	// Config editor
	//======================================================================================//

	@Test
	void configEditorSetsATypedValueAndReloads() {
		// Boolean options show lime for true and red for false. After the chat answer the option
		// is saved, the plug-in's field changes and the same slot is redrawn red.
		StandInPlayer p = join("Cy", true);
		command(p, "mt config");
		int slot = find(p, "Use Cloud Coverage", 51);
		assertEquals(Material.LIME_CONCRETE, at(p, slot).getType());
		p.click(slot, ClickType.LEFT);
		assertTrue(toldContains(p, "Enter the new value for Use Cloud Coverage (true or false) in chat."));
		p.chat("false");
		server.tick(1);
		assertTrue(toldContains(p, "Use Cloud Coverage is now false."));
		assertFalse(MineMain.useCloudCoverage);
		assertEquals(Material.RED_CONCRETE, at(p, slot).getType());
	}

	@Test
	void configEditorKeepsTheValueWhenTheTypedTextDoesNotFit() {
		// A value that is not a whole number is refused with a message and the slot's lore stays
		// as it was.
		StandInPlayer p = join("Bo", true);
		command(p, "mt config");
		int slot = find(p, "Auto Butcher Amount", 51);
		String before = lore(p, slot);
		p.click(slot, ClickType.LEFT);
		p.chat("lots");
		server.tick(1);
		assertTrue(toldContains(p, "That is not a whole number, Auto Butcher Amount was not changed."));
		assertEquals(before, lore(p, slot));
	}

	//======================================================================================//
	// Device UIs
	//======================================================================================//

	@Test
	void deviceUiOpensWithOnlyItsInputAndOutputSlotsClickable() {
		// Slot 3 holds a filler pane; the click there is cancelled and the pane remains, while
		// input slot 0 takes the cursor's planks.
		Block block = place(op, item("Crafter"), 1100, 64, 0);
		rightClick(op, block);
		assertEquals(ChatColor.GOLD + "" + ChatColor.BOLD + "Crafter", op.getOpenInventory().getTitle());
		ItemStack pane = at(op, 3);
		op.setItemOnCursor(new ItemStack(Material.OAK_PLANKS, 4));
		assertTrue(op.click(3, ClickType.LEFT).isCancelled());
		assertEquals(pane, at(op, 3));
		op.click(0, ClickType.LEFT);
		assertEquals(new ItemStack(Material.OAK_PLANKS, 4), at(op, 0));
		op.closeInventory();
	}

	@Test
	void combustionGeneratorFurnaceKeepsItsSmeltingSlotEmpty() {
		Block block = place(op, item("Combustion Generator"), 1200, 64, 0);
		// The generator lets the game open its furnace, as a right click does.
		FurnaceInventory furnace = ((Furnace) block.getState()).getInventory();
		op.openInventory(furnace);
		op.setItemOnCursor(new ItemStack(Material.COAL, 4));
		// Furnace slot 0 is the smelting slot, which refuses coal, while slot 1, the fuel slot,
		// accepts it.
		assertTrue(op.click(0, ClickType.LEFT).isCancelled());
		assertFalse(op.click(1, ClickType.LEFT).isCancelled());

		// Even with an item already in the smelting slot, a recipe-book click, which could fill
		// it, leaves it empty afterwards.
		furnace.setSmelting(new ItemStack(Material.COBBLESTONE));
		Bukkit.getPluginManager().callEvent(new PlayerRecipeBookClickEvent(op, NamespacedKey.minecraft("stone"), false));
		assertNull(furnace.getSmelting());
		op.closeInventory();
	}
}
