// Stand-in for the server API: a configuration section kept in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Map<String, List<String>> comments = new LinkedHashMap<>();
	private final Map<String, List<String>> inlineComments = new LinkedHashMap<>();
	private final MemorySection parent;
	private final String path;

	/** Creates a root section (used by configurations). */
	protected MemorySection() {
		this.parent = null;
		this.path = "";
	}

	protected MemorySection(MemorySection parent, String name) {
		this.parent = parent;
		this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
	}

	/** The root of this tree: the configuration itself. */
	protected MemorySection getRootSection() {
		MemorySection s = this;
		while (s.parent != null) {
			s = s.parent;
		}
		return s;
	}

	/** Defaults consulted for paths without a value; only a root configuration has them. */
	protected ConfigurationSection getRootDefaults() {
		return null;
	}

	private Object getDefault(String relPath) {
		ConfigurationSection defaults = getRootSection().getRootDefaults();
		if (defaults == null) {
			return null;
		}
		return defaults.get(path.isEmpty() ? relPath : path + "." + relPath);
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		// Keys from the root's defaults never appear in this stub, unlike Bukkit, which adds them
		// when the root's copyDefaults option is on.
		collect(this, "", deep, keys, null);
		return keys;
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> values = new LinkedHashMap<>();
		collect(this, "", deep, null, values);
		return values;
	}

	private static void collect(MemorySection section, String prefix, boolean deep, Set<String> keys, Map<String, Object> values) {
		for (Map.Entry<String, Object> e : section.map.entrySet()) {
			String key = prefix + e.getKey();
			if (keys != null) {
				keys.add(key);
			}
			if (values != null) {
				values.put(key, e.getValue());
			}
			if (deep && e.getValue() instanceof MemorySection child) {
				collect(child, key + ".", true, keys, values);
			}
		}
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) {
			return this;
		}
		MemorySection section = holderOf(path);
		if (section == null) {
			return def;
		}
		Object value = section.map.get(lastPart(path));
		return value == null ? def : value;
	}

	@Override
	public void set(String path, Object value) {
		MemorySection section = this;
		int dot;
		String rest = path;
		while ((dot = rest.indexOf('.')) >= 0) {
			String key = rest.substring(0, dot);
			Object child = section.map.get(key);
			if (!(child instanceof MemorySection)) {
				if (value == null) {
					return;
				}
				child = new MemorySection(section, key);
				section.map.put(key, child);
			}
			section = (MemorySection) child;
			rest = rest.substring(dot + 1);
		}
		if (value == null) {
			section.map.remove(rest);
			section.comments.remove(rest);
			section.inlineComments.remove(rest);
		} else if (value instanceof ConfigurationSection other && value != section.map.get(rest)) {
			section.createSection(rest, other.getValues(false));
		} else {
			section.map.put(rest, value);
		}
	}

	@Override
	public ConfigurationSection createSection(String path) {
		MemorySection section = this;
		for (String key : path.split("\\.")) {
			Object child = section.map.get(key);
			if (!(child instanceof MemorySection)) {
				child = new MemorySection(section, key);
				section.map.put(key, child);
			}
			section = (MemorySection) child;
		}
		return section;
	}

	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		set(path, null);
		ConfigurationSection section = createSection(path);
		for (Map.Entry<?, ?> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Map<?, ?> m) {
				section.createSection(e.getKey().toString(), m);
			} else if (v instanceof ConfigurationSection cs) {
				section.createSection(e.getKey().toString(), cs.getValues(false));
			} else {
				section.set(e.getKey().toString(), v);
			}
		}
		return section;
	}

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}

	@Override
	public String getString(String path, String def) {
		Object val = get(path, def);
		return val != null ? val.toString() : def;
	}

	/** The value if it is of the type, else the fallback. */
	private static <T> T ofType(Object value, Class<T> type, T fallback) {
		return type.isInstance(value) ? type.cast(value) : fallback;
	}

	@Override
	public int getInt(String path) {
		return getInt(path, ofType(getDefault(path), Number.class, 0).intValue());
	}

	@Override
	public int getInt(String path, int def) {
		return ofType(get(path, def), Number.class, def).intValue();
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, ofType(getDefault(path), Boolean.class, false));
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		return ofType(get(path, def), Boolean.class, def);
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, ofType(getDefault(path), Number.class, 0).doubleValue());
	}

	@Override
	public double getDouble(String path, double def) {
		return ofType(get(path, def), Number.class, def).doubleValue();
	}

	@Override
	public long getLong(String path, long def) {
		return ofType(get(path, def), Number.class, def).longValue();
	}

	@Override
	public List<?> getList(String path) {
		return getList(path, ofType(getDefault(path), List.class, null));
	}

	@Override
	public List<?> getList(String path, List<?> def) {
		return ofType(get(path, def), List.class, def);
	}

	@Override
	public List<String> getStringList(String path) {
		List<?> list = getList(path);
		List<String> result = new ArrayList<>();
		if (list == null) {
			return result;
		}
		for (Object o : list) {
			// This stub turns any Number into text, while Bukkit keeps only strings, characters,
			// booleans and the primitive wrapper numbers, so a BigInteger item is kept here but
			// dropped there.
			if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
				result.add(String.valueOf(o));
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		// This stub looks only at set values and ignores the root's defaults, unlike Bukkit, which
		// builds a section when only a default section exists at the path.
		Object val = get(path, null);
		return val instanceof ConfigurationSection cs ? cs : null;
	}

	/** The section holding the last part of a path, or null if a part on the way is not a section. */
	private MemorySection holderOf(String path) {
		MemorySection section = this;
		int dot;
		String rest = path;
		while ((dot = rest.indexOf('.')) >= 0) {
			Object child = section.map.get(rest.substring(0, dot));
			if (!(child instanceof MemorySection)) {
				return null;
			}
			section = (MemorySection) child;
			rest = rest.substring(dot + 1);
		}
		return section;
	}

	private static String lastPart(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/** Comment lines above the key (null entries are blank lines); empty if none. */
	public List<String> getComments(String path) {
		return commentsOf(path, false);
	}

	public void setComments(String path, List<String> lines) {
		setCommentsOf(path, false, lines);
	}

	/** Comment lines after the value on the key's line; empty if none. */
	public List<String> getInlineComments(String path) {
		return commentsOf(path, true);
	}

	public void setInlineComments(String path, List<String> lines) {
		setCommentsOf(path, true, lines);
	}

	/** A copy of the comments above the key, or after its value when inline. */
	private List<String> commentsOf(String path, boolean inline) {
		MemorySection s = holderOf(path);
		return s == null ? new ArrayList<>() : new ArrayList<>((inline ? s.inlineComments : s.comments).getOrDefault(lastPart(path), new ArrayList<>()));
	}

	/** Only a key that has a value keeps comments. */
	private void setCommentsOf(String path, boolean inline, List<String> lines) {
		MemorySection s = holderOf(path);
		if (s != null && s.map.containsKey(lastPart(path))) {
			(inline ? s.inlineComments : s.comments).put(lastPart(path), lines == null ? new ArrayList<>() : new ArrayList<>(lines));
		}
	}

	/** This section as plain nested maps (sections become maps), for writing out. */
	public Map<String, Object> toPlainMap() {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			out.put(e.getKey(), v instanceof MemorySection s ? s.toPlainMap() : v);
		}
		return out;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + path + "', root='" + getRootSection().getClass().getSimpleName() + "']";
	}
}
