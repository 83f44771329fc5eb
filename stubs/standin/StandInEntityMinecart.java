// Stand-in for the server API: chest minecart implementation.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class StandInEntityMinecart extends StandInEntity implements StorageMinecart {

	private final Inventory inventory = new StandInInventory(this, InventoryType.CHEST, 27, "Minecart with Chest");

	public StandInEntityMinecart(Location location) {
		super(EntityType.CHEST_MINECART, location);
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
