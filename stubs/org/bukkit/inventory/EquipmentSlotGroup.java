// Stand-in for the server API: the equipment slots a modifier is active in.
package org.bukkit.inventory;

public final class EquipmentSlotGroup {

	public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any");

	private final String name;

	private EquipmentSlotGroup(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
