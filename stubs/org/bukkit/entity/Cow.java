// Stand-in for the server API: a cow.
package org.bukkit.entity;

public interface Cow extends Animals {
}
