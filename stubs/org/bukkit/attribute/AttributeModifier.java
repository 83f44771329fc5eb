// Stand-in for the server API: a change applied to an attribute value.
package org.bukkit.attribute;

import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier {

	public enum Operation {
		ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
	}

	private final NamespacedKey key;
	private final double amount;
	private final Operation operation;
	private final EquipmentSlotGroup slot;

	public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
		// A null key, operation or slot is kept; Bukkit's constructor rejects them.
		this.key = key;
		this.amount = amount;
		this.operation = operation;
		this.slot = slot;
	}

	public NamespacedKey getKey() {
		return key;
	}

	public double getAmount() {
		return amount;
	}

	public Operation getOperation() {
		return operation;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AttributeModifier)) {
			return false;
		}
		AttributeModifier m = (AttributeModifier) o;
		return Objects.equals(key, m.key) && amount == m.amount && operation == m.operation && Objects.equals(slot, m.slot);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, amount, operation, slot);
	}

	@Override
	public String toString() {
		return "AttributeModifier{key=" + key + ", operation=" + operation + ", amount=" + amount + ", slot=" + slot + "}";
	}
}
