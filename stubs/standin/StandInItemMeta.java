// Stand-in for the server API: item meta implementation (every item meta is also Damageable).
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInItemMeta implements Damageable {

	private String displayName;
	private String itemName;
	private List<String> lore;
	private Integer customModelData;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private int damage;
	private StandInItemDataContainer data = new StandInItemDataContainer();

	/** A new empty meta of the kind the material uses. */
	public static StandInItemMeta forMaterial(Material type) {
		String n = type.name();
		if (n.endsWith("POTION") || n.equals("TIPPED_ARROW")) {
			return new StandInItemMetaPotion();
		}
		if (type == Material.PLAYER_HEAD) {
			return new StandInItemMetaSkull();
		}
		// Every other material gets this plain meta, where the server has many more kinds, such as
		// book, banner or leather armour meta.
		return new StandInItemMeta();
	}

	/** A copy of this meta as the kind the material uses (keeping the common fields if the kind changes). */
	public StandInItemMeta convertFor(Material type) {
		StandInItemMeta target = forMaterial(type);
		if (target.getClass() == getClass()) {
			return clone();
		}
		copyCommonInto(target);
		return target;
	}

	protected void copyCommonInto(StandInItemMeta m) {
		m.displayName = displayName;
		m.itemName = itemName;
		m.lore = lore == null ? null : new ArrayList<>(lore);
		m.customModelData = customModelData;
		m.enchants = new LinkedHashMap<>(enchants);
		m.flags = EnumSet.copyOf(flags);
		m.damage = damage;
		m.data = data.copy();
	}

	@Override
	public StandInItemMeta clone() {
		try {
			StandInItemMeta m = (StandInItemMeta) super.clone();
			copyCommonInto(m);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isEmpty() {
		return displayName == null && itemName == null && lore == null && customModelData == null && enchants.isEmpty() && flags.isEmpty() && damage == 0 && data.isEmpty();
	}

	@Override
	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasItemName() {
		return itemName != null;
	}

	@Override
	public String getItemName() {
		return itemName == null ? "" : itemName;
	}

	@Override
	public void setItemName(String name) {
		itemName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	@Override
	public boolean hasCustomModelData() {
		return customModelData != null;
	}

	@Override
	public int getCustomModelData() {
		if (customModelData == null) {
			throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
		}
		return customModelData;
	}

	@Override
	public void setCustomModelData(Integer data) {
		customModelData = data;
	}

	@Override
	public boolean hasEnchant(Enchantment enchantment) {
		return enchants.containsKey(enchantment);
	}

	@Override
	public int getEnchantLevel(Enchantment enchantment) {
		Integer level = enchants.get(enchantment);
		return level == null ? 0 : level;
	}

	@Override
	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	@Override
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		if (enchantment == null || (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel()))) {
			return false;
		}
		Integer old = enchants.put(enchantment, level);
		return old == null || old != level;
	}

	@Override
	public boolean removeEnchant(Enchantment enchantment) {
		return enchants.remove(enchantment) != null;
	}

	@Override
	public void removeEnchantments() {
		enchants.clear();
	}

	@Override
	public void addItemFlags(ItemFlag... itemFlags) {
		for (ItemFlag f : itemFlags) {
			flags.add(f);
		}
	}

	@Override
	public Set<ItemFlag> getItemFlags() {
		return EnumSet.copyOf(flags);
	}

	@Override
	public int getDamage() {
		return damage;
	}

	@Override
	public void setDamage(int damage) {
		this.damage = damage;
	}

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		StandInItemMeta m = (StandInItemMeta) o;
		return Objects.equals(displayName, m.displayName) && Objects.equals(itemName, m.itemName) && Objects.equals(lore, m.lore) && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants) && flags.equals(m.flags) && damage == m.damage && data.equals(m.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getSimpleName(), displayName, itemName, lore, customModelData, enchants, flags, damage, data);
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<>();
		serializeInto(map);
		return getClass().getSimpleName().replace("StandIn", "") + map;
	}

	/** Writes the non-default fields as plain values (see ItemStack.serialize). */
	public void serializeInto(Map<String, Object> map) {
		if (displayName != null) {
			map.put("display-name", displayName);
		}
		if (itemName != null) {
			map.put("item-name", itemName);
		}
		if (lore != null) {
			map.put("lore", new ArrayList<>(lore));
		}
		if (customModelData != null) {
			map.put("custom-model-data", customModelData);
		}
		if (!enchants.isEmpty()) {
			List<String> list = new ArrayList<>();
			for (Map.Entry<Enchantment, Integer> e : enchants.entrySet()) {
				// Enchantments are written as "key=level" strings, not as the map of enchantment
				// to level that the server's own serialized form uses, so maps from one do not
				// read back in the other.
				list.add(e.getKey().getKey() + "=" + e.getValue());
			}
			map.put("enchants", list);
		}
		if (!flags.isEmpty()) {
			List<String> list = new ArrayList<>();
			for (ItemFlag f : flags) {
				list.add(f.name());
			}
			map.put("flags", list);
		}
		if (damage != 0) {
			map.put("damage", damage);
		}
		if (!data.isEmpty()) {
			map.put("persistent-data", data.toStrings());
		}
	}

	/** Reads what serializeInto wrote. */
	public void deserializeFrom(Map<String, Object> map) {
		if (map.get("display-name") != null) {
			displayName = String.valueOf(map.get("display-name"));
		}
		if (map.get("item-name") != null) {
			itemName = String.valueOf(map.get("item-name"));
		}
		if (map.get("lore") != null) {
			setLore(strings(map.get("lore")));
		}
		if (map.get("custom-model-data") != null) {
			customModelData = Integer.parseInt(String.valueOf(map.get("custom-model-data")));
		}
		for (String s : strings(map.get("enchants"))) {
			int eq = s.lastIndexOf('=');
			Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(s.substring(0, eq)));
			if (e != null) {
				enchants.put(e, Integer.parseInt(s.substring(eq + 1)));
			}
		}
		for (String s : strings(map.get("flags"))) {
			flags.add(ItemFlag.valueOf(s));
		}
		if (map.get("damage") != null) {
			damage = Integer.parseInt(String.valueOf(map.get("damage")));
		}
		data.fromStrings(strings(map.get("persistent-data")));
	}

	protected static List<String> strings(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}
}
