/*
 * Reports a player's active mute, ban and jail, each looked up by the name in the first argument.
 * A record type is printed only when the record exists and its check() is true, as a title
 * followed by time left, issuing admin and reason. When none of the three is active, a single
 * no-violations line follows the name header instead.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Utils;
import ru.velrira.mbanslocal.data.Ban;
import ru.velrira.mbanslocal.data.Jail;
import ru.velrira.mbanslocal.data.Mute;

public class CheckCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.check")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.check.player_needed"));
			return true;
		}
		// The header is sent before any lookup, so it appears even for a name with no records.
		sender.sendMessage("§a" + args[0] + ":");
		Mute m = Mute.get(args[0]);
		if (m != null && m.check()) {
			sender.sendMessage(Lang.getString("cmd.check.mute_title"));
			// Time left is the stored end time minus now, in milliseconds, formatted by
			// Utils.getTimeLeft.
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.mute_timeleft"), Utils.getTimeLeft(m.getUntil() - System.currentTimeMillis())));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.mute_admin"), m.getOwner()));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.mute_reason"), m.getReason()));
		}
		Ban b = Ban.get(args[0]);
		if (b != null && b.check()) {
			sender.sendMessage(Lang.getString("cmd.check.ban_title"));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.ban_timeleft"), Utils.getTimeLeft(b.getUntil() - System.currentTimeMillis())));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.ban_admin"), b.getOwner()));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.ban_reason"), b.getReason()));
		}
		Jail j = Jail.get(args[0]);
		if (j != null && j.check()) {
			sender.sendMessage(Lang.getString("cmd.check.jail_title"));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.jail_timeleft"), Utils.getTimeLeft(j.getUntil() - System.currentTimeMillis())));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.jail_admin"), j.getOwner()));
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.check.jail_reason"), j.getReason()));
		}
		// This is the negation of the three conditions above: a missing record, or one whose
		// check() is false, counts as no violation.
		if ((m == null || !m.check()) && (b == null || !b.check()) && (j == null || !j.check())) {
			sender.sendMessage(Lang.getString("cmd.check.no_violations"));
		}
		return true;
	}
}
