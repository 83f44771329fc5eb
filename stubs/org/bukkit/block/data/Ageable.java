// Stand-in for the server API: block data with a growth age (crops).
package org.bukkit.block.data;

public interface Ageable extends BlockData {

	int getAge();

	void setAge(int age);

	int getMaximumAge();
}
