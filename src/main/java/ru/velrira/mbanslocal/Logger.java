/*
 * Passes a message to the logger of Main.plugin at info level.
 */
package ru.velrira.mbanslocal;

public class Logger {
	
	public static void info(String message) {
		Main.plugin.getLogger().info(message);
	}
}
