// Stand-in for the server API: one attribute of a living entity; value = (base + adds) * (1 + scalars) * each (1 + multiplier).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class StandInEntityAttribute implements AttributeInstance {

	private final double base;
	private final List<AttributeModifier> modifiers = new ArrayList<>();

	public StandInEntityAttribute(double base) {
		this.base = base;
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
		// The value is not clamped here; the server keeps it within the attribute's range.
		return value;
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
}
