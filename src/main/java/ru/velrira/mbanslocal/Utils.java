package ru.velrira.mbanslocal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Utils {
	
	private static final Pattern TIME = Pattern.compile("(\\d+)([smhd])");
	
	/**
	 * The online player of that name in any case, or null.
	 */
	public static Player getPlayer(String name) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}
	
	/**
	 * A whole number and one unit (30s, 10m, 2h, 7d) in milliseconds; -1 for anything else, and
	 * for a time too long for an int of milliseconds.
	 */
	public static int parseTime(String text) {
		Matcher m = TIME.matcher(text);
		if (!m.matches()) return -1;
		long unit = switch (m.group(2)) {
			case "s" -> 1000L;
			case "m" -> 60000L;
			case "h" -> 3600000L;
			// Only d can reach this branch, since the pattern allows s, m, h or d alone.
			default -> 86400000L;
		};
		try {
			long ms = Math.multiplyExact(Long.parseLong(m.group(1)), unit);
			// 7d is 604800000 ms and fits in an int; 25d is 2160000000 ms and gives -1.
			return ms > Integer.MAX_VALUE ? -1 : (int) ms;
		} catch (ArithmeticException | NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * A duration in days, hours, minutes and seconds, largest first, zero parts left out ("1d 2h");
	 * "0s" under a second.
	 */
	public static String getTimeLeft(long ms) {
		// Whole seconds only: 330999 ms gives 330 s, "5m 30s". A negative time makes no parts at
		// all, so it shows "0s".
		long s = ms / 1000;
		StringBuilder sb = new StringBuilder();
		if (s >= 86400) sb.append(s / 86400).append("d ");
		if (s % 86400 >= 3600) sb.append(s % 86400 / 3600).append("h ");
		if (s % 3600 >= 60) sb.append(s % 3600 / 60).append("m ");
		if (s % 60 > 0) sb.append(s % 60).append("s ");
		// Drops the space after the last part.
		return sb.length() == 0 ? "0s" : sb.substring(0, sb.length() - 1);
	}
}
