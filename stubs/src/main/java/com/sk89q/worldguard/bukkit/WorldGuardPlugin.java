// Stand-in for WorldGuard's plugin class: empty, so that the host can hold one.
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
}
