// Stand-in for the server API: a fireball.
package org.bukkit.entity;

public interface Fireball extends Projectile {

	void setYield(float yield);

	void setIsIncendiary(boolean incendiary);
}
