// Stand-in for the Bukkit API's AsyncPlayerChatEvent: chat text that a listener may cancel.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Holds no message, unlike Bukkit.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player) {
		super(player);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
