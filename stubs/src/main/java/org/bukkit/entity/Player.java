// Stand-in for the Bukkit API's Player: a player of the stand-in host, who prints what happens.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

import host.Host;

public class Player implements CommandSender {
	private final String name;
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String node) {
		return Host.hasPermission(name, node);
	}

	public Location getLocation() {
		return location;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	public boolean teleport(Location to, TeleportCause cause) {
		if (Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this, cause)).isCancelled()) {
			System.out.println(name + " teleport cancelled");
			return false;
		}
		moveTo(to);
		return true;
	}

	/** The host's part: puts the player there. */
	public void moveTo(Location to) {
		location = to;
		System.out.println(name + " at " + to);
	}

	public void kickPlayer(String message) {
		Host.online.remove(name.toLowerCase());
		System.out.println(name + " kicked: " + message);
	}

	/**
	 * This stub keeps no health and only prints a death at zero or below, whereas Bukkit stores
	 * the value and throws IllegalArgumentException for a negative one.
	 */
	public void setHealth(double health) {
		if (health <= 0) System.out.println(name + " died");
	}
}
