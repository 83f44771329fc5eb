package com.MT.triggersUtility;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class SkullCreator {

	/**
	 * Namespaced keys must be lower case.
	 */
	private static final NamespacedKey TEXTURE_KEY = NamespacedKey.fromString("triggersutility:head_texture");

	/**
	 * A player head that carries the given base64 texture text, unchanged, in its persistent
	 * data.
	 */
	public static ItemStack getHead(String base64Texture) {
		ItemStack head = new ItemStack(Material.PLAYER_HEAD);
		// The meta is a copy; changes count only after setItemMeta.
		ItemMeta meta = head.getItemMeta();
		meta.getPersistentDataContainer().set(TEXTURE_KEY, PersistentDataType.STRING, base64Texture);
		head.setItemMeta(meta);
		return head;
	}
}
