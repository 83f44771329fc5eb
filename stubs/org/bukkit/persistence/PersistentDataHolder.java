// Stand-in for the server API: something with a persistent data container.
package org.bukkit.persistence;

public interface PersistentDataHolder {

	PersistentDataContainer getPersistentDataContainer();
}
