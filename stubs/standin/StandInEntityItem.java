// Stand-in for the server API: dropped item implementation.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInEntityItem extends StandInEntity implements Item {

	private ItemStack stack;

	public StandInEntityItem(Location location, ItemStack stack) {
		super(EntityType.ITEM, location);
		this.stack = stack.clone();
	}

	/** The live stack: changing it changes the dropped item. */
	@Override
	public ItemStack getItemStack() {
		return stack;
	}

	@Override
	public void setItemStack(ItemStack stack) {
		this.stack = stack.clone();
	}

	/** As in the game, an item whose stack has been used up vanishes on its next tick. */
	@Override
	public void tick() {
		if (stack.getAmount() <= 0) {
			remove();
		}
	}
}
