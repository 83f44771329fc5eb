// Stand-in for the server API: a lightning bolt.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
