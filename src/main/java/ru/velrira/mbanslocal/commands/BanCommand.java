/*
 * Bans a player by name for a parsed duration with a reason. Checks run in a fixed order
 * (permission, target, duration, limit, reason, existing ban, protection, cooldown), and each
 * failure sends a language message and stops. Once they all pass, a Ban record ending at now plus
 * the duration is created, an online target is kicked, and the ban is broadcast. Every path
 * returns true, so Bukkit never prints the command's usage text.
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
import ru.velrira.mbanslocal.data.Ban;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class BanCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.ban")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.ban.player_needed"));
			return true;
		}
		// Only used at the end; null means the player is offline, and the ban is still recorded.
		Player pl = Utils.getPlayer(args[0]);
		if (args.length == 1) {
			sender.sendMessage(Lang.getString("cmd.ban.time_needed"));
			return true;
		}
		int time = Utils.parseTime(args[1]);
		if (time < 0) {
			sender.sendMessage(Lang.getString("cmd.ban.time_invalid"));
			return true;
		}
		// The duration is in milliseconds, since it is added to currentTimeMillis, while the
		// configured limit is multiplied by 1000: a limit of 3600 allows up to 3,600,000.
		if (!sender.hasPermission("mBansLocal.bypass.limit.ban") && time > Main.config.getInt("limits.ban") * 1000L) {
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.ban.time_exceeded"), Utils.getTimeLeft(Main.config.getInt("limits.ban") * 1000L)));
			return true;
		}
		if (args.length == 2) {
			sender.sendMessage(Lang.getString("cmd.ban.reason_needed"));
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 2; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		// The arguments after the duration are joined with single spaces and the trailing space is
		// cut, so "spam", "bot" become "spam bot".
		String reason = sb.substring(0, sb.length() - 1);
		Ban b = Ban.get(args[0]);
		// An expired ban is removed first, so only an active one blocks a new ban.
		if (b != null) {
			if (b.check()) {
				sender.sendMessage(Lang.getString("cmd.ban.already"));
				return true;
			} else {
				b.remove();
			}
		}
		if (!sender.hasPermission("mBansLocal.bypass.protect") && PermissionsEx.getUser(args[0]).has("mBansLocal.protect")) {
			sender.sendMessage(Lang.getString("cmd.ban.protected"));
			return true;
		}
		// The cooldown is started only after every other check has passed, so a refused ban does
		// not use it up.
		if (!sender.hasPermission("mBansLocal.bypass.cooldown.ban")) {
			if (Cooldown.has(sender.getName(), "ban")) {
				sender.sendMessage(MessageFormat.format(Lang.getString("cmd.ban.cooldown"), Cooldown.left(sender.getName(), "ban") / 60));
				return true;
			} else {
				Cooldown.set(sender.getName(), "ban", Main.config.getInt("cooldowns.ban") * 1000L);
			}
		}
		Ban.create(args[0], reason, System.currentTimeMillis() + time, sender.getName());
		if (pl != null) pl.kickPlayer(MessageFormat.format(Lang.getString("cmd.ban.kick"), sender.getName(), reason, Utils.getTimeLeft(time)));
		Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.ban.success"), sender.getName(), args[0], Utils.getTimeLeft(time), reason));
		return true;
	}
}
