/*
 * Sends logistic robots from this port to fill requester chests on its grid. Each action, while
 * the grid is powered, it works out how many robots are free: the Logistic Robot items in its
 * input slots minus this port's live bots. It then walks the grid's requester chests and their
 * missing items. For each shortfall it picks the nearest provider slot that holds a matching stack
 * no robot has claimed, spawns a LogisticBot and records the stack as incoming at the requester.
 * The static LogisticBot.bots list is the state shared by dronesOut, dockDrone and findSlot.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Holds Logistic Robot items in its input slots and sends one robot per missing request of the
 * requester chests on its grid. A robot takes a whole slot from the provider chest nearest to
 * this port. Robots in flight are the live bots of this port, so none are lost on a restart.
 */
public class Roboport extends Device {

	private static final long serialVersionUID = 7571974070728037042L;

	public Roboport(Location loc) {
		super(loc);
		setMaterial("LODESTONE");
		deviceName = "Roboport";
		setActionTimer(1);
		setGridRange(10);
		// Action power 5 is paid once for each robot sent out, through consumeActionPower in
		// action.
		setIdlePower(2);
		setActionPower(5);
		setUseUI(true);
		setRefreshInv(false);
		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Put logistic robots in its input slots.");
		lore.add("- Robots bring items from provider chests");
		lore.add("- to requester chests on the same power grid.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();
		// Shows free robots over total, so 5 robots held with 2 out reads "3/5".
		lore.add(MineUtil.colon(" Robots", (countRobots() - dronesOut()) + "/" + countRobots()));
		return lore;
	}

	/**
	 * isSimilar ignores the amount, so stacks of 16 and 4 robots count as 20.
	 */
	private int countRobots() {
		ItemStack robot = MineItems.getIndustrialComponent("Logistic Robot");
		int count = 0;
		for (ItemStack stack : getInputItems()) {
			if (stack.isSimilar(robot)) count += stack.getAmount();
		}
		return count;
	}

	/**
	 * Matches bots by identity with this port. Removed bots stay in the shared list until
	 * dockDrone prunes them, so they are skipped here.
	 */
	private int dronesOut() {
		int count = 0;
		for (LogisticBot bot : LogisticBot.bots) {
			if (bot.getHomePort() == this && !bot.isRemoved()) count++;
		}
		return count;
	}

	/**
	 * Called by a robot once it is back and removed; it is dropped from the bot list.
	 */
	public void dockDrone() {
		// The identity test means only this port's removed bots are dropped, never those of
		// another port.
		LogisticBot.bots.removeIf(bot -> bot.getHomePort() == this && bot.isRemoved());
	}

	@Override
	public void action() {
		if (!isPowered()) return;
		// Caps how many robots this action may send: 3 held with 1 out allows at most 2.
		int free = countRobots() - dronesOut();
		if (free <= 0) {
			setFailReason("No free robots");
			return;
		}
		// Walks a copy, so the loop keeps a fixed list even if the grid's list changes while
		// robots are sent.
		for (RequesterChest rc : new ArrayList<RequesterChest>(getGrid().getRequesterChests())) {
			if (rc.isRemoved()) continue;
			for (ItemStack want : rc.getMissingItems()) {
				int missing = want.getAmount();
				// Each robot takes a whole slot, so missing can go below zero. A request for 10
				// served from slots of 4 sends three robots: 10, 6, 2, -2.
				while (missing > 0 && free > 0) {
					if (!getGrid().hasPower(getActionPower())) {
						setFailReason("Not enough power");
						// Returning ends the whole action, not just this item, so later requesters
						// wait for the next action.
						return;
					}
					ProviderChest pc = null;
					int slot = -1;
					int distance = Integer.MAX_VALUE;
					for (ProviderChest provider : getGrid().getProviderChests()) {
						if (provider.isRemoved()) continue;
						int providerDistance = TUMaths.getManhattanDistance(getLocation(), provider.getLocation());
						// The strict test keeps the first provider found when distances tie. It
						// also skips scanning the slots of any provider that is not closer.
						if (providerDistance >= distance) continue;
						int found = findSlot(provider, want);
						if (found != -1) {
							pc = provider;
							slot = found;
							distance = providerDistance;
						}
					}
					// No provider has an unclaimed matching slot, so this item is given up and the
					// next wanted item is tried.
					if (pc == null) break;
					// The slot is copied now; the same copy goes to the robot and to the
					// requester's incoming record.
					ItemStack stack = pc.getInventory().getItem(slot).clone();
					LogisticBot bot = new LogisticBot(this);
					bot.giveLogisticMoveOrder(rc, pc, slot, stack);
					rc.addIncomingItem(bot, stack);
					missing -= stack.getAmount();
					free--;
					consumeActionPower();
				}
			}
		}
	}

	/**
	 * A provider slot holding the item that no robot is already on its way to pick up, or -1.
	 */
	private int findSlot(ProviderChest pc, ItemStack want) {
		for (int slot = 0; slot < pc.getInventory().getSize(); slot++) {
			ItemStack stack = pc.getInventory().getItem(slot);
			if (!TUItems.isValid(stack) || !stack.isSimilar(want)) continue;
			boolean taken = false;
			for (LogisticBot bot : LogisticBot.bots) {
				if (!bot.isRemoved() && bot.getPc() == pc && bot.getPcSlot() == slot && bot.getCarriedStack() == null) taken = true;
			}
			if (!taken) return slot;
		}
		return -1;
	}

	public static void addRecipe() {
		ItemStack stack = new Roboport(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// Builds the recipe only when no RecipeData exists for the device stack: steel plates
		// around an advanced circuit on top and a chest in the center, made in the Advanced
		// Assembler.
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("SAS", "SCS", "SSS");
			recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('C', Material.CHEST);
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
