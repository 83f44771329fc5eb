// Stand-in for the server API: a scheduled task.
package org.bukkit.scheduler;

/**
 * The server API's task also offers cancel, isCancelled, getOwner and isSync.
 */
public interface BukkitTask {

	int getTaskId();
}
