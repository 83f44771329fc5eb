// Stand-in for the server API: a value attached to an entity or block under a key.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

	Object value();

	int asInt();

	String asString();

	Plugin getOwningPlugin();
}
