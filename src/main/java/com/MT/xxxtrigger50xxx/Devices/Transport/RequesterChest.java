package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Asks the roboports on its grid for items. The stacks placed in the top row are the requests:
 * the item and its amount. Robots deliver into the bottom row, which movers can empty. Stacks on
 * their way are remembered per robot so they are not ordered twice.
 */
public class RequesterChest extends Device {

	private static final long serialVersionUID = 7571974070728037041L;

	/**
	 * Transient, so this is empty after loading, and robots already on their way are not counted
	 * until they report again.
	 */
	private transient HashMap<LogisticBot, ItemStack> incoming;

	public RequesterChest(Location loc) {
		super(loc);
		setMaterial("BLUE_SHULKER_BOX");
		deviceName = "Requester Chest";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		useAutoSlots();
		setUsingAutoUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Put the items and amounts to request in the top row.");
		lore.add("- Logistic robots deliver them into the bottom row.");
		lore.add("- It must share a power grid with a roboport.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Robots Incoming", getIncoming().size() + ""));
		return lore;
	}

	@Override
	public void action() {
	}

	private HashMap<LogisticBot, ItemStack> getIncoming() {
		if (incoming == null) incoming = new HashMap<LogisticBot, ItemStack>();
		// Robots that gave up return home without reporting, so removed ones are dropped here.
		incoming.keySet().removeIf(bot -> bot.isRemoved());
		return incoming;
	}

	public void addIncomingItem(LogisticBot bot, ItemStack stack) {
		// A clone, so later changes to the robot's stack do not change the count.
		getIncoming().put(bot, stack.clone());
	}

	public void removeIncomingItem(LogisticBot bot, boolean delivered) {
		getIncoming().remove(bot);
	}

	/**
	 * Each requested item once, with the amount still missing after what is in the outputs and
	 * what robots are bringing.
	 */
	public ArrayList<ItemStack> getMissingItems() {
		ArrayList<ItemStack> missing = new ArrayList<ItemStack>();
		for (ItemStack request : getInputItems()) {
			ItemStack found = null;
			// Requests for the same item in several slots add up: two slots of 64 iron make one
			// request for 128.
			for (ItemStack stack : missing) {
				if (stack.isSimilar(request)) found = stack;
			}
			if (found != null) {
				found.setAmount(found.getAmount() + request.getAmount());
			} else {
				// A clone, so the amounts set below never touch the request slots.
				missing.add(request.clone());
			}
		}
		ArrayList<ItemStack> have = new ArrayList<ItemStack>(getOutputItems());
		have.addAll(getIncoming().values());
		// A request for 128 with 40 in the outputs and 64 incoming leaves 24 missing.
		for (ItemStack stack : missing) {
			int amount = stack.getAmount();
			for (ItemStack had : have) {
				if (had.isSimilar(stack)) amount -= had.getAmount();
			}
			// Amounts that go negative are set to 0 and then dropped below.
			stack.setAmount(Math.max(amount, 0));
		}
		missing.removeIf(stack -> stack.getAmount() <= 0);
		return missing;
	}

	public static void addRecipe() {
		ItemStack stack = new RequesterChest(null).getDeviceStack();
		ProviderChest.addChestRecipe(stack, Material.BLUE_DYE);
	}
}
