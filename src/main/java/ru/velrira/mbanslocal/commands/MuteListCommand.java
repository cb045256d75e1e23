/*
 * Lists a page of active mutes to a sender who has the mutelist permission. It keeps only mutes
 * whose check() is true, sorts them by creation time with the newest first, and sends ten per
 * page. Each line shows the mute's owner, its player, the time left and the reason.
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
import ru.velrira.mbanslocal.data.Mute;

public class MuteListCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (!sender.hasPermission("mBansLocal.mutelist")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        // Entries whose expiry has passed stay in Mute.mutes but are dropped here, so they do not
        // count toward the total or the page count.
        List<Mute> all = Mute.mutes.values().stream().filter(Mute::check).collect(Collectors.toList());
        if (all.size() == 0) {
            sender.sendMessage(Lang.getString("cmd.mutelist.no_mutes"));
            return true;
        }
        // Non-integer numbers (e.g. "1.5") fall back to 0 and are reported as an invalid page
        int page = args.length > 0 && NumberUtils.isNumber(args[0]) ? NumberUtils.toInt(args[0], 0) - 1 : 0;
        // Reached with -1 when the argument is "0" or a non-integer number; a non-numeric argument
        // or no argument gives index 0, the first page.
        if (page < 0) {
            sender.sendMessage(Lang.getString("cmd.mutelist.page_invalid"));
            return true;
        }
        // Paging is zero-based. With 25 active mutes and argument "3", page is 2, so 20 are
        // skipped and the last 5 are shown.
        List<Mute> show = all.stream().sorted(Comparator.comparing(Mute::getTime).reversed()).skip(page * 10).limit(10).collect(Collectors.toList());
        if (show.size() == 0) {
            sender.sendMessage(Lang.getString("cmd.mutelist.page_invalid"));
            return true;
        }
        // Total pages is the count divided by ten, rounded up; 25 mutes give 2.5, which rounds up
        // to 3.
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.mutelist.page"), page + 1, new BigDecimal(all.size() / 10D).setScale(0, RoundingMode.UP).intValue()));
        for (Mute m : show) {
            // Time left is the absolute expiry minus now; the filter above kept only mutes with
            // until at or after the moment it ran.
            sender.sendMessage(MessageFormat.format(Lang.getString("cmd.mutelist.success"), m.getOwner(), m.getPlayer(), Utils.getTimeLeft(m.getUntil() - System.currentTimeMillis()), m.getReason()));
        }
        return true;
    }
}
