// Stand-in for the server API: item meta of player heads.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {

	boolean setOwningPlayer(OfflinePlayer owner);
}
