package ru.velrira.mbanslocal;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
	
	/**
	 * The YAML file of that name in the data folder; passing false keeps an existing file, so an
	 * edited one is not overwritten.
	 */
	public static FileConfiguration get(String name) {
		Main.plugin.saveResource(name, false);
		return YamlConfiguration.loadConfiguration(new File(Main.plugin.getDataFolder(), name));
	}
	
	/**
	 * A failed write is only printed, so the caller carries on as if the file had been saved.
	 */
	public static void save(FileConfiguration config, String name) {
		try {
			config.save(new File(Main.plugin.getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
