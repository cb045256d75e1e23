// Stand-in for the Bukkit API's BukkitScheduler: tasks on the host's main thread, or one at a time
// in the order queued on a thread beside it; 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

import host.Host;

public class BukkitScheduler {
	private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Returns no BukkitTask, unlike Bukkit.
	 */
	public void runTask(Plugin plugin, Runnable task) {
		Host.mainThread.add(task);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		async.execute(task);
	}

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		async.scheduleAtFixedRate(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	/** The host's part: ends the timers and waits for the queued tasks. */
	public void shutdown() throws InterruptedException {
		async.shutdown();
		async.awaitTermination(1, TimeUnit.MINUTES);
	}
}
