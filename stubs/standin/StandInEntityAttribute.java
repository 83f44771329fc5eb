// Stand-in for the server API: one attribute of a living entity; value = (base + adds) * (1 + scalars) * each (1 + multiplier).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class StandInEntityAttribute implements AttributeInstance {

	private final Attribute attribute;
	private final double defaultValue;
	private double base;
	private final List<AttributeModifier> modifiers = new ArrayList<>();

	public StandInEntityAttribute(Attribute attribute, double defaultValue) {
		this.attribute = attribute;
		this.defaultValue = defaultValue;
		this.base = defaultValue;
	}

	@Override
	public Attribute getAttribute() {
		return attribute;
	}

	@Override
	public double getBaseValue() {
		return base;
	}

	@Override
	public void setBaseValue(double value) {
		base = value;
	}

	@Override
	public double getDefaultValue() {
		return defaultValue;
	}

	@Override
	public double getValue() {
		double value = base;
		for (AttributeModifier m : modifiers) {
			if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) {
				value += m.getAmount();
			}
		}
		double scalar = 1;
		for (AttributeModifier m : modifiers) {
			if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) {
				scalar += m.getAmount();
			}
		}
		value *= scalar;
		for (AttributeModifier m : modifiers) {
			if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) {
				value *= 1 + m.getAmount();
			}
		}
		return value;
	}

	@Override
	public Collection<AttributeModifier> getModifiers() {
		return new ArrayList<>(modifiers);
	}

	/** A modifier with a key already present is refused, as on the server. */
	@Override
	public void addModifier(AttributeModifier modifier) {
		for (AttributeModifier m : modifiers) {
			if (m.getKey().equals(modifier.getKey())) {
				throw new IllegalArgumentException("Modifier is already applied on this attribute!");
			}
		}
		modifiers.add(modifier);
	}

	@Override
	public void removeModifier(AttributeModifier modifier) {
		modifiers.removeIf(m -> m.getKey().equals(modifier.getKey()));
	}
}
