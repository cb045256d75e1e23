package ru.velrira.mbanslocal;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
	
	/**
	 * The YAML file of that name in the data folder, copied there from the plugin's resources when
	 * it is absent, so an edited file is kept.
	 */
	public static FileConfiguration get(String name) {
		File file = new File(Main.plugin.getDataFolder(), name);
		if (!file.exists()) Main.plugin.saveResource(name, false);
		return YamlConfiguration.loadConfiguration(file);
	}
	
	public static void save(FileConfiguration config, String name) {
		try {
			config.save(new File(Main.plugin.getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
