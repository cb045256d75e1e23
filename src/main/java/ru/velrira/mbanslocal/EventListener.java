/*
 * Enforces bans, mutes and jails on Bukkit player events by looking up the player's record by name
 * and acting only when a record exists and its check() returns true. Banned players are refused at
 * login. Muted players lose chat and a fixed set of messaging commands. Jailed players are forced
 * into survival and moved to the jail spawn on join, kept to a few commands, stopped from
 * teleporting and respawned at the jail. Teleports with cause UNKNOWN are let through, which lets
 * the join handler's own move pass the teleport check.
 */
package ru.velrira.mbanslocal;

import java.text.MessageFormat;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import ru.velrira.mbanslocal.data.Ban;
import ru.velrira.mbanslocal.data.Jail;
import ru.velrira.mbanslocal.data.Mute;

public class EventListener implements Listener {
	
	@EventHandler
	public void PlayerLoginEvent(PlayerLoginEvent event) {
		Ban b = Ban.get(event.getPlayer().getName());
		if(b != null && b.check()) {
			// KICK_OTHER refuses the login with the formatted message, whose three placeholders
			// are owner, reason and the time left until the stored until timestamp.
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, 
				MessageFormat.format(Lang.getString("events.ban_deny"), 
					b.getOwner(), b.getReason(), 
					Utils.getTimeLeft(b.getUntil() - System.currentTimeMillis()))
			);
		}
	}
	
	@EventHandler
	public void PlayerJoinEvent(PlayerJoinEvent event) {
		Jail j = Jail.get(event.getPlayer().getName());
		if(j != null && j.check()) {
			event.getPlayer().sendMessage(
				MessageFormat.format(Lang.getString("events.jail_deny"), 
					j.getOwner(), j.getReason(), 
					Utils.getTimeLeft(j.getUntil() - System.currentTimeMillis()))
			);
			if(event.getPlayer().getGameMode() != GameMode.SURVIVAL) {
				event.getPlayer().setGameMode(GameMode.SURVIVAL);
			}
			// Cause UNKNOWN is used so that the PlayerTeleportEvent handler below does not cancel
			// this move for a jailed player.
			event.getPlayer().teleport(Main.plugin.getJailSpawn(), PlayerTeleportEvent.TeleportCause.UNKNOWN);
		}
	}
	
	@EventHandler
	public void AsyncPlayerChatEvent(AsyncPlayerChatEvent event) {
		Mute m = Mute.get(event.getPlayer().getName());
		if(m != null && m.check()) {
			event.getPlayer().sendMessage(
				MessageFormat.format(Lang.getString("events.mute_deny"), 
					m.getOwner(), m.getReason(), 
					Utils.getTimeLeft(m.getUntil() - System.currentTimeMillis()))
			);
			// Cancelling the async chat event stops the message from being broadcast, so only the
			// sender sees the denial text.
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent event) {
		Mute m = Mute.get(event.getPlayer().getName());
		if(m != null && m.check()) {
			// Only the first space-separated word is compared, lowercased, so "/MSG bob hi"
			// matches "/msg".
			switch(event.getMessage().split(" ")[0].toLowerCase()) {
				case "/me":
				case "/tell":
				case "/m":
				case "/t":
				case "/w":
				case "/whisper":
				case "/pm":
				case "/bc":
				case "/msg":
				case "/broadcast":
				case "/say":
				case "/r":
				case "/helpop":
				case "/action":
				case "/eme":
					event.getPlayer().sendMessage(
						MessageFormat.format(Lang.getString("events.mute_deny"), 
							m.getOwner(), m.getReason(), 
							Utils.getTimeLeft(m.getUntil() - System.currentTimeMillis()))
					);
					event.setCancelled(true);
					break;
				default:
					break;
			}
		}
		// The jail check still runs after a mute cancellation, so a player who is both muted and
		// jailed gets both denial messages for a command such as /msg.
		Jail j = Jail.get(event.getPlayer().getName());
		if(j != null && j.check()) {
			// This list allows rather than blocks: these commands pass, and every other command is
			// denied with the jail message.
			switch(event.getMessage().split(" ")[0].toLowerCase()) {
				case "/menu":
				case "/lobby":
				case "/hub":
				case "/mgoto":
				case "/server":
				case "/rules":
					break;
				default:
					event.getPlayer().sendMessage(
						MessageFormat.format(Lang.getString("events.jail_deny"), 
							j.getOwner(), j.getReason(), 
							Utils.getTimeLeft(j.getUntil() - System.currentTimeMillis()))
					);
					event.setCancelled(true);
					break;
			}
		}
	}
	
	@EventHandler
	public void PlayerTeleportEvent(PlayerTeleportEvent event) {
		// Every teleport cause except UNKNOWN is cancelled for a player whose jail record checks
		// true.
		if(event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) return;
		Jail j = Jail.get(event.getPlayer().getName());
		if(j != null && j.check()) {
			event.setCancelled(true);
		}
	}
	
	/**
	 * HIGHEST priority runs this handler after lower-priority listeners, so its respawn location
	 * overrides theirs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void PlayerRespawnEvent(PlayerRespawnEvent event) {
		Jail j = Jail.get(event.getPlayer().getName());
		if(j != null && j.check()) {
			event.setRespawnLocation(Main.plugin.getJailSpawn());
		}
	}
}
