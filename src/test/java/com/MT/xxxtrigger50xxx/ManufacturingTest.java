package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Device.LiquidType;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crusher;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Incinerator;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Infuser;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.ItemForge;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Sifter;
import com.MT.xxxtrigger50xxx.Guide.MinetorioTables;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice.ExactChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

/**
 * The manufacturing devices of Devices/Manufactoring: each is placed as the op, gets its inputs
 * (and piped liquid) and its target chosen in its menu, and its output is checked after its
 * actions. The power system is off. Each test has its own area x = 100*n.
 */
public class ManufacturingTest extends PluginTestBase {

	/** The op opens the device and clicks its slot 22 holding the stack on the cursor. */
	private static void clickTarget(Device device, ItemStack cursor) {
		// Cleared so toldContains sees only the answer to this click.
		op.messages.clear();
		rightClick(op, device.getLocation().getBlock());
		op.setItemOnCursor(cursor);
		op.click(22, ClickType.LEFT);
		// Emptied so the stack is not left on the cursor for later clicks.
		op.setItemOnCursor(null);
	}

	// Basic Assembler: the recipe chosen in its selector is crafted from its inputs.
	@Test
	void basicAssemblerCraftsTheSelectedRecipe() {
		Device assembler = placeDevice("Basic Assembler", 100, 64, 0);
		// An empty cursor on slot 22 of the Basic Assembler opens its recipe selector.
		clickTarget(assembler, null);
		// Slot 1 is the first recipe, Copper Plate; slot 0 clears the recipe.
		op.click(1, ClickType.LEFT);
		op.closeInventory();
		assembler.getInventory().setItem(0, new ItemStack(Material.COPPER_INGOT, 2));
		seconds(6);
		// Slot 15 holds the output.
		assertTrue(assembler.getInventory().getItem(15).isSimilar(MineItems.getIndustrialComponent("Copper Plate")));
	}

	// Basic Assembler: without a recipe it shows why in its info and, having done nothing, makes
	// no pollution.
	@Test
	void basicAssemblerWithoutARecipeShowsWhyAndDoesNotPollute() {
		// Its own area, so the pollution checked below comes from this assembler alone.
		Device assembler = placeDevice("Basic Assembler", 1000, 64, 0);
		seconds(10);
		rightClick(op, assembler.getLocation().getBlock());
		assertTrue(lore(op, 4).contains("No Target Craft Found"), lore(op, 4));
		op.closeInventory();
		assertEquals(0, SuperChunk.getSuperChunk(assembler.getLocation()).getPollution());
	}

	// Advanced Assembler: a "LIQUID:WATER:100" ingredient is taken from its water tank; without the
	// water it names the missing liquid.
	@Test
	void advancedAssemblerUsesPipedLiquid() {
		RecipeData data = new RecipeData();
		// The key comes from the recipe data's file name, so it does not clash with other recipes.
		ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), new ItemStack(Material.BELL));
		recipe.shape("GW");
		recipe.setIngredient('G', Material.GOLD_INGOT);
		recipe.setIngredient('W', new ExactChoice(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:WATER:100")));
		data.setRecipe(recipe);
		data.setCraftingDevice("Advanced Assembler");
		AdvancedAssembler assembler = (AdvancedAssembler) placeDevice(new AdvancedAssembler(null), 200, 64, 0);
		// Sets the recipe directly, without the selector menu.
		assembler.recipeDataFileName = data.getFileName();
		assembler.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT));
		seconds(6);
		assertEquals("Missing Liquid - WATER", assembler.getFailReason());
		// 150 water in, 100 used by the craft, 50 left.
		assembler.addLiquid(LiquidType.WATER, 150);
		seconds(6);
		assertEquals(1, output(assembler, Material.BELL));
		// The liquid ingredient gives back no empty bucket.
		assertEquals(0, output(assembler, Material.BUCKET));
		assertEquals(50, assembler.getStoredLiquid(LiquidType.WATER));
	}

	// Crafter: the item clicked onto its target slot is crafted by the server's recipe; an item
	// without a crafting recipe is refused.
	@Test
	void crafterCraftsAServerRecipe() {
		// Registers the recipe the Crafter is to follow.
		Bukkit.addRecipe(new ShapelessRecipe(NamespacedKey.minecraft("oak_planks"), new ItemStack(Material.OAK_PLANKS, 4)).addIngredient(Material.OAK_LOG));
		Device crafter = placeDevice("Crafter", 300, 64, 0);
		// Diamond block has no registered crafting recipe on this server.
		clickTarget(crafter, new ItemStack(Material.DIAMOND_BLOCK));
		assertTrue(toldContains(op, "This item has no crafting recipe."));
		clickTarget(crafter, new ItemStack(Material.OAK_PLANKS));
		op.closeInventory();
		crafter.getInventory().setItem(0, new ItemStack(Material.OAK_LOG));
		seconds(6);
		// One log makes 4 planks, and the log is used up.
		assertEquals(4, output(crafter, Material.OAK_PLANKS));
		assertNull(crafter.getInventory().getItem(0));
	}

	// Auto Timer: every 5 seconds it powers the redstone wire next to it for one second.
	@Test
	void timerPulsesAdjacentRedstone() {
		placeDevice("Auto Timer", 400, 64, 0);
		Block wire = world.getBlockAt(401, 64, 0);
		wire.setType(Material.REDSTONE_WIRE);
		// Waits at most 140 ticks for the first pulse.
		int waited = 0;
		while (((AnaloguePowerable) wire.getBlockData()).getPower() == 0 && waited++ < 140)
			server.tick(1);
		// A pulse every 100 ticks; the first arrives after 60 to 120 ticks, depending on where the
		// timer's cycle stood at placement.
		assertTrue(waited > 60 && waited <= 120, "" + waited);
		seconds(1);
		// One second after the pulse began, the wire is unpowered again.
		assertEquals(0, ((AnaloguePowerable) wire.getBlockData()).getPower());
	}

	// Crusher: cobblestone becomes gravel; sticks wait until 8 are there.
	@Test
	void crusherCrushesByItsTable() {
		Device crusher = placeDevice(new Crusher(null), 500, 64, 0);
		// Seven sticks, one short of the eight needed, so they stay.
		crusher.getInventory().setItem(0, new ItemStack(Material.STICK, 7));
		crusher.getInventory().setItem(1, new ItemStack(Material.COBBLESTONE, 2));
		seconds(5);
		assertEquals(2, output(crusher, Material.GRAVEL));
		assertEquals(7, crusher.getInventory().getItem(0).getAmount());
	}

	// Sifter: each action sifts one dirt into one item its table rolls (clay, seeds, flint...).
	@Test
	void sifterSiftsDirt() {
		Device sifter = placeDevice(new Sifter(null), 600, 64, 0);
		sifter.getInventory().setItem(0, new ItemStack(Material.DIRT, 5));
		seconds(5);
		// Counted from the dirt used up, since the table's roll decides which item comes out.
		int sifted = 5 - sifter.getInventory().getItem(0).getAmount();
		// At least two actions in five seconds.
		assertTrue(sifted >= 2);
		// The total output amount must equal the dirt used: one item per dirt.
		assertEquals(sifted, sifter.getOutputItems().stream().mapToInt(ItemStack::getAmount).sum(), sifter.getOutputItems().toString());
	}

	// Sifter: sand and dirt both list flint, stick and bone with their own chances; sand's flint is
	// its default, so sifting sand never comes out empty.
	@Test
	void sifterSandAlwaysGivesSomething() {
		// 200 rolls, so an empty result would almost surely show.
		for (int i = 0; i < 200; i++)
			assertNotNull(MinetorioTables.siftStack(new ItemStack(Material.SAND)));
	}

	// Incinerator: an input stack is destroyed each action, polluting its cell.
	@Test
	void incineratorDestroysAndPollutes() {
		Device incinerator = placeDevice(new Incinerator(null), 700, 64, 0);
		incinerator.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 64));
		// A whole stack of 64 is gone within three seconds.
		seconds(3);
		assertTrue(incinerator.getInputItems().isEmpty());
		assertTrue(SuperChunk.getSuperChunk(incinerator.getLocation()).getPollution() >= 25);
	}

	// Infuser: concrete powder becomes concrete with 10 piped water per item; without water it waits.
	@Test
	void infuserUsesWaterPerItem() {
		Device infuser = placeDevice(new Infuser(null), 800, 64, 0);
		infuser.getInventory().setItem(0, new ItemStack(Material.RED_CONCRETE_POWDER, 3));
		seconds(3);
		assertEquals("Not Enough Water", infuser.getFailReason());
		// 15 water is enough for one item at 10 each, leaving 5.
		infuser.addLiquid(LiquidType.WATER, 15);
		seconds(5);
		assertEquals(1, output(infuser, Material.RED_CONCRETE));
		// The second item waits, because 5 water is below the 10 needed.
		assertEquals(2, infuser.getInventory().getItem(0).getAmount());
		assertEquals(5, infuser.getStoredLiquid(LiquidType.WATER));
	}

	// Item Forge: the template clicked onto slot 22 is copied into its outputs each action.
	@Test
	void itemForgeCopiesItsTemplate() {
		Device forge = placeDevice(new ItemForge(null), 900, 64, 0);
		clickTarget(forge, new ItemStack(Material.DIAMOND, 2));
		op.closeInventory();
		seconds(3);
		// Two diamonds per action, so at least 4 means at least two actions.
		assertTrue(output(forge, Material.DIAMOND) >= 4);
	}
}
