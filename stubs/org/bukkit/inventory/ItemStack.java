// Stand-in for the server API: a stack of items of one material with optional meta.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {

	private Material type;
	private int amount;
	// null while the stack has no meta of its own; always a stand-in meta matching the material
	private StandInItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) {
		this.type = stack.type;
		this.amount = stack.amount;
		this.meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	/** Keeps the meta, converted to the kind the new material uses. */
	public void setType(Material type) {
		this.type = type;
		if (meta != null) {
			meta = type == Material.AIR ? null : meta.convertFor(type);
		}
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** A copy of the meta (null for AIR); changes show only after setItemMeta. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta == null ? StandInItemMeta.forMaterial(type) : meta.convertFor(type);
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		if (itemMeta == null || type == Material.AIR) {
			meta = null;
			return true;
		}
		meta = ((StandInItemMeta) itemMeta).convertFor(type);
		return true;
	}

	private StandInItemMeta metaForEdit() {
		if (meta == null) {
			meta = StandInItemMeta.forMaterial(type);
		}
		return meta;
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		// No check is made, unlike Bukkit, which throws for a level outside the enchantment's
		// range or an item it cannot enchant.
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		if (type != Material.AIR) {
			metaForEdit().addEnchant(enchantment, level, true);
		}
	}

	public boolean containsEnchantment(Enchantment enchantment) {
		return meta != null && meta.hasEnchant(enchantment);
	}

	public int getEnchantmentLevel(Enchantment enchantment) {
		return meta == null ? 0 : meta.getEnchantLevel(enchantment);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? new HashMap<>() : meta.getEnchants();
	}

	/** Returns the level the enchantment had, 0 if it was absent. */
	public int removeEnchantment(Enchantment enchantment) {
		int level = getEnchantmentLevel(enchantment);
		if (meta != null) {
			meta.removeEnchant(enchantment);
		}
		return level;
	}

	public void removeEnchantments() {
		if (meta != null) {
			meta.removeEnchantments();
		}
	}

	/** Same material and equal meta (no meta counts as empty meta); the amount is ignored. */
	public boolean isSimilar(ItemStack stack) {
		if (stack == null) {
			return false;
		}
		if (stack == this) {
			return true;
		}
		return type == stack.type && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) {
			return false;
		}
		ItemStack s = (ItemStack) o;
		return amount == s.amount && isSimilar(s);
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 31 + type.hashCode();
		hash = hash * 31 + amount;
		hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
		return hash;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
	}

	/**
	 * Plain values only (strings, numbers, booleans, lists of strings), one level deep, so the map
	 * survives a YAML round trip and reads back the same from getValues(true) or getValues(false).
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		if (hasItemMeta()) {
			// Meta fields go straight into this map; Bukkit puts meta under a separate "meta"
			// entry.
			meta.serializeInto(map);
		}
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		Material type = Material.matchMaterial(String.valueOf(map.get("type")));
		if (type == null) {
			type = Material.AIR;
		}
		Object amount = map.get("amount");
		ItemStack stack = new ItemStack(type, amount == null ? 1 : Integer.parseInt(String.valueOf(amount)));
		if (type != Material.AIR) {
			StandInItemMeta m = StandInItemMeta.forMaterial(type);
			m.deserializeFrom(map);
			if (!m.isEmpty()) {
				stack.meta = m;
			}
		}
		return stack;
	}
}
