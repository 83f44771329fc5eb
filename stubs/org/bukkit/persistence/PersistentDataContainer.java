// Stand-in for the server API: typed values stored under namespaced keys.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {

	<P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

	boolean has(NamespacedKey key);

	<P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

	boolean isEmpty();
}
