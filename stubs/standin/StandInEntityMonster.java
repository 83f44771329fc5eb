// Stand-in for the server API: hostile mob implementation (spiders, zombies, ...).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;

public class StandInEntityMonster extends StandInEntityLiving implements Monster {

	private LivingEntity target;

	public StandInEntityMonster(EntityType type, Location location) {
		super(type, location);
	}

	@Override
	public LivingEntity getTarget() {
		return target;
	}

	@Override
	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
