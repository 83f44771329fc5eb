// Stand-in for the server API: something with a NamespacedKey (recipes, enchantments).
package org.bukkit;

public interface Keyed {

	NamespacedKey getKey();
}
