/*
 * Lifts a mute by player name and announces it to the whole server, after checking the unmute
 * permission.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.data.Mute;

public class UnMuteCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (!sender.hasPermission("mBansLocal.unmute")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage(Lang.getString("cmd.unmute.player_needed"));
            return true;
        }
        // The lookup is case-insensitive and ignores expiry, so an expired mute still in the map
        // is found and removed.
        Mute m = Mute.get(args[0]);
        if (m == null) {
            sender.sendMessage(Lang.getString("cmd.unmute.no_mute"));
            return true;
        }
        // Clears both the in-memory entry and the database row, so the mute is gone after a
        // restart as well.
        m.remove();
        // The broadcast shows the name as the sender typed it.
        Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.unmute.success"), args[0], sender.getName()));
        return true;
    }
}
