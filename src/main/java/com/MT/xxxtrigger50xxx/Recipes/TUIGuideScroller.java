package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Base of the recipe viewer. The scrolling slots list recipe results; clicking one selects its
 * recipe and lays its ingredients into the 3x3 grid (slots 10-12, 19-21, 28-30), or puts a
 * "No Recipe" barrier in the grid centre. With editing allowed, the first entry is "New Craft":
 * clicking it with an item on the cursor adds that item to the end of the list.
 */
public class TUIGuideScroller extends TUInterfaceScrolling {

	/**
	 * The selected recipe, or null. Turning the page clears it.
	 */
	public RecipeData selectedData = null;

	private ItemStack forcedStack;
	private ArrayList<ItemStack> scrollingStacks;
	private ArrayList<TUIComponent> comps;
	private boolean canEdit;
	private boolean showLocked;
	private Player player;
	/**
	 * Empty until setScrollingSlots runs, so clicks before then match no slot and do nothing.
	 */
	private ArrayList<Integer> resultSlots = new ArrayList<Integer>();
	private ArrayList<TUIRegisterItemStack> registers = new ArrayList<TUIRegisterItemStack>();
	/**
	 * The page last filled, or -1 before the first fill.
	 */
	private int filledPage = -1;

	public TUIGuideScroller(String name, int rows, ItemStack forcedStack, ArrayList<ItemStack> scrollingStacks, ArrayList<TUIComponent> comps, boolean canEdit, ItemStack oPane, boolean showLocked, Player player) {
		super(name, rows);
		this.forcedStack = forcedStack;
		this.scrollingStacks = scrollingStacks;
		this.comps = comps;
		this.canEdit = canEdit;
		this.showLocked = showLocked;
		this.player = player;
	}

	/**
	 * Called after each fill of the scrolling slots and after each selection, with the stacks of
	 * the current page. May run before the frame components exist.
	 */
	public void onPageChange(ArrayList<ItemStack> activeStacks, int page) {}

	/**
	 * The stack this viewer was opened for, or null.
	 */
	public ItemStack getForced() {
		return forcedStack;
	}

	@Override
	public void setScrollingSlots(ArrayList<Integer> slots) {
		super.setScrollingSlots(slots);
		this.resultSlots = slots;
	}

	@Override
	public void updateScrolling() {
		// Only a real page change clears the selection. The first fill and refreshes of the same
		// page keep it.
		if (filledPage != -1 && filledPage != getPage()) {
			setSelected(null);
		}
		super.updateScrolling();
		filledPage = getPage();
		onPageChange(getActiveStacks(), getPage());
	}

	/**
	 * With locked recipes shown, those the player has not researched yet say so in their lore.
	 */
	@Override
	public ItemStack defineScrolling(int index) {
		if (index >= scrollingStacks.size()) {
			return null;
		}
		ItemStack stack = scrollingStacks.get(index);
		if (showLocked && stack.getItemMeta() != null && stack.getItemMeta().hasDisplayName()) {
			String neededTech = TechTree.getNeededTech(ChatColor.stripColor(stack.getItemMeta().getDisplayName()));
			PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
			if (neededTech != null && pd != null && !pd.hasTech(neededTech)) {
				// Cloned, so the lore is not added to the stored list entry.
				stack = stack.clone();
				TUItems.addLore(stack, ChatColor.RED + "Locked: needs " + neededTech);
			}
		}
		return stack;
	}

	@Override
	public void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent event) {
		int position = resultSlots.indexOf(event.getSlot());
		if (position < 0) {
			return;
		}
		// For example, 28 result slots, page 1 and position 3 give index 31.
		int index = getPage() * resultSlots.size() + position;
		if (index >= scrollingStacks.size()) {
			return;
		}
		ItemStack result = scrollingStacks.get(index);

		// getViewerRecipes puts "New Craft" first whenever editing is allowed.
		if (canEdit && index == 0) {
			addNewCraft(player, event.getCursor());
			return;
		}

		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1);
		RecipeData data = findRecipeData(index, result);
		// With editing off, an item without a recipe selects null and shows the "No Recipe"
		// barrier.
		if (data == null && canEdit) {
			data = createRecipeData(result);
		}
		setSelected(data);
		layRecipe(data);
		onPageChange(getActiveStacks(), getPage());
	}

	/**
	 * Adds the cursor item to the end of the list. The temporary list lives in memory only, so
	 * an item whose recipe is never set is gone after a restart.
	 */
	private void addNewCraft(Player player, ItemStack cursor) {
		if (!TUItems.isValid(cursor)) {
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1);
			player.sendMessage(ChatColor.GRAY + "Hold an item on your cursor and click New Craft to add it.");
			return;
		}
		// Cloned, so later changes to the cursor stack leave the list entry alone.
		ItemStack item = cursor.clone();
		MineRecipes.tempItems.add(item);
		scrollingStacks.add(item);
		// Refilling the same page keeps the current selection.
		updateScrolling();
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
		player.sendMessage(ChatColor.GREEN + "Added to the end of the recipe list. Select it there to set its recipe.");
	}

	/**
	 * The recipe behind the entry at this index. An item listed several times (one entry per
	 * recipe) maps its nth entry to its nth recipe.
	 */
	private RecipeData findRecipeData(int index, ItemStack result) {
		int alternate = 0;
		// For example, with entries [A, B, A, A], index 3 counts 2 earlier A entries and asks for
		// A's third recipe.
		for (int i = 0; i < index; i++) {
			if (scrollingStacks.get(i).isSimilar(result)) {
				alternate++;
			}
		}
		RecipeData data = RecipeData.getRecipeData(result, alternate);
		if (data == null) {
			// Falls back to the item's default recipe when no recipe exists for that alternate.
			data = MineRecipes.getRecipeData(result);
		}
		return data;
	}

	/**
	 * A new custom recipe for an item that has none yet; its grid starts empty. It is not written
	 * to disk until its recipe is confirmed.
	 */
	private RecipeData createRecipeData(ItemStack result) {
		RecipeData data = new RecipeData();
		ShapedRecipe recipe = new ShapedRecipe(data.getRecipeNameSpacedKey(), result.clone());
		// One blank row, so the recipe has no ingredients until the grid is confirmed.
		recipe.shape("   ");
		data.setRecipe(recipe);
		data.setRecipeID("Custom Recipe");
		// Every temporary entry similar to the result is dropped, now that the item has its own
		// recipe data.
		MineRecipes.tempItems.removeIf(temp -> temp.isSimilar(result));
		// Marked unsaved only after Saveable's first-tick check, which would otherwise drop it
		// from the save registry for good.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				if (!data.getFile().exists()) {
					data.setSave(false);
				}
			}
		}, 2);
		return data;
	}

	void setSelected(RecipeData data) {
		this.selectedData = data;
		for (TUIRegisterItemStack register : registers) {
			register.selectedData = data;
		}
	}

	void addRegister(TUIRegisterItemStack register) {
		registers.add(register);
	}

	/**
	 * Clears the grid and lays out the recipe's ingredients from its top left corner. A recipe
	 * without ingredients, or none at all, shows the "No Recipe" barrier in the centre.
	 */
	private void layRecipe(RecipeData data) {
		for (TUIComponent comp : comps) {
			// Everything is cleared first, so a smaller recipe does not keep ingredients from the
			// previous one.
			comp.setLinkedStack(new ItemStack(Material.AIR));
			comp.createItemStack();
		}
		if (data != null) {
			ShapedRecipe recipe = data.getRecipe();
			Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
			if (!ingredients.isEmpty()) {
				String[] shape = recipe.getShape();
				for (int row = 0; row < shape.length; row++) {
					for (int col = 0; col < shape[row].length(); col++) {
						ItemStack ingredient = ingredients.get(shape[row].charAt(col));
						// Shapes narrower or shorter than 3 start at the top left. For example,
						// row 1, column 0 maps to slot 19.
						TUIComponent comp = getComponent(TUIRegisterItemStack.CRAFTING_SLOTS[row * 3 + col]);
						if (ingredient != null && comp != null) {
							comp.setLinkedStack(ingredient.clone());
							comp.createItemStack();
						}
					}
				}
				return;
			}
		}
		// Slot 20 is the middle of the grid.
		TUIComponent centre = getComponent(20);
		if (centre != null) {
			ArrayList<String> lore = new ArrayList<String>();
			if (canEdit && data != null) {
				lore = MineUtil.wrapText("Click here, place the ingredients in the grid and then confirm in slot 3.", 30, ChatColor.WHITE);
			}
			centre.setLinkedStack(TUItems.createItem(Material.BARRIER, MineItems.goldBold() + "No Recipe", lore));
			centre.createItemStack();
		}
	}

	private ArrayList<ItemStack> getActiveStacks() {
		ArrayList<ItemStack> active = new ArrayList<ItemStack>();
		int size = resultSlots.size();
		// Stops at the end of the list, so the last page can be short.
		for (int i = getPage() * size; i < (getPage() + 1) * size && i < scrollingStacks.size(); i++) {
			active.add(scrollingStacks.get(i));
		}
		return active;
	}
}
