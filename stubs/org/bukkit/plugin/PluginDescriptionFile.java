// Stand-in for the server API: the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final String version;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		if (!(loaded instanceof Map<?, ?> map)) {
			throw new InvalidDescriptionException("plugin.yml is not a map");
		}
		if (map.get("name") == null || map.get("main") == null) {
			throw new InvalidDescriptionException("plugin.yml needs name and main");
		}
		// The name is not checked here, unlike Bukkit, which rejects invalid characters and turns
		// spaces into underscores.
		this.name = String.valueOf(map.get("name"));
		this.main = String.valueOf(map.get("main"));
		// A missing version becomes the text null here, unlike Bukkit, which throws
		// InvalidDescriptionException.
		this.version = String.valueOf(map.get("version"));
		if (map.get("commands") instanceof Map<?, ?> cmds) {
			for (Map.Entry<?, ?> e : cmds.entrySet()) {
				Map<String, Object> props = new LinkedHashMap<>();
				if (e.getValue() instanceof Map<?, ?> p) {
					props.putAll((Map<String, Object>) p);
				}
				commands.put(String.valueOf(e.getKey()), props);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}
}
