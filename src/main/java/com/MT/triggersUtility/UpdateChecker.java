package com.MT.triggersUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the address in the config setting "Update Check Address" ("{id}" replaced by the
 * resource id) for the latest version text.
 */
public class UpdateChecker {

	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Fetches off the main thread and hands the first line of the answer to the consumer on the
	 * main thread. A failure is reported once to the console and nothing else happens.
	 */
	public void getVersion(Consumer<String> consumer) {
		// The address is read on the calling thread, before the task starts.
		String address = plugin.getConfig().getString("Update Check Address");
		// The network call runs off the main thread so that a slow answer cannot hold up the
		// server.
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			try {
				if (address == null || address.isEmpty()) {
					throw new IllegalStateException("no Update Check Address is set");
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(address.replace("{id}", String.valueOf(resourceId))).openConnection();
				// Both timeouts are 5 seconds, so an address that never answers still ends the
				// task.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				String version;
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					version = reader.readLine();
				} finally {
					connection.disconnect();
				}
				if (version == null || version.trim().isEmpty()) {
					throw new IllegalStateException("the answer was empty");
				}
				String answer = version.trim();
				// The consumer is handed back to the main thread, where the Bukkit API may be
				// used.
				Bukkit.getScheduler().runTask(plugin, () -> consumer.accept(answer));
			} catch (Exception e) {
				TUMaths.dm("Could not check for updates: " + e.getMessage());
			}
		});
	}
}
