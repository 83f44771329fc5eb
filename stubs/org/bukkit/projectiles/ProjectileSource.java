// Stand-in for the server API: something that can shoot projectiles.
package org.bukkit.projectiles;

/**
 * Empty here; the server API's interface declares launchProjectile methods.
 */
public interface ProjectileSource {
}
