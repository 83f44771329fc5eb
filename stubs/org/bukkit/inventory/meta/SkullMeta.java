// Stand-in for the server API: item meta of player heads.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {

	boolean hasOwner();

	OfflinePlayer getOwningPlayer();

	boolean setOwningPlayer(OfflinePlayer owner);
}
