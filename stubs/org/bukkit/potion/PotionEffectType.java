// Stand-in for the server API: the kinds of potion effect, looked up by name or key.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.NamespacedKey;

public final class PotionEffectType {

	private static final List<PotionEffectType> VALUES = new ArrayList<>();

	public static final PotionEffectType SPEED = new PotionEffectType("SPEED", "SPEED");
	public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS", "SLOW");
	public static final PotionEffectType HASTE = new PotionEffectType("HASTE", "FAST_DIGGING");
	public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE", "SLOW_DIGGING");
	public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH", "INCREASE_DAMAGE");
	public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType("INSTANT_HEALTH", "HEAL");
	public static final PotionEffectType INSTANT_DAMAGE = new PotionEffectType("INSTANT_DAMAGE", "HARM");
	public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST", "JUMP");
	public static final PotionEffectType NAUSEA = new PotionEffectType("NAUSEA", "CONFUSION");
	public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION", "REGENERATION");
	public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE", "DAMAGE_RESISTANCE");
	public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE", "FIRE_RESISTANCE");
	public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING", "WATER_BREATHING");
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY", "INVISIBILITY");
	public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS", "BLINDNESS");
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION", "NIGHT_VISION");
	public static final PotionEffectType HUNGER = new PotionEffectType("HUNGER", "HUNGER");
	public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS", "WEAKNESS");
	public static final PotionEffectType POISON = new PotionEffectType("POISON", "POISON");
	public static final PotionEffectType WITHER = new PotionEffectType("WITHER", "WITHER");
	public static final PotionEffectType HEALTH_BOOST = new PotionEffectType("HEALTH_BOOST", "HEALTH_BOOST");
	public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION", "ABSORPTION");
	public static final PotionEffectType SATURATION = new PotionEffectType("SATURATION", "SATURATION");
	public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING", "GLOWING");
	public static final PotionEffectType LEVITATION = new PotionEffectType("LEVITATION", "LEVITATION");
	public static final PotionEffectType LUCK = new PotionEffectType("LUCK", "LUCK");
	public static final PotionEffectType UNLUCK = new PotionEffectType("UNLUCK", "UNLUCK");
	public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING", "SLOW_FALLING");
	public static final PotionEffectType CONDUIT_POWER = new PotionEffectType("CONDUIT_POWER", "CONDUIT_POWER");
	public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType("DOLPHINS_GRACE", "DOLPHINS_GRACE");
	public static final PotionEffectType BAD_OMEN = new PotionEffectType("BAD_OMEN", "BAD_OMEN");
	public static final PotionEffectType HERO_OF_THE_VILLAGE = new PotionEffectType("HERO_OF_THE_VILLAGE", "HERO_OF_THE_VILLAGE");
	public static final PotionEffectType DARKNESS = new PotionEffectType("DARKNESS", "DARKNESS");

	private final String name;
	private final String legacyName;
	private final NamespacedKey key;

	private PotionEffectType(String name, String legacyName) {
		this.name = name;
		this.legacyName = legacyName;
		this.key = NamespacedKey.minecraft(name.toLowerCase());
		VALUES.add(this);
	}

	public static List<PotionEffectType> values() {
		// This gives an unmodifiable list, where the server API returns an array.
		return Collections.unmodifiableList(VALUES);
	}

	/** Case-insensitive; accepts the constant name, the older name (e.g. SLOW) or the key (e.g. slowness). */
	public static PotionEffectType getByName(String name) {
		// A null name gives null here, where the server API rejects it.
		for (PotionEffectType t : VALUES) {
			if (t.name.equalsIgnoreCase(name) || t.legacyName.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	public static PotionEffectType getByKey(NamespacedKey key) {
		for (PotionEffectType t : VALUES) {
			if (t.key.equals(key)) {
				return t;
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

	/** Ends in "t:<key>]" (e.g. "PotionEffectType[minecraft:luck]"); the plug-in reads the name back from there. */
	@Override
	public String toString() {
		return "PotionEffectType[" + key + "]";
	}
}
