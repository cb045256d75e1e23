// Stand-in for the Bukkit API's PlayerTeleportEvent: a move that a listener may cancel.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	public enum TeleportCause {
		PLUGIN, COMMAND, UNKNOWN
	}

	/**
	 * No from or to, unlike Bukkit.
	 */
	private final TeleportCause cause;
	private boolean cancelled;

	public PlayerTeleportEvent(Player player, TeleportCause cause) {
		super(player);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
