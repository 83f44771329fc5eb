// Stand-in for the server API: an arrow.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
