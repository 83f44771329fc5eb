// Stand-in for the server API: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private File configFile;
	private FileConfiguration newConfig;
	private boolean enabled;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	public JavaPlugin() {
	}

	/** Called by the stand-in server when it loads the plug-in, before onLoad/onEnable. */
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = Logger.getLogger(description.getName());
		for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(e.getKey(), this);
			// Only usage is taken from each command entry, while the server API's loader also
			// reads aliases, description and permission, so a command here is found by its own
			// name only.
			Object usage = e.getValue().get("usage");
			if (usage != null) {
				command.setUsage(usage.toString());
			}
			commands.put(e.getKey().toLowerCase(Locale.ROOT), command);
		}
	}

	/** The enabled or loaded plug-in (not a stand-in placeholder) whose class loader loaded the class. */
	public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
		for (Plugin p : org.bukkit.Bukkit.getPluginManager().getPlugins()) {
			if (p instanceof JavaPlugin jp && !(p instanceof standin.StandInServer.PlaceholderPlugin)
					&& jp.getClass().getClassLoader() == clazz.getClassLoader()) {
				return jp;
			}
		}
		throw new IllegalArgumentException(clazz + " is not provided by a plug-in");
	}

	@Override
	public String getName() {
		return description.getName();
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		// This looks in the plug-in's own table only, with no second try under the plug-in name
		// and a colon as a prefix, which the server API makes.
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	@Override
	public FileConfiguration getConfig() {
		if (newConfig == null) {
			reloadConfig();
		}
		return newConfig;
	}

	@Override
	public void reloadConfig() {
		newConfig = YamlConfiguration.loadConfiguration(configFile);
		InputStream defConfigStream = getResource("config.yml");
		if (defConfigStream != null) {
			newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)));
		}
	}

	@Override
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	@Override
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			saveResource("config.yml", false);
		}
	}

	public void saveResource(String resourcePath, boolean replace) {
		String path = resourcePath.replace('\\', '/');
		InputStream in = getResource(path);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		}
		File outFile = new File(dataFolder, path);
		try (in) {
			outFile.getParentFile().mkdirs();
			// When the file exists and replace is false, the copy is skipped without a word here,
			// where the server API logs a warning that the file already exists.
			if (!outFile.exists() || replace) {
				Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
		}
	}

	@Override
	public InputStream getResource(String filename) {
		ClassLoader loader = getClass().getClassLoader();
		return loader == null ? null : loader.getResourceAsStream(filename);
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Enables or disables the plug-in, calling onEnable/onDisable on a change. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onLoad() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String toString() {
		return description == null ? getClass().getName() : description.getFullName();
	}
}
