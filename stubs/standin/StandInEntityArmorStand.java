// Stand-in for the server API: armour stand implementation.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class StandInEntityArmorStand extends StandInEntityLiving implements ArmorStand {

	public StandInEntityArmorStand(Location location) {
		super(EntityType.ARMOR_STAND, location);
	}
}
