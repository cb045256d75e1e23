/*
 * Mutes a player by name for a duration parsed by Utils.parseTime, with a reason taken from the
 * third argument on. The duration is refused when it is negative or, without the bypass
 * permission, longer than the configured limit. An active mute is refused and an expired one is
 * removed. Protection and the sender's cooldown are then checked before a Mute record ending at
 * now plus the duration is created and broadcast. The target need not be online, and no player
 * lookup is made.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mbanslocal.Cooldown;
import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Main;
import ru.velrira.mbanslocal.Utils;
import ru.velrira.mbanslocal.data.Mute;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MuteCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.mute")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.mute.player_needed"));
			return true;
		}
		if (args.length == 1) {
			sender.sendMessage(Lang.getString("cmd.mute.time_needed"));
			return true;
		}
		// A negative value marks a duration that could not be parsed.
		int time = Utils.parseTime(args[1]);
		if (time < 0) {
			sender.sendMessage(Lang.getString("cmd.mute.time_invalid"));
			return true;
		}
		// The limit is multiplied by 1000 to match the millisecond duration, so a limit of 300
		// allows up to 300,000.
		if (!sender.hasPermission("mBansLocal.bypass.limit.mute") && time > Main.config.getInt("limits.mute") * 1000L) {
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.mute.time_exceeded"), Utils.getTimeLeft(Main.config.getInt("limits.mute") * 1000L)));
			return true;
		}
		if (args.length == 2) {
			sender.sendMessage(Lang.getString("cmd.mute.reason_needed"));
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 2; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		String reason = sb.substring(0, sb.length() - 1);
		Mute m = Mute.get(args[0]);
		// An expired record is removed before the new one is created, so only an active mute
		// blocks a new one.
		if (m != null) {
			if (m.check()) {
				sender.sendMessage(Lang.getString("cmd.mute.already"));
				return true;
			} else {
				m.remove();
			}
		}
		if (!sender.hasPermission("mBansLocal.bypass.protect") && PermissionsEx.getUser(args[0]).has("mBansLocal.protect")) {
			sender.sendMessage(Lang.getString("cmd.mute.protected"));
			return true;
		}
		// The cooldown is only consumed once every other check has passed.
		if (!sender.hasPermission("mBansLocal.bypass.cooldown.mute")) {
			if (Cooldown.has(sender.getName(), "mute")) {
				sender.sendMessage(MessageFormat.format(Lang.getString("cmd.mute.cooldown"), Cooldown.left(sender.getName(), "mute") / 60));
				return true;
			} else {
				Cooldown.set(sender.getName(), "mute", Main.config.getInt("cooldowns.mute") * 1000L);
			}
		}
		Mute.create(args[0], reason, System.currentTimeMillis() + time, sender.getName());
		Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.mute.success"), sender.getName(), args[0], Utils.getTimeLeft(time), reason));
		return true;
	}
}
