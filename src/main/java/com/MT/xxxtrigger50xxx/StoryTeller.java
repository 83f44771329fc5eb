package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUMaths;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * The server's weather story, ticked once a second. Each game day rolls a cloud coverage; the
 * cloud level of each environment drifts toward that coverage, and the wind wanders between calm
 * and strong.
 */
public class StoryTeller {

	/**
	 * The climate of a spot, chosen from the biome temperature. Stored in saved devices, so the
	 * constant names must stay.
	 */
	public static enum CloudEnviroment {
		TEMPERATE, COLD, HOT;
	}

	/**
	 * The sky of the day, from clear to overcast.
	 */
	public static enum CloudCoverage {
		/**
		 * The level order comes from the switch in rollCloudTarget, not from the declaration
		 * order.
		 */
		CLEAR, MOSTLY_CLEAR, PARTLY_CLOUDY, MOSTLY_CLOUDLY, OVERCAST, SCATTERED_CLOUDS, BROKEN_CLOUDS;
	}

	private CloudCoverage coverage;
	private HashMap<CloudEnviroment, Integer> cloudLevels = new HashMap<CloudEnviroment, Integer>();
	private HashMap<CloudEnviroment, Integer> cloudTargets = new HashMap<CloudEnviroment, Integer>();
	private double windLevel;
	private double windTarget;
	private double windMod;
	/**
	 * -1 means no time has been read yet, so the first tick only records the time and cannot count
	 * as a new day.
	 */
	private long lastWorldTime = -1;

	public StoryTeller() {
		newDay();
		for (CloudEnviroment env : CloudEnviroment.values()) {
			// Levels start at their targets, so the sky does not drift at startup.
			cloudLevels.put(env, cloudTargets.get(env));
		}
		windLevel = TUMaths.rollRange(0.2, 0.8);
		windTarget = windLevel;
		windMod = windLevel;
	}

	/**
	 * Called every second. A new day, seen as the first world's time going back past 24000,
	 * rolls a new coverage. About once a minute each environment steps one level toward its
	 * target, and the wind moves a little toward a target that changes every few minutes.
	 */
	public void tickStoryTeller() {
		// Only the first world's clock drives the days. With no worlds loaded the day never
		// changes, but clouds and wind still move.
		List<World> worlds = Bukkit.getWorlds();
		if (worlds != null && !worlds.isEmpty()) {
			long time = worlds.get(0).getTime();
			// A day is counted only when the time goes backwards, e.g. 23990 then 10. Setting the
			// time back also counts as a new day.
			if (lastWorldTime >= 0 && time < lastWorldTime) {
				newDay();
			}
			lastWorldTime = time;
		}

		for (CloudEnviroment env : CloudEnviroment.values()) {
			// A fresh target near the day's base level now and then, so the sky shifts during
			// the day.
			if (TUMaths.rollRange(1, 300) == 1) {
				cloudTargets.put(env, rollCloudTarget(env));
			}
			// About once a minute. The level moves one step and never passes the target, so it
			// stays within 0 to 3.
			if (TUMaths.rollRange(1, 60) == 1) {
				int level = cloudLevels.get(env);
				int target = cloudTargets.get(env);
				if (level < target) {
					level++;
				}
				if (level > target) {
					level--;
				}
				cloudLevels.put(env, level);
			}
		}

		// About once every three minutes.
		if (TUMaths.rollRange(1, 180) == 1) {
			windTarget = TUMaths.rollRange(0.0, 1.0);
		}
		// Moves 2% of the gap plus noise, e.g. level 0.5 and target 1.0 gives +0.01, give or take
		// 0.02.
		windLevel += (windTarget - windLevel) * 0.02 + TUMaths.rollRange(-0.02, 0.02);
		windLevel = clamp(windLevel);
		// The modifier follows the level slowly, so turbine output does not jump every second.
		windMod = clamp(windMod + (windLevel - windMod) * 0.1);
	}

	public CloudCoverage getCloudCoverage() {
		return coverage;
	}

	/**
	 * 0 is a clear sky, 3 a covered one. An unknown environment counts as TEMPERATE.
	 */
	public int getCurrentCloudLevel(CloudEnviroment env) {
		if (env == null) {
			env = CloudEnviroment.TEMPERATE;
		}
		// Every environment is filled in by the constructor, so this is never null and unboxing
		// cannot fail.
		return cloudLevels.get(env);
	}

	/**
	 * The wind right now, 0 to 1.
	 */
	public double getWindLevel() {
		return windLevel;
	}

	/**
	 * The smoothed wind, 0 to 1, that scales wind turbine output.
	 */
	public double getWindMod() {
		return windMod;
	}

	private void newDay() {
		// Weights out of 100: clearer skies are more common than cloudy ones.
		int roll = TUMaths.rollRange(1, 100);
		if (roll <= 20) {
			coverage = CloudCoverage.CLEAR;
		} else if (roll <= 40) {
			coverage = CloudCoverage.MOSTLY_CLEAR;
		} else if (roll <= 55) {
			coverage = CloudCoverage.SCATTERED_CLOUDS;
		} else if (roll <= 70) {
			coverage = CloudCoverage.PARTLY_CLOUDY;
		} else if (roll <= 80) {
			coverage = CloudCoverage.BROKEN_CLOUDS;
		} else if (roll <= 90) {
			coverage = CloudCoverage.MOSTLY_CLOUDLY;
		} else {
			coverage = CloudCoverage.OVERCAST;
		}
		// Only the targets are rerolled here; the current levels keep drifting from where they
		// were.
		for (CloudEnviroment env : CloudEnviroment.values()) {
			cloudTargets.put(env, rollCloudTarget(env));
		}
	}

	/**
	 * The day's base level in halves (CLEAR 0 to OVERCAST 6), one half less when hot and one more
	 * when cold, plus or minus one half at random, then halved and kept within 0 to 3.
	 */
	private int rollCloudTarget(CloudEnviroment env) {
		// coverage is always set by newDay before this runs, so the switch never sees null.
		int halves = 0;
		switch (coverage) {
			case CLEAR:
				halves = 0;
				break;
			case MOSTLY_CLEAR:
				halves = 1;
				break;
			case SCATTERED_CLOUDS:
				halves = 2;
				break;
			case PARTLY_CLOUDY:
				halves = 3;
				break;
			case BROKEN_CLOUDS:
				halves = 4;
				break;
			case MOSTLY_CLOUDLY:
				halves = 5;
				break;
			case OVERCAST:
				halves = 6;
				break;
		}
		if (env == CloudEnviroment.HOT) {
			halves -= 1;
		}
		if (env == CloudEnviroment.COLD) {
			halves += 1;
		}
		halves += TUMaths.rollRange(-1, 1);
		// Math.round rounds halves up: PARTLY_CLOUDY 3, COLD +1, roll -1 gives 3, so 1.5 becomes
		// 2. CLEAR, HOT and a roll of -1 give -2, so -1, which is clamped to 0.
		int level = Math.round(halves / 2f);
		if (level < 0) {
			level = 0;
		}
		if (level > 3) {
			level = 3;
		}
		return level;
	}

	private static double clamp(double value) {
		if (value < 0) {
			return 0;
		}
		if (value > 1) {
			return 1;
		}
		return value;
	}
}
