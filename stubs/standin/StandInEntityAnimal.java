// Stand-in for the server API: animal implementation (cows, chickens, pigs, sheep, ...). Age below 0 is a baby; love mode counts down only when set.
package standin;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pig;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityBreedEvent;

public class StandInEntityAnimal extends StandInEntityLiving implements Animals {

	private int age;
	private int loveModeTicks;

	public StandInEntityAnimal(EntityType type, Location location) {
		super(type, location);
	}

	@Override
	public boolean isAdult() {
		return age >= 0;
	}

	@Override
	public void setBaby() {
		if (age >= 0) {
			age = -24000;
		}
	}

	/** Adult and not in its breeding cooldown (positive age). */
	@Override
	public boolean canBreed() {
		return age == 0;
	}

	@Override
	public boolean isLoveMode() {
		return loveModeTicks > 0;
	}

	@Override
	public void setLoveModeTicks(int ticks) {
		// Negative ticks are accepted here and act as no love mode; the server rejects them.
		loveModeTicks = ticks;
	}

	/**
	 * Counts love mode and age toward 0. Two adults of a kind in love mode within 8 blocks breed:
	 * EntityBreedEvent is fired with a new baby and, unless cancelled, the baby joins the world and
	 * both parents leave love mode for a 6000 tick cooldown.
	 */
	@Override
	public void tick() {
		super.tick();
		if (isDead()) {
			return;
		}
		if (age < 0) {
			age++;
		} else if (age > 0) {
			age--;
		}
		if (loveModeTicks <= 0) {
			return;
		}
		loveModeTicks--;
		for (Entity e : getNearbyEntities(8, 8, 8)) {
			if (e.getType() == getType() && e instanceof StandInEntityAnimal && ((StandInEntityAnimal) e).isLoveMode() && !e.isDead()) {
				StandInEntityAnimal mate = (StandInEntityAnimal) e;
				StandInEntityAnimal child = (StandInEntityAnimal) StandInEntities.create(getLocation(), getType());
				child.setBaby();
				EntityBreedEvent event = new EntityBreedEvent(child, this, mate);
				Bukkit.getPluginManager().callEvent(event);
				loveModeTicks = 0;
				mate.loveModeTicks = 0;
				if (!event.isCancelled()) {
					age = 6000;
					mate.age = 6000;
					StandInEntities.add(child, CreatureSpawnEvent.SpawnReason.BREEDING);
				}
				return;
			}
		}
	}

	@Override
	public boolean isBreedItem(Material material) {
		List<String> food;
		switch (getType()) {
			case COW: case SHEEP: food = Arrays.asList("WHEAT"); break;
			case PIG: food = Arrays.asList("CARROT", "POTATO", "BEETROOT"); break;
			case CHICKEN: food = Arrays.asList("WHEAT_SEEDS", "MELON_SEEDS", "PUMPKIN_SEEDS", "BEETROOT_SEEDS", "TORCHFLOWER_SEEDS", "PITCHER_POD"); break;
			case RABBIT: food = Arrays.asList("CARROT", "GOLDEN_CARROT", "DANDELION"); break;
			// Kinds not listed take no food here, though on the server most animals have their own
			// breeding food.
			default: food = Arrays.asList();
		}
		return material != null && food.contains(material.name());
	}

	public static class StandInEntityCow extends StandInEntityAnimal implements Cow {

		public StandInEntityCow(Location location) {
			super(EntityType.COW, location);
		}
	}

	public static class StandInEntityChicken extends StandInEntityAnimal implements Chicken {

		public StandInEntityChicken(Location location) {
			super(EntityType.CHICKEN, location);
		}
	}

	public static class StandInEntityPig extends StandInEntityAnimal implements Pig {

		public StandInEntityPig(Location location) {
			super(EntityType.PIG, location);
		}
	}
}
