// Stand-in for the server API: a player's inventory (0-8 hotbar, 9-35 main, 36-39 boots/leggings/chestplate/helmet, 40 off hand).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventoryPlayer extends StandInInventory implements PlayerInventory {

	private int heldSlot = 0;

	public StandInInventoryPlayer(HumanEntity owner) {
		super(owner, InventoryType.PLAYER, 41, owner.getName());
	}

	@Override
	protected int storageSize() {
		return 36;
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		heldSlot = slot;
	}

	private ItemStack orAir(ItemStack stack) {
		return stack == null ? new ItemStack(Material.AIR) : stack;
	}

	/** The live stack in the held slot, or an AIR stack when the hand is empty. */
	@Override
	public ItemStack getItemInMainHand() {
		return orAir(getItem(heldSlot));
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return orAir(getItem(40));
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		setItem(40, item);
	}

	@Override
	public ItemStack getHelmet() {
		return getItem(39);
	}

	@Override
	public void setHelmet(ItemStack item) {
		setItem(39, item);
	}

	@Override
	public ItemStack getChestplate() {
		return getItem(38);
	}

	@Override
	public void setChestplate(ItemStack item) {
		setItem(38, item);
	}

	@Override
	public ItemStack getLeggings() {
		return getItem(37);
	}

	@Override
	public void setLeggings(ItemStack item) {
		setItem(37, item);
	}

	@Override
	public ItemStack getBoots() {
		return getItem(36);
	}

	@Override
	public void setBoots(ItemStack item) {
		setItem(36, item);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
	}
}
