package com.MT.triggersUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YamlConfiguration that can take in the top-level keys a default config has and the file
 * lacks. The merge works on the text, so every line of the file, comments included, stays as
 * it is.
 */
public class CommentedConfiguration extends YamlConfiguration {

	/**
	 * A top-level key line: no indent, not a comment or list item, then "key:".
	 */
	private static final Pattern KEY_LINE = Pattern.compile("^(?:'([^']*)'|\"([^\"]*)\"|([^\\s#'\"\\-][^:#]*?))\\s*:(\\s.*)?$");

	/**
	 * Reads the file; a missing or unreadable file gives an empty configuration.
	 */
	public static CommentedConfiguration loadConfiguration(File file) {
		CommentedConfiguration config = new CommentedConfiguration();
		try {
			config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | InvalidConfigurationException e) {
			TUMaths.dm("Could not read " + file.getName() + ": " + e.getMessage());
		}
		return config;
	}

	/**
	 * Appends to the file each top-level key of the defaults that the file lacks, with the comment
	 * lines above it and its nested lines, keeps everything already in the file, saves it and
	 * loads the result into this configuration.
	 */
	public void syncWithConfig(File file, InputStream defaults) throws IOException, InvalidConfigurationException {
		if (defaults == null) {
			return;
		}
		// A missing file reads as empty, so every default key is appended.
		String current = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		String jar;
		// The defaults stream is closed here, so callers can not read it again.
		try (InputStream in = defaults) {
			jar = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Set<String> present = new HashSet<String>();
		for (String line : current.split("\r?\n")) {
			String key = topLevelKey(line);
			if (key != null) {
				present.add(key);
			}
		}
		StringBuilder added = new StringBuilder();
		List<String> comments = new ArrayList<String>();
		// Whether the lines under the latest default key are being appended.
		boolean copying = false;
		for (String line : jar.split("\r?\n")) {
			String key = topLevelKey(line);
			if (key != null) {
				copying = !present.contains(key);
				if (copying) {
					for (String comment : comments) {
						added.append(comment).append('\n');
					}
					added.append(line).append('\n');
				}
				comments.clear();
			} else if (line.startsWith("#") || line.trim().isEmpty()) {
				comments.add(line);
			} else if (copying) {
				added.append(line).append('\n');
			}
		}
		if (added.length() > 0) {
			// Keeps the first added line from joining the file's last line.
			if (!current.isEmpty() && !current.endsWith("\n")) {
				current += "\n";
			}
			current += added;
			Files.write(file.toPath(), current.getBytes(StandardCharsets.UTF_8));
		}
		// Runs even when nothing was added, so this configuration always holds the file's text.
		loadFromString(current);
	}

	/**
	 * The key without quotes and outer spaces, so 'speed' and speed count as one key. "speed: 5"
	 * gives speed; "  speed: 5", "- a: b" and "# a:" give null.
	 */
	private static String topLevelKey(String line) {
		Matcher matcher = KEY_LINE.matcher(line);
		if (!matcher.matches()) {
			return null;
		}
		for (int group = 1; group <= 3; group++) {
			if (matcher.group(group) != null) {
				return matcher.group(group).trim();
			}
		}
		return null;
	}
}
