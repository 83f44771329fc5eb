// Stand-in for the server API: a fireball.
package org.bukkit.entity;

public interface Fireball extends Projectile {

	float getYield();

	void setYield(float yield);

	boolean isIncendiary();

	void setIsIncendiary(boolean incendiary);
}
