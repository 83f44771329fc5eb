// Stand-in for the server API: the equipment of a mob (a player's equipment is its inventory); getters hand back copies, AIR for empty slots.
package standin;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInEntityEquipment implements EntityEquipment {

	private static final int MAIN_HAND = 0;
	private static final int OFF_HAND = 1;
	private static final int CHESTPLATE = 2;
	private static final int HELMET = 3;

	private final Inventory inv = new StandInInventory(null, InventoryType.CHEST, 4, "Equipment");

	private ItemStack get(int slot) {
		ItemStack s = inv.getItem(slot);
		return s == null ? new ItemStack(Material.AIR) : s.clone();
	}

	@Override
	public ItemStack getItemInMainHand() {
		return get(MAIN_HAND);
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		inv.setItem(MAIN_HAND, item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return get(OFF_HAND);
	}

	@Override
	public ItemStack getChestplate() {
		return get(CHESTPLATE);
	}

	@Override
	public void setChestplate(ItemStack item) {
		inv.setItem(CHESTPLATE, item);
	}

	@Override
	public void setHelmet(ItemStack item) {
		inv.setItem(HELMET, item);
	}
}
