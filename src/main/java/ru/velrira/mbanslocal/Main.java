/*
 * Acts as the plugin entry point. onEnable stores the instance statically, loads config.yml,
 * data.yml and messages, restores the jail spawn, binds each command executor and the event
 * listener, and starts a repeating release task. It then opens the SQLite database and loads bans,
 * mutes and jails into memory. Lang and SQLite reach the plugin through the static plugin field,
 * so that field must be set before they run. onDisable closes the database connection.
 */
package ru.velrira.mbanslocal;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mbanslocal.commands.BanCommand;
import ru.velrira.mbanslocal.commands.BanListCommand;
import ru.velrira.mbanslocal.commands.CheckCommand;
import ru.velrira.mbanslocal.commands.JailCommand;
import ru.velrira.mbanslocal.commands.JailListCommand;
import ru.velrira.mbanslocal.commands.KickCommand;
import ru.velrira.mbanslocal.commands.KillCommand;
import ru.velrira.mbanslocal.commands.MuteCommand;
import ru.velrira.mbanslocal.commands.MuteListCommand;
import ru.velrira.mbanslocal.commands.SetJailCommand;
import ru.velrira.mbanslocal.commands.UnBanCommand;
import ru.velrira.mbanslocal.commands.UnJailCommand;
import ru.velrira.mbanslocal.commands.UnMuteCommand;
import ru.velrira.mbanslocal.data.Jail;

public class Main extends JavaPlugin {
	
	/**
	 * Shared static YAML configurations; config stores the jail spawn under the key "s".
	 */
	public static FileConfiguration config, data;
	public static Main plugin;
	private Location jailSpawn;
	
	/**
	 * Returns the WorldGuard plugin when one is loaded under that name with the expected type,
	 * otherwise null; getWE below does the same for WorldEdit.
	 */
	public static WorldGuardPlugin getWG() {
		Plugin p = Bukkit.getPluginManager().getPlugin("WorldGuard");
		if (p != null && p instanceof WorldGuardPlugin) {
			return (WorldGuardPlugin) p;
		} else {
			return null;
		}
	}
	
	public static WorldEditPlugin getWE() {
		Plugin p = Bukkit.getPluginManager().getPlugin("WorldEdit");
		if (p != null && p instanceof WorldEditPlugin) {
			return (WorldEditPlugin) p;
		} else {
			return null;
		}
	}
	
	public Location getJailSpawn() {
		return this.jailSpawn;
	}
	
	/**
	 * Updates the in-memory spawn and writes it to config.yml under the same key that onEnable
	 * reads back.
	 */
	public void setJailSpawn(Location l) {
		this.jailSpawn = l;
		config.set("s", l);
		Config.save(config, "config.yml");
	}
	
	@Override
	public void onEnable() {
		long time = System.currentTimeMillis();
		// Set first, because Lang.init and SQLite.connect call methods on Main.plugin.
		plugin = this;
		config = Config.get("config.yml");
		data = Config.get("data.yml");
		Lang.init();
		// Null when no jail spawn has been stored yet.
		jailSpawn = (Location) config.get("s");
		getCommand("ban").setExecutor(new BanCommand());
		getCommand("mute").setExecutor(new MuteCommand());
		getCommand("jail").setExecutor(new JailCommand());
		getCommand("unban").setExecutor(new UnBanCommand());
		getCommand("unmute").setExecutor(new UnMuteCommand());
		getCommand("unjail").setExecutor(new UnJailCommand());
		getCommand("banlist").setExecutor(new BanListCommand());
		getCommand("jaillist").setExecutor(new JailListCommand());
		getCommand("mutelist").setExecutor(new MuteListCommand());
		getCommand("setjail").setExecutor(new SetJailCommand());
		getCommand("kick").setExecutor(new KickCommand());
		getCommand("kill").setExecutor(new KillCommand());
		getCommand("check").setExecutor(new CheckCommand());
		Bukkit.getPluginManager().registerEvents(new EventListener(), this);
		// Release online players whose jail term has run out
		Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
			for(Player pl : Bukkit.getOnlinePlayers()) {
				Jail j = Jail.get(pl.getName());
				// Matches players whose term has expired (check false) but who are still flagged
				// as jailed; clearing the flag stops later runs from releasing them again.
				if(j != null && !j.check() && j.isJailed()) {
					Bukkit.getScheduler().runTask(plugin, () -> pl.teleport(
						Bukkit.getWorlds().get(0).getSpawnLocation()
					));
					j.setJailed(false);
					pl.sendMessage(Lang.getString("events.jail_leaved"));
				}
			}
		}, 0, 50);
		// The loads below run synchronously, so the in-memory maps are filled before onEnable
		// returns.
		SQLite.connect();
		SQLite.getBans();
		SQLite.getMutes();
		SQLite.getJails();
		Logger.info(MessageFormat.format(Lang.getString("plugin.enabled"), 
				(System.currentTimeMillis() - time)));
	}

	@Override
	public void onDisable() {
		Logger.info(Lang.getString("plugin.disabled"));
		SQLite.disconnect();
	}
}
