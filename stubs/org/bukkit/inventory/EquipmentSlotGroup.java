// Stand-in for the server API: the equipment slots a modifier is active in.
package org.bukkit.inventory;

public final class EquipmentSlotGroup {

	public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any");
	public static final EquipmentSlotGroup MAINHAND = new EquipmentSlotGroup("mainhand");
	public static final EquipmentSlotGroup OFFHAND = new EquipmentSlotGroup("offhand");
	public static final EquipmentSlotGroup HAND = new EquipmentSlotGroup("hand");
	public static final EquipmentSlotGroup FEET = new EquipmentSlotGroup("feet");
	public static final EquipmentSlotGroup LEGS = new EquipmentSlotGroup("legs");
	public static final EquipmentSlotGroup CHEST = new EquipmentSlotGroup("chest");
	public static final EquipmentSlotGroup HEAD = new EquipmentSlotGroup("head");
	public static final EquipmentSlotGroup ARMOR = new EquipmentSlotGroup("armor");

	private static final EquipmentSlotGroup[] ALL = {ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR};

	private final String name;

	private EquipmentSlotGroup(String name) {
		this.name = name;
	}

	public static EquipmentSlotGroup getByName(String name) {
		for (EquipmentSlotGroup g : ALL) {
			if (g.name.equalsIgnoreCase(name)) {
				return g;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
