package com.MT.xxxtrigger50xxx;

import org.bstats.bukkit.Metrics;

/**
 * Starts bStats metrics for the id set in config.yml as "Metrics Id". With no id, or 0, nothing
 * is started and nothing is sent.
 */
public class MetricsHandler {

	public static void addMetrics() {
		int metricsId = MineMain.getPlugin().getConfig().getInt("Metrics Id");
		// Negative ids count as no id, and a missing key reads as 0, so both leave metrics off.
		if (metricsId <= 0) {
			return;
		}
		new Metrics(MineMain.getPlugin(), metricsId);
	}
}
