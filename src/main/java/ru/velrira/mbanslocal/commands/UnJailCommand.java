/*
 * Releases a player from jail by name and announces it to the whole server, after checking the
 * unjail permission. The jail record is removed first. If Utils.getPlayer finds the player, they
 * are then sent to the spawn of the first loaded world.
 */
package ru.velrira.mbanslocal.commands;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Utils;
import ru.velrira.mbanslocal.data.Jail;

public class UnJailCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (!sender.hasPermission("mBansLocal.unjail")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage(Lang.getString("cmd.unjail.player_needed"));
            return true;
        }
        Jail j = Jail.get(args[0]);
        if (j == null) {
            sender.sendMessage(Lang.getString("cmd.unjail.no_jail"));
            return true;
        }
        // Deletes the record from the map and the database even if the player is offline.
        j.remove();
        // An offline player is not moved; only the record is cleared for them.
        Player t = Utils.getPlayer(args[0]);
        if (t != null) {
            // The release point is the spawn of the first world in Bukkit's world list, not a
            // stored location.
            t.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
        }
        Bukkit.broadcastMessage(MessageFormat.format(Lang.getString("cmd.unjail.success"), args[0], sender.getName()));
        return true;
    }
}
