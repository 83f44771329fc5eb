// Stand-in for the server API: item meta carrying durability damage.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {

	int getDamage();

	void setDamage(int damage);
}
