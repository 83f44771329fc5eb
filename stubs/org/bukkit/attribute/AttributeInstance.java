// Stand-in for the server API: one attribute of a living entity with its modifiers.
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {

	Attribute getAttribute();

	double getBaseValue();

	void setBaseValue(double value);

	double getDefaultValue();

	double getValue();

	Collection<AttributeModifier> getModifiers();

	void addModifier(AttributeModifier modifier);

	void removeModifier(AttributeModifier modifier);
}
