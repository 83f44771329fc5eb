// Stand-in for the server API: entity attributes with their default base values.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_MAX_HEALTH(20), GENERIC_ATTACK_DAMAGE(2), GENERIC_ATTACK_SPEED(4), GENERIC_ARMOR(0),
	GENERIC_KNOCKBACK_RESISTANCE(0), GENERIC_MOVEMENT_SPEED(0.7), GENERIC_FOLLOW_RANGE(32), GENERIC_SCALE(1);

	private final double defaultValue;

	Attribute(double defaultValue) {
		this.defaultValue = defaultValue;
	}

	public double getDefaultValue() {
		return defaultValue;
	}
}
