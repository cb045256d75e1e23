// Stand-in for the Bukkit API's Bukkit: answers from the stand-in host's state (host.Host).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import host.Host;

public final class Bukkit {

	public static PluginManager getPluginManager() {
		return Host.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return Host.scheduler;
	}

	public static Collection<Player> getOnlinePlayers() {
		return Host.online.values();
	}

	public static List<World> getWorlds() {
		return List.of(Host.world);
	}

	/**
	 * This returns nothing, unlike Bukkit's broadcastMessage, which returns the number of
	 * receivers.
	 */
	public static void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) player.sendMessage(message);
		Host.console.sendMessage(message);
	}
}
