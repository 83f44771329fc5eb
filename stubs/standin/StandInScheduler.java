// Stand-in for the server API: runs tasks in tick order as the server clock advances; async tasks run on the same clock.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int nextId = 1;
	private long currentTick;

	class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long nextRun;
		boolean cancelled;

		Task(Plugin owner, Runnable runnable, long delay, long period) {
			this.id = nextId++;
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
			this.nextRun = currentTick + Math.max(delay, 1);
		}

		@Override
		public int getTaskId() {
			return id;
		}
	}

	/**
	 * Advances the clock by one tick and runs every task due by then, in the order they were
	 * scheduled (a task is always due one tick or more ahead, so all due tasks are due now).
	 */
	void tick() {
		currentTick++;
		List<Task> due = new ArrayList<>();
		for (Task t : tasks.values()) {
			if (t.nextRun <= currentTick) {
				due.add(t);
			}
		}
		for (Task t : due) {
			if (t.cancelled) {
				continue;
			}
			if (t.period > 0) {
				t.nextRun = currentTick + t.period;
			} else {
				tasks.remove(t.id);
			}
			try {
				t.runnable.run();
			} catch (Throwable e) {
				System.err.println("[Server] Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
				e.printStackTrace();
			}
		}
	}

	private Task add(Plugin plugin, Runnable task, long delay, long period) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		if (!plugin.isEnabled()) {
			// The server throws IllegalPluginAccessException here instead.
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		Task t = new Task(plugin, task, delay, period);
		tasks.put(t.id, t);
		return t;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1).id;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(period, 1));
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		// This runs on the ticking thread at the next tick, unlike the server's worker thread.
		return add(plugin, task, 0, -1);
	}

	@Override
	public void cancelTask(int taskId) {
		Task t = tasks.remove(taskId);
		if (t != null) {
			t.cancelled = true;
		}
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		for (Task t : new ArrayList<>(tasks.values())) {
			if (t.owner == plugin) {
				cancelTask(t.id);
			}
		}
	}
}
