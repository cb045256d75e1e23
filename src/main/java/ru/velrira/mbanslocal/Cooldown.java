/*
 * Keeps per-player, per-title cooldowns as absolute expiry times in one static map, keyed by the
 * two strings joined together.
 */
package ru.velrira.mbanslocal;

import java.util.HashMap;

public class Cooldown {
	
	private static HashMap<String, Long> tags = new HashMap<String, Long>();
	
	public static void set(String player, String title, long time) {
		tags.put(player + title, (System.currentTimeMillis() + time));
	}
	
	public static boolean has(String player, String title) {
		return tags.get(player + title) != null && 
				tags.get(player + title) > System.currentTimeMillis();
	}
	
	public static int left(String player, String title) {
		// Integer division truncates: 2,500 ms remaining yields 2 seconds.
		return (int) ((tags.get(player + title) - System.currentTimeMillis()) / 1000);
	}
}
