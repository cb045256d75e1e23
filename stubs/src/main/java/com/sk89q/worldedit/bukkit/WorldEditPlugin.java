// Stand-in for WorldEdit's plugin class: empty, so that the host can hold one.
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
}
