// Stand-in for the Bukkit API's GameMode: the one mode that the plugin names.
package org.bukkit;

public enum GameMode {
	/**
	 * Bukkit also has CREATIVE, ADVENTURE and SPECTATOR.
	 */
	SURVIVAL
}
