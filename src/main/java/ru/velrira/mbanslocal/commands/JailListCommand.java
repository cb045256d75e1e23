/*
 * Lists active jails ten per page. Records in Jail.jails whose check() is false are dropped, and
 * the rest are sorted by getTime, descending. One page of that order is printed under a header
 * with the page number and page count, and each line gives the admin, player, time left and
 * reason.
 */
package ru.velrira.mbanslocal.commands;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Utils;
import ru.velrira.mbanslocal.data.Jail;

public class JailListCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.jaillist")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		List<Jail> all = Jail.jails.values().stream().filter(Jail::check).collect(Collectors.toList());
		if (all.size() == 0) {
			sender.sendMessage(Lang.getString("cmd.jaillist.no_jails"));
			return true;
		}
		// One-based page from the sender, zero-based here; anything non-numeric shows the first
		// page, and a number that is not whole (e.g. "1.5") is an invalid page.
		int page = args.length > 0 && NumberUtils.isNumber(args[0]) ? NumberUtils.toInt(args[0], 0) - 1 : 0;
		if (page < 0) {
			sender.sendMessage(Lang.getString("cmd.jaillist.page_invalid"));
			return true;
		}
		// Page index n skips n*10 entries; with 12 active jails the sender's page 3 skips 20 and
		// is empty, so it is reported as invalid.
		List<Jail> show = all.stream().sorted(Comparator.comparing(Jail::getTime).reversed()).skip(page * 10).limit(10).collect(Collectors.toList());
		if (show.size() == 0) {
			sender.sendMessage(Lang.getString("cmd.jaillist.page_invalid"));
			return true;
		}
		// The page count rounds the number of jails over ten up: 12 jails give 1.2, shown as 2.
		sender.sendMessage(MessageFormat.format(Lang.getString("cmd.jaillist.page"), page + 1, new BigDecimal((double) all.size() / 10).setScale(0, RoundingMode.UP).intValue()));
		for (Jail j : show) {
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.jaillist.success"), j.getOwner(), j.getPlayer(), Utils.getTimeLeft(j.getUntil() - System.currentTimeMillis()), j.getReason()));
		}
		return true;
	}
}
