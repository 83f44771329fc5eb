// Stand-in for the server API: sheep implementation.
package standin;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Sheep;

public class StandInEntitySheep extends StandInEntityAnimal implements Sheep {

	private DyeColor color = DyeColor.WHITE;
	private boolean sheared;

	public StandInEntitySheep(Location location) {
		super(EntityType.SHEEP, location);
	}

	@Override
	public DyeColor getColor() {
		return color;
	}

	@Override
	public void setColor(DyeColor color) {
		this.color = color;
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
