// Stand-in for the server API: a player's inventory (0-8 hotbar, 9-35 main, 36-39 boots/leggings/chestplate/helmet, 40 off hand).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventoryPlayer extends StandInInventory implements PlayerInventory {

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

	/** Nothing in the stand-in changes the held slot: it stays the first of the hotbar. */
	@Override
	public int getHeldItemSlot() {
		return 0;
	}

	private ItemStack orAir(ItemStack stack) {
		return stack == null ? new ItemStack(Material.AIR) : stack;
	}

	/** The live stack in the held slot, or an AIR stack when the hand is empty. */
	@Override
	public ItemStack getItemInMainHand() {
		return orAir(getItem(getHeldItemSlot()));
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		setItem(getHeldItemSlot(), item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return orAir(getItem(40));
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
}
