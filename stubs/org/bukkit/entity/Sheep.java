// Stand-in for the server API: a sheep.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface Sheep extends Animals {

	DyeColor getColor();

	boolean isSheared();

	void setSheared(boolean sheared);
}
