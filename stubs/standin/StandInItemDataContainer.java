// Stand-in for the server API: persistent data container of item meta, entities and chunks (string values, the only type the plug-in stores).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInItemDataContainer implements PersistentDataContainer {

	private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

	public StandInItemDataContainer copy() {
		StandInItemDataContainer c = new StandInItemDataContainer();
		c.values.putAll(values);
		return c;
	}

	@Override
	public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
		// The value is kept as given; the type's conversion to a primitive, which the server
		// makes, is skipped.
		values.put(key, value);
	}

	@Override
	public boolean has(NamespacedKey key) {
		return values.containsKey(key);
	}

	@Override
	public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
		Object v = values.get(key);
		if (v == null) {
			return null;
		}
		if (!type.getComplexType().isInstance(v)) {
			throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName() + ") cannot store " + type.getComplexType().getSimpleName());
		}
		return type.getComplexType().cast(v);
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** One "key=value" line per entry. */
	public List<String> toStrings() {
		List<String> list = new ArrayList<>();
		for (Map.Entry<NamespacedKey, Object> e : values.entrySet()) {
			list.add(e.getKey() + "=" + e.getValue());
		}
		return list;
	}

	public void fromStrings(List<String> lines) {
		for (String line : lines) {
			int eq = line.indexOf('=');
			// Values read back are strings whatever type they were set with.
			values.put(NamespacedKey.fromString(line.substring(0, eq)), line.substring(eq + 1));
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInItemDataContainer && values.equals(((StandInItemDataContainer) o).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}
