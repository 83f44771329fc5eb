// Stand-in for the server API: a configuration that loads from and saves to text files.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

	private ConfigurationSection defaults;

	public FileConfiguration() {
		super();
	}

	@Override
	protected ConfigurationSection getRootDefaults() {
		return defaults;
	}

	public void setDefaults(ConfigurationSection defaults) {
		// This stub accepts null and clears the defaults with it, unlike Bukkit, which rejects
		// null.
		this.defaults = defaults;
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			writer.write(saveToString());
		}
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		try (FileInputStream in = new FileInputStream(file)) {
			load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		// This stub passes the text on with its own line endings, unlike Bukkit, which reads line
		// by line and ends each line with '\n'.
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) >= 0) {
			sb.append(buf, 0, n);
		}
		reader.close();
		loadFromString(sb.toString());
	}
}
