/*
 * Kills an online player by setting their health to zero and broadcasts who did it and why. The
 * arguments are the target name and a reason from the second argument on, with no duration.
 * Permission, arguments, online status, protection and the per-sender kill cooldown are checked in
 * that order, and each refusal ends the command with a language message.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.velrira.mbanslocal.Cooldown;
import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Main;
import ru.velrira.mbanslocal.Utils;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class KillCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.kill")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.kill.player_needed"));
			return true;
		}
		if (args.length == 1) {
			sender.sendMessage(Lang.getString("cmd.kill.reason_needed"));
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		String reason = sb.substring(0, sb.length() - 1);
		// The player is looked up after the reason is built; null means they are offline, and the
		// command stops.
		Player pl = Utils.getPlayer(args[0]);
		if (pl == null) {
			sender.sendMessage(Lang.getString("cmd.kill.player_offline"));
			return true;
		}
		if (!sender.hasPermission("mBansLocal.bypass.protect") && PermissionsEx.getUser(args[0]).has("mBansLocal.protect")) {
			sender.sendMessage(Lang.getString("cmd.kill.protected"));
			return true;
		}
		// For senders without the bypass permission the cooldown starts here, only after all other
		// checks pass.
		if (!sender.hasPermission("mBansLocal.bypass.cooldown.kill")) {
			if (Cooldown.has(sender.getName(), "kill")) {
				sender.sendMessage(MessageFormat.format(Lang.getString("cmd.kill.cooldown"), Cooldown.left(sender.getName(), "kill") / 60));
				return true;
			} else {
				Cooldown.set(sender.getName(), "kill", Main.config.getInt("cooldowns.kill") * 1000L);
			}
		}
		pl.setHealth(0);
		Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.kill.success"), sender.getName(), args[0], reason));
		return true;
	}
}
