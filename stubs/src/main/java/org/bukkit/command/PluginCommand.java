// Stand-in for the Bukkit API's PluginCommand: a command of plugin.yml and the executor it runs.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		// Null until set; Bukkit's defaults to the owning plugin.
		return executor;
	}
}
