// Stand-in for the server API: persistent data container of item meta and entities (values of the primitive types).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
		values.put(key, value);
	}

	@Override
	public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
		return type.getComplexType().isInstance(values.get(key));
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
	public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
		C v = has(key, type) ? get(key, type) : null;
		return v == null ? defaultValue : v;
	}

	@Override
	public void remove(NamespacedKey key) {
		values.remove(key);
	}

	@Override
	public Set<NamespacedKey> getKeys() {
		return new LinkedHashSet<>(values.keySet());
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** One "key=T:value" line per entry, T being the value's class simple name. */
	public List<String> toStrings() {
		List<String> list = new ArrayList<>();
		for (Map.Entry<NamespacedKey, Object> e : values.entrySet()) {
			list.add(e.getKey() + "=" + e.getValue().getClass().getSimpleName() + ":" + e.getValue());
		}
		return list;
	}

	public void fromStrings(List<String> lines) {
		for (String line : lines) {
			int eq = line.indexOf('=');
			int colon = line.indexOf(':', eq);
			NamespacedKey key = NamespacedKey.fromString(line.substring(0, eq));
			String kind = line.substring(eq + 1, colon);
			String text = line.substring(colon + 1);
			Object value;
			switch (kind) {
				case "Integer": value = Integer.valueOf(text); break;
				case "Long": value = Long.valueOf(text); break;
				case "Double": value = Double.valueOf(text); break;
				case "Float": value = Float.valueOf(text); break;
				case "Byte": value = Byte.valueOf(text); break;
				case "Short": value = Short.valueOf(text); break;
				case "Boolean": value = Boolean.valueOf(text); break;
				default: value = text;
			}
			values.put(key, value);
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
