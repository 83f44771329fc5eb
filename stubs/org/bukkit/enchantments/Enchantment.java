// Stand-in for the server API: the vanilla enchantments, looked up by key or name.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class Enchantment implements Keyed {

	/**
	 * Only the enchantments listed here exist in this stub, so values() and getByKey know no
	 * others, unlike Bukkit, which reads the server's enchantment registry, which can hold more.
	 */
	private static final List<Enchantment> VALUES = new ArrayList<>();

	public static final Enchantment PROTECTION = new Enchantment("PROTECTION", 4);
	public static final Enchantment FIRE_PROTECTION = new Enchantment("FIRE_PROTECTION", 4);
	public static final Enchantment FEATHER_FALLING = new Enchantment("FEATHER_FALLING", 4);
	public static final Enchantment BLAST_PROTECTION = new Enchantment("BLAST_PROTECTION", 4);
	public static final Enchantment PROJECTILE_PROTECTION = new Enchantment("PROJECTILE_PROTECTION", 4);
	public static final Enchantment RESPIRATION = new Enchantment("RESPIRATION", 3);
	public static final Enchantment AQUA_AFFINITY = new Enchantment("AQUA_AFFINITY", 1);
	public static final Enchantment THORNS = new Enchantment("THORNS", 3);
	public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER", 3);
	public static final Enchantment FROST_WALKER = new Enchantment("FROST_WALKER", 2);
	public static final Enchantment BINDING_CURSE = new Enchantment("BINDING_CURSE", 1);
	public static final Enchantment SOUL_SPEED = new Enchantment("SOUL_SPEED", 3);
	public static final Enchantment SWIFT_SNEAK = new Enchantment("SWIFT_SNEAK", 3);
	public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS", 5);
	public static final Enchantment SMITE = new Enchantment("SMITE", 5);
	public static final Enchantment BANE_OF_ARTHROPODS = new Enchantment("BANE_OF_ARTHROPODS", 5);
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2);
	public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2);
	public static final Enchantment LOOTING = new Enchantment("LOOTING", 3);
	public static final Enchantment SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE", 3);
	public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY", 5);
	public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", 1);
	public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING", 3);
	public static final Enchantment FORTUNE = new Enchantment("FORTUNE", 3);
	public static final Enchantment POWER = new Enchantment("POWER", 5);
	public static final Enchantment PUNCH = new Enchantment("PUNCH", 2);
	public static final Enchantment FLAME = new Enchantment("FLAME", 1);
	public static final Enchantment INFINITY = new Enchantment("INFINITY", 1);
	public static final Enchantment LUCK_OF_THE_SEA = new Enchantment("LUCK_OF_THE_SEA", 3);
	public static final Enchantment LURE = new Enchantment("LURE", 3);
	public static final Enchantment LOYALTY = new Enchantment("LOYALTY", 3);
	public static final Enchantment IMPALING = new Enchantment("IMPALING", 5);
	public static final Enchantment RIPTIDE = new Enchantment("RIPTIDE", 3);
	public static final Enchantment CHANNELING = new Enchantment("CHANNELING", 1);
	public static final Enchantment MULTISHOT = new Enchantment("MULTISHOT", 1);
	public static final Enchantment QUICK_CHARGE = new Enchantment("QUICK_CHARGE", 3);
	public static final Enchantment PIERCING = new Enchantment("PIERCING", 4);
	public static final Enchantment DENSITY = new Enchantment("DENSITY", 5);
	public static final Enchantment BREACH = new Enchantment("BREACH", 4);
	public static final Enchantment WIND_BURST = new Enchantment("WIND_BURST", 3);
	public static final Enchantment MENDING = new Enchantment("MENDING", 1);
	public static final Enchantment VANISHING_CURSE = new Enchantment("VANISHING_CURSE", 1);

	private final String name;
	private final NamespacedKey key;
	private final int maxLevel;

	private Enchantment(String name, int maxLevel) {
		this.name = name;
		this.key = NamespacedKey.minecraft(name.toLowerCase());
		this.maxLevel = maxLevel;
		VALUES.add(this);
	}

	/** Every enchantment, in declaration order; the enchantment registry iterates this. */
	public static Enchantment[] values() {
		return VALUES.toArray(new Enchantment[0]);
	}

	public static Enchantment getByKey(NamespacedKey key) {
		for (Enchantment e : VALUES) {
			if (e.key.equals(key)) {
				return e;
			}
		}
		return null;
	}

	public NamespacedKey getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public int getStartLevel() {
		return 1;
	}

	@Override
	public String toString() {
		return "Enchantment[" + key + ", " + name + "]";
	}
}
