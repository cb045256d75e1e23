// Stand-in for the Bukkit API's JavaPlugin: its commands, data folder, resources and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private File dataFolder;
	private Logger logger;

	/** The host's part: names the plugin and makes the commands of its plugin.yml. */
	public void init(String name, Collection<String> commandNames) {
		dataFolder = new File("plugins", name);
		logger = Logger.getLogger(name);
		for (String command : commandNames) commands.put(command, new PluginCommand(command));
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if (file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		// A name with no such resource gives a null stream, so Files.copy throws
		// NullPointerException here, whereas Bukkit throws IllegalArgumentException for a resource
		// it cannot find.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
