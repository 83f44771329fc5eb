// Stand-in for the server API: a chicken.
package org.bukkit.entity;

public interface Chicken extends Animals {
}
