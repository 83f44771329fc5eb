// Stand-in for the server API: named groups of materials.
package org.bukkit;

public interface Tag<T> {

	Tag<Material> BUTTONS = m -> m.name().endsWith("_BUTTON");

	boolean isTagged(T item);
}
