/*
 * Auto-crafts a chosen item using the server's crafting-table recipes. Clicking slot 22 checks the
 * cursor item (it must have a shaped or shapeless recipe and pass the tech check) and stores it as
 * a string. getTarget rebuilds the stack lazily, and cachedRecipes holds its recipes until the
 * target changes. Each action checks power, the custom-item setting, the placer's autocraft
 * permissions and output space, then crafts with the first recipe whose totalled ingredients are
 * all in the inputs. lastIngredients and lastStored keep the last attempt's tallies for the UI.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Automatically crafts one crafting table recipe (vanilla or this plugin's "Crafting Table"
 * recipes, which are registered with the server). The target is set by clicking slot 22 with
 * the item on the cursor.
 */
public class Crafter2 extends Device {

	private static final long serialVersionUID = 7571974070728037045L;

	/**
	 * Serialized form of the target; it is the only target state saved with the device.
	 */
	private String targetString = null;

	/**
	 * These transient caches come back null after load; getTarget and action rebuild them, and
	 * updateUI recreates the tallies.
	 */
	private transient ItemStack cachedTarget = null;
	private transient ArrayList<Recipe> cachedRecipes = null;
	private transient HashMap<ItemStack, Integer> lastIngredients = new HashMap<>();
	private transient HashMap<ItemStack, Integer> lastStored = new HashMap<>();

	public Crafter2(Location loc) {
		super(loc);

		setMaterial("CRAFTING_TABLE");

		deviceName = "Crafter";

		setActionTimer(5);
		setGridRange(0);
		setUseUI(true);
		setIdlePower(1);
		setActionPower(5);
		setPollutionGen(5);

		useCrafterSlots();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add(MineItems.descColor + "- Crafts the target item with crafting table recipes.");
		lore.add(MineItems.descColor + "- Click the target slot with an item to select it.");
		lore.add(MineItems.descColor + "- Uses resources from in its input slots to craft.");
		lore.add(MineItems.descColor + "- Outputs crafted item into output slots.");
		return lore;
	}

	@Override
	public void updateUI() {
		// The tally maps are transient and may be null after load, so they are recreated before
		// crafterLore reads them.
		if (lastIngredients == null) lastIngredients = new HashMap<>();
		if (lastStored == null) lastStored = new HashMap<>();
		updateCrafterUI(getTarget(), Material.CRAFTING_TABLE, crafterLore(this, getTarget(), lastIngredients, lastStored),
				ChatColor.GOLD + "Click With Item: " + ChatColor.WHITE + "Set Target",
				ChatColor.GOLD + "Click Empty Handed: " + ChatColor.WHITE + "Clear Target");
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdateAssembler(nearbyPlayer, getTarget());
	}

	private ItemStack getTarget() {
		// Built from targetString once and reused until onUIClick clears the cache.
		if (cachedTarget == null && targetString != null) {
			cachedTarget = TUItems.createStackFromString(targetString);
		}
		return cachedTarget;
	}

	/**
	 * Shaped and shapeless server recipes whose result is similar to the target.
	 */
	private ArrayList<Recipe> getCraftingRecipes(ItemStack target) {
		ArrayList<Recipe> recipes = new ArrayList<>();
		// getRecipesFor can include other kinds of recipe, so only shaped and shapeless ones are
		// kept whose result is similar to the target, item meta included.
		for (Recipe recipe : Bukkit.getRecipesFor(target)) {
			if ((recipe instanceof ShapedRecipe || recipe instanceof ShapelessRecipe) && recipe.getResult().isSimilar(target)) {
				recipes.add(recipe);
			}
		}
		return recipes;
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		if (event.getSlot() != 22) return;
		Player player = (Player) event.getWhoClicked();
		ItemStack cursor = event.getCursor();

		// An empty cursor clears the target; it skips the recipe and tech checks but still resets
		// the caches below.
		if (!TUItems.isValid(cursor)) {
			targetString = null;
		} else {
			ItemStack target = cursor.clone();
			// The target is stored with amount 1, so the size of the cursor's stack does not
			// matter.
			target.setAmount(1);
			// A rejected item returns before anything changes, so the previous target stays
			// selected.
			if (getCraftingRecipes(target).isEmpty()) {
				MineUtil.sendWarning(player, "This item has no crafting recipe.");
				return;
			}
			// The same tech rule as crafting by hand.
			if (MineMain.useTechnology && TUMaths.hasName(target)) {
				// Only named items are looked up, by their colour-stripped display name; a null
				// result means no tech is needed.
				String neededTech = TechTree.getNeededTech(ChatColor.stripColor(target.getItemMeta().getDisplayName()));
				PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
				// A clicker with no player data is refused in the same way as one missing the
				// tech.
				if (neededTech != null && (pd == null || !pd.hasTech(neededTech))) {
					MineUtil.sendWarning(player, "You need " + neededTech + " in order to craft this!");
					return;
				}
			}
			targetString = TUItems.createStackString(target);
		}
		// Clearing the caches makes the next getTarget and action rebuild from the new
		// targetString, and it empties the shown tallies.
		cachedTarget = null;
		cachedRecipes = null;
		lastIngredients = new HashMap<>();
		lastStored = new HashMap<>();
		iconCleanup();
		updateUI();
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
	}

	@Override
	public void action() {
		if (!hasActionPower()) {
			return;
		}

		ItemStack target = getTarget();
		if (target == null) {
			setFailReason("No Target Craft Found");
			return;
		}

		// With this setting on, a target that carries a display name or an item name is refused,
		// even if it was selected before the setting changed.
		if (MineMain.autocrafterDisableCustomCrafts && target.hasItemMeta()
				&& (target.getItemMeta().hasDisplayName() || target.getItemMeta().hasItemName())) {
			setFailReason("Custom items cannot be autocrafted");
			return;
		}

		// Every permission listed in "Device Autocrafting Permissions" is needed by the
		// placer for the crafter to work.
		PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
		// The check uses the placer's data, not the clicker's. With no placer data the first
		// listed permission fails, while an empty list lets every crafter pass.
		for (String permission : MineMain.autoCrafterPermissions) {
			if (pd == null || !pd.hasAutoCraftPermission(permission)) {
				setFailReason("Missing Permission - " + MineUtil.getPermissionMask(permission));
				return;
			}
		}

		if (getOutputSlot() == -1) {
			setFailReason("No output space");
			return;
		}

		// Built once per target and reused on each action; onUIClick resets it.
		if (cachedRecipes == null) cachedRecipes = getCraftingRecipes(target);

		HashMap<ItemStack, Integer> stored = getTotaledStacks(getInputItemsAsClones());
		lastStored = stored;

		// This remains the reason only when the recipe list is empty, because any recipe tried
		// changes it to missing ingredients.
		setFailReason("No Recipe Available");
		Recipe chosen = null;
		ArrayList<ItemStack> ings = new ArrayList<>();
		for (Recipe recipe : cachedRecipes) {
			setFailReason("Missing Ingredients");
			ings = getIngrediants(recipe);
			// A recipe with no ingredients is skipped.
			if (ings.size() == 0) continue;
			HashMap<ItemStack, Integer> needed = getTotaledStacks(ings);
			lastIngredients = needed;
			// The loop stops at the first recipe whose ingredients are all stored, and ings then
			// holds that recipe's list.
			if (findMissingIngredient(needed, stored) == null) {
				chosen = recipe;
				break;
			}
		}
		if (chosen == null) return;

		// The result comes from the chosen recipe, so the amount crafted is that recipe's yield.
		craftFromInputs(ings, chosen.getResult().clone());
	}
}
