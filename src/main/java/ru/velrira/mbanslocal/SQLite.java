/*
 * Wraps one shared SQLite JDBC connection in the plugin data folder. connect opens it and creates
 * the bans, mutes and jails tables, and the get methods then read every row into the in-memory
 * maps of Ban, Mute and Jail. Statements bind varargs positionally to the ? placeholders. The sync
 * variants run on the caller's thread, while execute and executeQuery hand the work to a Bukkit
 * async task. Every method uses the static connection, so connect must run first. Errors are
 * printed rather than thrown.
 */
package ru.velrira.mbanslocal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;

import ru.velrira.mbanslocal.data.Ban;
import ru.velrira.mbanslocal.data.Jail;
import ru.velrira.mbanslocal.data.Mute;

public class SQLite {
	
	/**
	 * Callback that consumes the open ResultSet; the set is closed as soon as run returns, so rows
	 * must be read inside it.
	 */
	public interface QueryInvoker {
		void run(ResultSet rs) throws SQLException;
	}
	
	public interface ExecuteInvoker {
		void run();
	}
	
	private static Connection connection = null;
	
	public static void connect() {
		try {
			Main.plugin.getDataFolder().mkdirs();
			// Loads the SQLite JDBC driver class so that DriverManager can resolve the jdbc:sqlite
			// URL.
			Class.forName("org.sqlite.JDBC").newInstance();
			connection = DriverManager.getConnection(
				"jdbc:sqlite://" + Main.plugin.getDataFolder().getAbsolutePath() + "/mBansLocal.db");
			// All three tables share one schema; until holds a millisecond timestamp that other
			// code compares with System.currentTimeMillis.
			executeSync("CREATE TABLE IF NOT EXISTS mBansLocal_bans (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "player VARCHAR(255), reason VARCHAR(255), owner VARCHAR(255), time BIGINT(20), until BIGINT(20))");
			executeSync("CREATE TABLE IF NOT EXISTS mBansLocal_mutes (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "player VARCHAR(255), reason VARCHAR(255), owner VARCHAR(255), time BIGINT(20), until BIGINT(20))");
			executeSync("CREATE TABLE IF NOT EXISTS mBansLocal_jails (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "player VARCHAR(255), reason VARCHAR(255), owner VARCHAR(255), time BIGINT(20), until BIGINT(20))");
			Logger.info(Lang.getString("plugin.mysql.connected"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void executeSync(final String query, Object... args) {
		try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
			// JDBC parameter indexes start at 1, so the first vararg binds to the first ?.
			int i = 1;
			for (Object arg : args) {
				preparedStatement.setObject(i, arg);
				i++;
			}
			preparedStatement.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queued asynchronously, so the caller returns before the write happens. The order relative to
	 * other queued tasks is not guaranteed.
	 */
	public static void execute(final String query, final Object... args) {
		Bukkit.getScheduler().runTaskAsynchronously(Main.plugin, () -> {
			try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
				int i = 1;
				for (Object arg : args) {
					preparedStatement.setObject(i, arg);
					i++;
				}
				preparedStatement.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
	
	public static void executeQuery(final String query, final QueryInvoker run, final Object... args) {
		// The callback runs on the async thread, so it must not change Bukkit world state
		// directly.
		Bukkit.getScheduler().runTaskAsynchronously(Main.plugin, () -> {
			try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
				for (int i = 0; i < args.length; i++) {
					preparedStatement.setObject(i + 1, args[i]);
				}
				try (ResultSet rs = preparedStatement.executeQuery()) {
					run.run(rs);
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		});
	}
	
	public static void executeQuerySync(final String query, final QueryInvoker run, final Object... args) {
		try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
			for (int i = 0; i < args.length; i++) {
				preparedStatement.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = preparedStatement.executeQuery()) {
				run.run(rs);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	public static void getBans() {
		executeQuerySync("SELECT * FROM mBansLocal_bans", rs -> {
			while(rs.next()) {
				// The map key is the lowercased name, while the record keeps the name as stored.
				Ban.bans.put(rs.getString("player").toLowerCase(), new Ban(
					rs.getString("player"), rs.getString("reason"), rs.getString("owner"), 
					rs.getLong("time"), rs.getLong("until")
				));
			}
		});
	}
	
	public static void getMutes() {
		executeQuerySync("SELECT * FROM mBansLocal_mutes", rs -> {
			while(rs.next()) {
				Mute.mutes.put(rs.getString("player").toLowerCase(), new Mute(
					rs.getString("player"), rs.getString("reason"), rs.getString("owner"), 
					rs.getLong("time"), rs.getLong("until")
				));
			}
		});
	}
	
	public static void getJails() {
		executeQuerySync("SELECT * FROM mBansLocal_jails", rs -> {
			while(rs.next()) {
				Jail.jails.put(rs.getString("player").toLowerCase(), new Jail(
					rs.getString("player"), rs.getString("reason"), rs.getString("owner"), 
					rs.getLong("time"), rs.getLong("until")
				));
			}
		});
	}
	
	/**
	 * Does nothing when no connection was opened, and errors while closing are swallowed.
	 */
	public static void disconnect() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception ignored) { }
	}
}
