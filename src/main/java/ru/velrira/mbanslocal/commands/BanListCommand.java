/*
 * Lists active bans ten per page. Records in Ban.bans whose check() is false are dropped, and the
 * rest are sorted by getTime, descending. One page of that order is printed under a header with
 * the page number and page count, and each ban gets one line with its admin, player, time left and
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
import ru.velrira.mbanslocal.data.Ban;

public class BanListCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("mBansLocal.banlist")) {
			sender.sendMessage(Lang.getString("cmd.no_permissions"));
			return true;
		}
		List<Ban> all = Ban.bans.values().stream().filter(Ban::check).collect(Collectors.toList());
		if (all.size() == 0) {
			sender.sendMessage(Lang.getString("cmd.banlist.no_bans"));
			return true;
		}
		// Pages are one-based for the sender and zero-based here; a non-numeric argument falls
		// back to the first page, and a number that is not whole (e.g. "1.5") is an invalid page.
		int page = args.length > 0 && NumberUtils.isNumber(args[0]) ? NumberUtils.toInt(args[0], 0) - 1 : 0;
		if (page < 0) {
			sender.sendMessage(Lang.getString("cmd.banlist.page_invalid"));
			return true;
		}
		// Page index n skips n*10 entries; with 25 active bans the sender's page 4 skips 30 and
		// comes back empty, which is reported as invalid.
		List<Ban> show = all.stream().sorted(Comparator.comparing(Ban::getTime).reversed()).skip(page * 10).limit(10).collect(Collectors.toList());
		if (show.size() == 0) {
			sender.sendMessage(Lang.getString("cmd.banlist.page_invalid"));
			return true;
		}
		// The page count is the number of bans divided by ten, rounded up: 25 bans give 2.5, shown
		// as 3.
		sender.sendMessage(MessageFormat.format(Lang.getString("cmd.banlist.page"), page + 1, new BigDecimal((double) all.size() / 10).setScale(0, RoundingMode.UP).intValue()));
		for (Ban b : show) {
			sender.sendMessage(MessageFormat.format(Lang.getString("cmd.banlist.success"), b.getOwner(), b.getPlayer(), Utils.getTimeLeft(b.getUntil() - System.currentTimeMillis()), b.getReason()));
		}
		return true;
	}
}
