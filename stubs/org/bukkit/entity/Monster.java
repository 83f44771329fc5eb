// Stand-in for the server API: a hostile mob that can target.
package org.bukkit.entity;

public interface Monster extends LivingEntity, Enemy {

	LivingEntity getTarget();

	void setTarget(LivingEntity target);
}
