package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Moves one liquid between pipes and Liquid Barrels. In load mode it takes the target liquid from
 * its pipes and fills the empty barrels in its inputs. In unload mode it empties the filled
 * barrels in its inputs and pushes the liquid into its pipes. Finished barrels go to the outputs.
 * A filled barrel carries the lore line "Stored: TYPE" and holds barrelAmount liquid.
 */
public class BarrelPump extends Device {

	private static final long serialVersionUID = -4402194797254451315L;

	/**
	 * This value is static, so all pumps share it, and the lore and tank checks read it.
	 */
	private static int barrelAmount = 100;

	private LiquidType targetType = LiquidType.WATER;
	private boolean loading = true;

	public BarrelPump(Location loc) {
		super(loc);
		setMaterial("BARREL");
		deviceName = "Barrel Pump";

		setActionTimer(1);
		setActionPower(3);
		setIdlePower(1);
		setGridRange(0);
		setUseUI(true);
		setRefreshInv(false);
		useAutoSlots();
		setUsingAutoUI(true);
		for (LiquidType type : LiquidType.values()) {
			// Every liquid gets a 1000 tank, which is ten barrels, so any target type can be held.
			addLiquidType(type, 1000);
		}
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Loads liquids from pipes into liquid barrels.");
		lore.add("- Or unloads liquid barrels into pipes.");
		lore.add("- Each barrel holds " + barrelAmount + " liquid.");
		lore.add("- Input slots are the top row.");
		lore.add("- Output slots are the bottom row.");
		return lore;
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Mode", loading ? "Load Barrels" : "Unload Barrels"));
		lore.add(MineUtil.colon(" Liquid", targetType.toString()));
		lore.add(MineUtil.colon(" Stored", getStoredLiquid(targetType) + "/" + getMaxLiquid(targetType)));
		lore.add(" ");
		lore.add(MineUtil.colon(" Left Click", "Switch Mode"));
		lore.add(MineUtil.colon(" Right Click", "Change Liquid"));
		return lore;
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Only clicks on slot 13 change the pump. All other clicks just fall through.
		if (event.getSlot() != 13) return;
		if (event.isLeftClick()) {
			loading = !loading;
		} else if (event.isRightClick() && getStoredLiquid(targetType) == 0) {
			LiquidType[] types = LiquidType.values();
			// This steps through LiquidType in declaration order and wraps from the last back to
			// the first.
			targetType = types[(targetType.ordinal() + 1) % types.length];
		} else if (event.isRightClick()) {
			MineUtil.sendWarning((Player) event.getWhoClicked(), "Empty the stored " + targetType + " before changing the liquid.");
		}
		updateUI();
	}

	/**
	 * Pipes only deliver the target liquid, and only while loading barrels.
	 */
	@Override
	public boolean acceptsLiquid(LiquidType type) {
		return loading && type == targetType;
	}

	public LiquidType getTargetLiquidType() {
		return targetType;
	}

	@Override
	public void action() {
		// When there is not enough power it stops here without touching barrels or pushing liquid.
		if (!isPowered() || !getGrid().hasPower(getActionPower())) {
			setFailReason("Not enough power");
			return;
		}
		boolean worked = false;
		// At most one barrel is handled per action, because every case that acts or is blocked
		// breaks out of the loop.
		for (ItemStack stack : getInputItems()) {
			if (!MineItems.isBarrelStack(stack)) continue;
			LiquidType stored = getBarrelLiquid(stack);
			if (loading && stored == null) {
				// Loading needs a full barrel's worth. With 99 stored, the empty barrel waits.
				if (getStoredLiquid(targetType) < barrelAmount) {
					setFailReason("Need " + barrelAmount + " " + targetType);
					break;
				}
				// Output is tried before the tank and the input change, so a full output leaves
				// everything as it was.
				if (!output(createBarrel(targetType))) break;
				setStoredLiquid(targetType, getStoredLiquid(targetType) - barrelAmount);
				stack.setAmount(stack.getAmount() - 1);
				worked = true;
				break;
			}
			if (!loading && stored != null) {
				// An empty tank takes on the liquid of the next barrel.
				if (getStoredLiquid(targetType) == 0) targetType = stored;
				// Barrels of another liquid, or those that would overflow, are skipped and the
				// next input is tried. For example, 950 of 1000 leaves 50 room, which is less than
				// 100.
				if (stored != targetType || getMaxLiquid(stored) - getStoredLiquid(stored) < barrelAmount) continue;
				if (!output(MineItems.getBarrelStack())) break;
				setStoredLiquid(stored, getStoredLiquid(stored) + barrelAmount);
				stack.setAmount(stack.getAmount() - 1);
				worked = true;
				break;
			}
		}
		// Pushing runs even when no barrel was unloaded. Power is charged if either step did work,
		// and the pump never pushes to itself.
		if (!loading && getStoredLiquid(targetType) > 0) worked |= pushLiquid(targetType, device -> device != this);
		if (worked) {
			consumeActionPower();
		}
	}

	/**
	 * Puts one barrel into an output slot, stacking onto a similar barrel if there is room.
	 */
	private boolean output(ItemStack barrel) {
		for (ItemStack out : getOutputItems()) {
			// isSimilar ignores the amount, so barrels with the same lore stack up to the max
			// size.
			if (out.isSimilar(barrel) && out.getAmount() < out.getMaxStackSize()) {
				out.setAmount(out.getAmount() + 1);
				return true;
			}
		}
		int slot = getOutputSlot();
		// -1 means there is no free output slot.
		if (slot == -1) {
			setFailReason("No output space");
			return false;
		}
		getInventory().setItem(slot, barrel);
		return true;
	}

	private static ItemStack createBarrel(LiquidType type) {
		ItemStack barrel = MineItems.getBarrelStack();
		TUItems.addLore(barrel, MineUtil.colon("Stored", type.toString()));
		return barrel;
	}

	/**
	 * The liquid named on the barrel's "Stored" line, or null for an empty barrel.
	 */
	private static LiquidType getBarrelLiquid(ItemStack barrel) {
		String line = TUItems.getLoreLineNoColor(barrel, "Stored: ");
		if (line == null) return null;
		try {
			// The text after "Stored: " must match an enum name exactly. An unknown name counts as
			// an empty barrel.
			return LiquidType.valueOf(ChatColor.stripColor(line).replace("Stored: ", "").trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
