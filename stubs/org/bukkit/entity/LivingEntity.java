// Stand-in for the server API: an entity with health, effects and equipment.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {

	double getHealth();

	void setHealth(double health);

	void damage(double amount);

	void damage(double amount, Entity source);

	AttributeInstance getAttribute(Attribute attribute);

	EntityEquipment getEquipment();

	Location getEyeLocation();

	double getEyeHeight();

	List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);

	boolean addPotionEffect(PotionEffect effect);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	boolean isClimbing();

	void setAI(boolean ai);

	void setCollidable(boolean collidable);

	void setInvisible(boolean invisible);

	int getNoDamageTicks();

	void setNoDamageTicks(int ticks);

	void setRemoveWhenFarAway(boolean remove);
}
