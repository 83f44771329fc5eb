// Stand-in for the server API: one attribute of a living entity with its modifiers.
package org.bukkit.attribute;

public interface AttributeInstance {

	double getValue();

	void addModifier(AttributeModifier modifier);
}
