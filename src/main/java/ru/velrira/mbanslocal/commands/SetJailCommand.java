/*
 * Records the calling player's current location as the jail spawn through Main.plugin, after
 * checking the setjail permission.
 */
package ru.velrira.mbanslocal.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.velrira.mbanslocal.Lang;
import ru.velrira.mbanslocal.Main;

public class SetJailCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (!sender.hasPermission("mBansLocal.setjail")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        // The spawn is taken from the sender's own position, so a sender that is not a Player,
        // such as the console, cannot use this command.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return true;
        }

        Main.plugin.setJailSpawn(((Player)sender).getLocation());
        sender.sendMessage(Lang.getString("cmd.setjail.success"));
        return true;
    }
}
