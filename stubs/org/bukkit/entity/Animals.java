// Stand-in for the server API: a breedable animal (age, love mode, breeding food).
package org.bukkit.entity;

import org.bukkit.Material;

public interface Animals extends LivingEntity {

	int getAge();

	void setAge(int age);

	boolean isAdult();

	void setAdult();

	void setBaby();

	boolean canBreed();

	void setBreed(boolean breed);

	boolean isLoveMode();

	int getLoveModeTicks();

	void setLoveModeTicks(int ticks);

	boolean isBreedItem(Material material);
}
