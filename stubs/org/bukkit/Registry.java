// Stand-in for the server API: registries of game objects.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.enchantments.Enchantment;

public interface Registry<T> extends Iterable<T> {

	Registry<Enchantment> ENCHANTMENT = () -> Arrays.asList(Enchantment.values()).iterator();
}
