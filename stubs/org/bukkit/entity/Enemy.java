// Stand-in for the server API: a hostile entity.
package org.bukkit.entity;

public interface Enemy extends LivingEntity {
}
