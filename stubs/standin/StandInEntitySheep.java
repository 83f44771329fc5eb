// Stand-in for the server API: sheep implementation.
package standin;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Sheep;

public class StandInEntitySheep extends StandInEntityAnimal implements Sheep {

	private boolean sheared;

	public StandInEntitySheep(Location location) {
		super(EntityType.SHEEP, location);
	}

	/** Nothing in the stand-in dyes a sheep. */
	@Override
	public DyeColor getColor() {
		return DyeColor.WHITE;
	}

	@Override
	public boolean isSheared() {
		return sheared;
	}

	@Override
	public void setSheared(boolean sheared) {
		this.sheared = sheared;
	}
}
