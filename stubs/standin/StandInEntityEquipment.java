// Stand-in for the server API: the equipment of a living entity; getters hand back copies, AIR for empty slots.
package standin;

import java.util.function.IntSupplier;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInEntityEquipment implements EntityEquipment {

	private final Inventory inv;
	private final IntSupplier mainHand;
	private final int offHand;
	private final int boots;

	/** Own storage for a mob: 0 main hand, 1 off hand, 2-5 boots/leggings/chestplate/helmet. */
	public StandInEntityEquipment() {
		this(new StandInInventory(null, InventoryType.CHEST, 6, "Equipment"), () -> 0, 1, 2);
	}

	/** A view over a player's inventory. */
	public StandInEntityEquipment(StandInInventoryPlayer inv) {
		this(inv, inv::getHeldItemSlot, 40, 36);
	}

	private StandInEntityEquipment(Inventory inv, IntSupplier mainHand, int offHand, int boots) {
		this.inv = inv;
		this.mainHand = mainHand;
		this.offHand = offHand;
		this.boots = boots;
	}

	private ItemStack get(int slot) {
		ItemStack s = inv.getItem(slot);
		return s == null ? new ItemStack(Material.AIR) : s.clone();
	}

	@Override
	public ItemStack getItemInMainHand() {
		return get(mainHand.getAsInt());
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		inv.setItem(mainHand.getAsInt(), item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return get(offHand);
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		inv.setItem(offHand, item);
	}

	@Override
	public ItemStack getBoots() {
		return get(boots);
	}

	@Override
	public void setBoots(ItemStack item) {
		inv.setItem(boots, item);
	}

	@Override
	public ItemStack getLeggings() {
		return get(boots + 1);
	}

	@Override
	public void setLeggings(ItemStack item) {
		inv.setItem(boots + 1, item);
	}

	@Override
	public ItemStack getChestplate() {
		return get(boots + 2);
	}

	@Override
	public void setChestplate(ItemStack item) {
		inv.setItem(boots + 2, item);
	}

	@Override
	public ItemStack getHelmet() {
		return get(boots + 3);
	}

	@Override
	public void setHelmet(ItemStack item) {
		inv.setItem(boots + 3, item);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
	}
}
