/*
 * Kicks an online player with a reason and announces it to the server. Unlike the timed commands
 * it takes no duration, so the reason starts at the second argument. The target must be online and
 * must not be protected unless the sender may bypass protection, and the sender's kick cooldown
 * must have run out. No record is stored.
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

public class KickCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.kick")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.kick.player_needed"));
			return true;
		}
		if (args.length == 1) {
			sender.sendMessage(Lang.getString("cmd.kick.reason_needed"));
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		// The arguments are joined with single spaces and the trailing space is dropped, so
		// "flood", "chat" become "flood chat".
		String reason = sb.substring(0, sb.length() - 1);
		Player pl = Utils.getPlayer(args[0]);
		if (pl == null) {
			sender.sendMessage(Lang.getString("cmd.kick.player_offline"));
			return true;
		}
		if (!sender.hasPermission("mBansLocal.bypass.protect") && PermissionsEx.getUser(args[0]).has("mBansLocal.protect")) {
			sender.sendMessage(Lang.getString("cmd.kick.protected"));
			return true;
		}
		// The cooldown is set only when every check has passed, just before the kick.
		if (!sender.hasPermission("mBansLocal.bypass.cooldown.kick")) {
			if (Cooldown.has(sender.getName(), "kick")) {
				sender.sendMessage(MessageFormat.format(Lang.getString("cmd.kick.cooldown"), Cooldown.left(sender.getName(), "kick") / 60));
				return true;
			} else {
				Cooldown.set(sender.getName(), "kick", Main.config.getInt("cooldowns.kick") * 1000L);
			}
		}
		pl.kickPlayer(MessageFormat.format(Lang.getString("cmd.kick.kick"), sender.getName(), reason));
		// The success message takes the target first and the sender second, the reverse of the
		// kick message.
		Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.kick.success"), args[0], sender.getName(), reason));
		return true;
	}
}
