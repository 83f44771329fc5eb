// Stand-in for the server API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	String getName();

	Server getServer();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	FileConfiguration getConfig();

	void reloadConfig();

	void saveConfig();

	void saveDefaultConfig();

	InputStream getResource(String filename);

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
