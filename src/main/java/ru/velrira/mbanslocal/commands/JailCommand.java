/*
 * Jails a player by name for a parsed duration with a reason, validating permission, target,
 * duration, limit and reason in that order. It also refuses to run when the plugin has no jail
 * spawn set. An active jail record is refused and an expired one is removed, then protection and
 * the sender's cooldown are checked. A Jail record ending at now plus the duration is then
 * created. An online target is switched to survival and teleported to the jail spawn, and the
 * action is broadcast either way.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

import ru.velrira.mbanslocal.Cooldown;
import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Main;
import ru.velrira.mbanslocal.Utils;
import ru.velrira.mbanslocal.data.Jail;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class JailCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.jail")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.getString("cmd.jail.player_needed"));
			return true;
		}
		// Null means the target is offline; the jail record is still created, and only the
		// teleport is skipped.
		Player pl = Utils.getPlayer(args[0]);
		if (args.length == 1) {
			sender.sendMessage(Lang.getString("cmd.jail.time_needed"));
			return true;
		}
		int time = Utils.parseTime(args[1]);
		if (time < 0) {
			sender.sendMessage(Lang.getString("cmd.jail.time_invalid"));
			return true;
		}
		// The configured limit is multiplied by 1000 to compare it with the millisecond duration,
		// so a limit of 600 caps a jail at 600,000.
		if (!sender.hasPermission("mBansLocal.bypass.limit.jail") && time > Main.config.getInt("limits.jail") * 1000L) {
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.jail.time_exceeded"), Utils.getTimeLeft(Main.config.getInt("limits.jail") * 1000L)));
			return true;
		}
		if (args.length == 2) {
			sender.sendMessage(Lang.getString("cmd.jail.reason_needed"));
			return true;
		}
		// This is checked before any record or cooldown is touched, so a missing spawn leaves both
		// unchanged.
		if (Main.plugin.getJailSpawn() == null) {
			sender.sendMessage(Lang.getString("cmd.jail.jail_not_found"));
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 2; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		// The reason is every argument from the third on, joined with single spaces.
		String reason = sb.substring(0, sb.length() - 1);
		Jail j = Jail.get(args[0]);
		if (j != null) {
			if (j.check()) {
				sender.sendMessage(Lang.getString("cmd.jail.already"));
				return true;
			} else {
				j.remove();
			}
		}
		if (!sender.hasPermission("mBansLocal.bypass.protect") && PermissionsEx.getUser(args[0]).has("mBansLocal.protect")) {
			sender.sendMessage(Lang.getString("cmd.jail.protected"));
			return true;
		}
		// The cooldown starts only once all the refusals above are past, and it is recorded before
		// the jail is created.
		if (!sender.hasPermission("mBansLocal.bypass.cooldown.jail")) {
			if (Cooldown.has(sender.getName(), "jail")) {
				sender.sendMessage(MessageFormat.format(Lang.getString("cmd.jail.cooldown"), Cooldown.left(sender.getName(), "jail") / 60));
				return true;
			} else {
				Cooldown.set(sender.getName(), "jail", Main.config.getInt("cooldowns.jail") * 1000L);
			}
		}
		Jail.create(args[0], reason, System.currentTimeMillis() + time, sender.getName());
		if (pl != null) {
			if (pl.getGameMode() != GameMode.SURVIVAL) pl.setGameMode(GameMode.SURVIVAL);
			pl.teleport(Main.plugin.getJailSpawn(), PlayerTeleportEvent.TeleportCause.UNKNOWN);
		}
		Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.jail.success"), sender.getName(), args[0], Utils.getTimeLeft(time), reason));
		return true;
	}
}
