// Stand-in for the server API: a breedable animal (age, love mode, breeding food).
package org.bukkit.entity;

import org.bukkit.Material;

public interface Animals extends LivingEntity {

	boolean isAdult();

	void setBaby();

	boolean canBreed();

	boolean isLoveMode();

	void setLoveModeTicks(int ticks);

	boolean isBreedItem(Material material);
}
