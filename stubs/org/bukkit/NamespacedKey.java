// Stand-in for the server API: a namespace:key identifier.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

	public static final String MINECRAFT = "minecraft";

	private final String namespace;
	private final String key;

	/**
	 * Lowercases instead of checking characters, whereas Bukkit throws IllegalArgumentException
	 * for characters outside its allowed set, uppercase included.
	 */
	public NamespacedKey(String namespace, String key) {
		this.namespace = namespace.toLowerCase(Locale.ROOT);
		this.key = key.toLowerCase(Locale.ROOT);
	}

	public NamespacedKey(Plugin plugin, String key) {
		this(plugin.getName(), key);
	}

	public static NamespacedKey minecraft(String key) {
		return new NamespacedKey(MINECRAFT, key);
	}

	public static NamespacedKey fromString(String string) {
		// Gives null for null or empty input, where Bukkit throws IllegalArgumentException.
		if (string == null || string.isEmpty()) {
			return null;
		}
		int colon = string.indexOf(':');
		if (colon < 0) {
			return minecraft(string);
		}
		String ns = colon == 0 ? MINECRAFT : string.substring(0, colon);
		return new NamespacedKey(ns, string.substring(colon + 1));
	}

	public String getNamespace() {
		return namespace;
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + key.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
