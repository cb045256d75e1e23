/*
 * Lifts a ban by player name and announces it to the whole server, after checking the unban
 * permission.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.data.Ban;

public class UnBanCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (!sender.hasPermission("mBansLocal.unban")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage(Lang.getString("cmd.unban.player_needed"));
            return true;
        }
        // Ban.get lowercases the name, so the lookup ignores case; it does not test expiry, so a
        // ban whose time has passed can still be found and removed.
        Ban b = Ban.get(args[0]);
        if (b == null) {
            sender.sendMessage(Lang.getString("cmd.unban.no_ban"));
            return true;
        }
        // Removes the ban from the in-memory map and deletes its row from the bans table.
        b.remove();
        // The announcement uses the name as typed by the sender, not the name stored in the ban.
        Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.unban.success"), args[0], sender.getName()));
        return true;
    }
}
