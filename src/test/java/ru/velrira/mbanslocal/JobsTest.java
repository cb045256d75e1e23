/*
 * Each test here gets its lines to HostRun.run in a fresh temporary folder and checks the printed
 * output with assertInOrder. assertInOrder needs the expected texts in that order but lets other
 * output sit between them. Expected texts are built with msg and text from the message bundle on
 * the class path, so they follow the shipped wording. A test that calls run twice on the same dir
 * starts the second host on the plugin folder the first one wrote, and that is how restarts are
 * checked. The last test calls Main directly in this JVM against the stub plugin manager.
 */
package ru.velrira.mbanslocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbanslocal.HostRun.LEFT;
import static ru.velrira.mbanslocal.HostRun.assertInOrder;
import static ru.velrira.mbanslocal.HostRun.count;
import static ru.velrira.mbanslocal.HostRun.lines;
import static ru.velrira.mbanslocal.HostRun.msg;
import static ru.velrira.mbanslocal.HostRun.run;
import static ru.velrira.mbanslocal.HostRun.text;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

/** One test for each job of the plugin, typed into the stand-in host as a user would. */
class JobsTest {

	/**
	 * JAIL_POINT grants Mod the setjail node, brings him in, moves him to 5 70 5 and runs /setjail
	 * as him, so later jails land there. AT_JAIL is the position line expected for Bob at that
	 * point. AT_SPAWN is the one for the stub world's spawn, which is 0 64 0.
	 */
	static final String[] JAIL_POINT = { "perm Mod mBansLocal.setjail", "join Mod", "tp Mod 5 70 5", "chat Mod /setjail" };
	static final String AT_JAIL = "Bob at world 5.0 70.0 5.0", AT_SPAWN = "Bob at world 0.0 64.0 0.0";

	/**
	 * A new folder for each test, so the plugin's files and records start empty; two runs inside
	 * one test share it.
	 */
	@TempDir
	Path dir;

	@Test
	void startCopiesTheFilesKeepsAnEditedOneAndStops() throws Exception {
		Path folder = dir.resolve("plugins/mBansLocal");
		// A run of just "stop" must enable and disable the plugin, with the connected message
		// first.
		assertInOrder(run(dir, "stop"), msg("mBansLocal", "plugin.mysql.connected"), "[mBansLocal] mBansLocal enabled in ",
				msg("mBansLocal", "plugin.disabled"));
		for (String file : List.of("config.yml", "data.yml", "mBansLocal_messages.properties", "mBansLocal.db")) {
			assertTrue(Files.exists(folder.resolve(file)), file);
		}
		// In a properties file a later duplicate key replaces the earlier one, so the second run
		// prints Edited only if the plugin keeps the edited file instead of copying it again.
		Files.writeString(folder.resolve("mBansLocal_messages.properties"), "\nplugin.disabled=Edited", StandardOpenOption.APPEND);
		assertInOrder(run(dir, "stop"), "[mBansLocal] Edited");
	}

	@Test
	void banKicksTheOnlinePlayerAndBroadcasts() throws Exception {
		// Bukkit.broadcastMessage in the stub sends to each online player before the console,
		// which is why Al's copy is expected ahead of CONSOLE's.
		String out = run(dir, "join Bob", "join Al", "/ban Bob 1h grief");
		assertInOrder(out, "Bob kicked: " + text("cmd.ban.kick", "CONSOLE", "grief", "1h"),
				msg("Al", "cmd.ban.success", "CONSOLE", "Bob", "1h", "grief"), msg("CONSOLE", "cmd.ban.success", "CONSOLE", "Bob", "1h", "grief"));
	}

	@Test
	void aBannedLoginIsRefusedUntilTheBanRunsOutThenItIsReplaced() throws Exception {
		// Al's one-second ban has run out after the 2500 ms pause (counted from the connected
		// message), so his join and chat go through. A new ban then succeeds instead of reporting
		// one already in place.
		String out = run(dir, "/ban Bob 1h grief", "join Bob", "/ban Al 1s spam", "wait 2500", "join Al", "chat Al hi", "/ban Al 1h again");
		assertInOrder(out, "Bob refused: " + text("events.ban_deny", "CONSOLE", "grief", LEFT), "[CONSOLE] Al: hi",
				msg("CONSOLE", "cmd.ban.success", "CONSOLE", "Al", "1h", "again"));
		assertFalse(out.contains("Al refused"), out);
	}

	@Test
	void unbanInAnyCaseLetsThePlayerIn() throws Exception {
		// The ban is found from the name in another case, and the success text repeats the name as
		// typed; the second unban finds nothing.
		String out = run(dir, "/ban Bob 1h grief", "/unban BOB", "/unban Bob", "join Bob", "chat Bob hi");
		assertInOrder(out, msg("CONSOLE", "cmd.unban.success", "BOB", "CONSOLE"), msg("CONSOLE", "cmd.unban.no_ban"), "[CONSOLE] Bob: hi");
	}

	@Test
	void banlistShowsTenAPageNewestFirst() throws Exception {
		// The first /banlist runs before any ban, so it must give the empty-list message.
		List<String> lines = new ArrayList<>(List.of("/banlist"));
		// The pauses give each ban a later start than the one before, so newest-first order is
		// fixed. Eleven bans at ten a page make two pages: P10 to P1 on page 1, and P0 alone on
		// page 2.
		for (int i = 0; i < 11; i++) lines.addAll(List.of("/ban P" + i + " 1h r", i == 0 ? "wait 1000" : "wait 20"));
		// Page 0, page 3 (past the last) and 1.5 are refused. The last expected text shows that
		// word, coming after them, falls back to page 1 of 2.
		lines.addAll(List.of("/banlist", "/banlist 2", "/banlist 0", "/banlist 3", "/banlist 1.5", "/banlist word"));
		String out = run(dir, lines.toArray(String[]::new));
		String invalid = msg("CONSOLE", "cmd.banlist.page_invalid");
		assertInOrder(out, msg("CONSOLE", "cmd.banlist.no_bans"), msg("CONSOLE", "cmd.banlist.page", 1, 2), "[CONSOLE] P10 by CONSOLE",
				"[CONSOLE] P1 by CONSOLE", msg("CONSOLE", "cmd.banlist.page", 2, 2), "[CONSOLE] P0 by CONSOLE, " + LEFT + " left: r",
				invalid, invalid, invalid, msg("CONSOLE", "cmd.banlist.page", 1, 2));
		// The text between the two page headers is the whole first page, and it must hold exactly
		// ten entries.
		String firstPage = out.substring(out.indexOf(text("cmd.banlist.page", 1, 2)), out.indexOf(text("cmd.banlist.page", 2, 2)));
		assertEquals(10, count(firstPage, " by CONSOLE"), firstPage);
	}

	@Test
	void muteStoresTheRecordOfAnOfflinePlayerAndBroadcasts() throws Exception {
		// Bob never joins, so the mute is stored for an offline player; bob in lower case still
		// hits the same record.
		String out = run(dir, "/mute Bob 10m spam", "/mute bob 10m spam", "/check Bob");
		assertInOrder(out, msg("CONSOLE", "cmd.mute.success", "CONSOLE", "Bob", "10m", "spam"), msg("CONSOLE", "cmd.mute.already"),
				msg("CONSOLE", "cmd.check.mute_title"));
	}

	@Test
	void aMutedPlayerCanNeitherChatNorUseMessageCommandsInAnyCase() throws Exception {
		// The deny text is expected three times: for the chat line, /MSG and /Eme, so command
		// names are matched in any case. /check is not blocked by the mute, and Bob is refused it
		// only for lacking its node.
		String out = run(dir, "join Bob", "/mute Bob 10m spam", "chat Bob hello", "chat Bob /MSG Al hi", "chat Bob /Eme waves", "chat Bob /check Bob");
		String deny = msg("Bob", "events.mute_deny", "CONSOLE", "spam", LEFT);
		assertInOrder(out, deny, deny, deny, msg("Bob", "cmd.no_permissions"));
		assertFalse(out.contains("Bob: hello"), out);
	}

	@Test
	void unmuteLetsThePlayerChat() throws Exception {
		// Same pattern as unban: a success text with the typed case, then no mute left, then chat
		// gets through.
		String out = run(dir, "join Bob", "/mute Bob 10m spam", "/unmute BOB", "/unmute Bob", "chat Bob hello");
		assertInOrder(out, msg("CONSOLE", "cmd.unmute.success", "BOB", "CONSOLE"), msg("CONSOLE", "cmd.unmute.no_mute"), "[CONSOLE] Bob: hello");
	}

	@Test
	void mutelistShowsTheActiveMutes() throws Exception {
		// 1.5 is not a whole page number, so it is refused.
		String out = run(dir, "/mutelist", "/mute Bob 10m spam", "/mutelist", "/mutelist 1.5");
		assertInOrder(out, msg("CONSOLE", "cmd.mutelist.no_mutes"), msg("CONSOLE", "cmd.mutelist.page", 1, 1),
				"[CONSOLE] Bob by CONSOLE, " + LEFT + " left: spam", msg("CONSOLE", "cmd.mutelist.page_invalid"));
	}

	@Test
	void setjailTakesThePlayersPositionAndKeepsItAfterARestart() throws Exception {
		// /setjail from the console gets only_players. The second run sets no point yet still
		// sends Bob to 5 70 5, so the point was written to disk.
		String out = run(dir, lines(JAIL_POINT, "/setjail"));
		assertInOrder(out, "Mod at world 5.0 70.0 5.0", msg("Mod", "cmd.setjail.success"), msg("CONSOLE", "cmd.only_players"));
		assertInOrder(run(dir, "join Bob", "/jail Bob 1h theft"), AT_JAIL);
	}

	@Test
	void jailNeedsAJailPointAndMovesTheOnlinePlayerThere() throws Exception {
		// Without a jail point the jail is refused; after JAIL_POINT the online Bob is moved there
		// before the success text.
		String out = run(dir, lines("/jail Bob 1h theft", JAIL_POINT, "join Bob", "/jail Bob 1h theft"));
		assertInOrder(out, msg("CONSOLE", "cmd.jail.jail_not_found"), AT_JAIL, msg("CONSOLE", "cmd.jail.success", "CONSOLE", "Bob", "1h", "theft"));
	}

	@Test
	void aJailedPlayerStaysInJail() throws Exception {
		// Bob is jailed before he joins. The expected texts show /SPAWN refused with the jail deny
		// while /RULES passes on to the host, which knows no such command. The tp is cancelled,
		// and respawn puts him back at the jail point.
		String out = run(dir, lines(JAIL_POINT, "/jail Bob 1h theft", "join Bob", "chat Bob /SPAWN", "chat Bob /RULES", "tp Bob 1 2 3", "respawn Bob"));
		String deny = msg("Bob", "events.jail_deny", "CONSOLE", "theft", LEFT);
		assertInOrder(out, deny, AT_JAIL, deny, "[Bob] Unknown command: /RULES", "Bob teleport cancelled", AT_JAIL);
		// The refused /SPAWN never reached the host's dispatch.
		assertFalse(out.contains("Unknown command: /SPAWN"), out);
	}

	@Test
	void anEndedJailSendsThePlayerToSpawnOnce() throws Exception {
		// A two-second jail inside a six-second pause must end with Bob at spawn.
		String out = run(dir, lines(JAIL_POINT, "join Bob", "/jail Bob 2s theft", "wait 6000"));
		assertInOrder(out, AT_JAIL, AT_SPAWN);
		// The release text appears only once over the rest of the pause, so a finished jail is not
		// announced again.
		assertEquals(1, count(out, msg("Bob", "events.jail_leaved")), out);
	}

	@Test
	void unjailSendsThePlayerToSpawnAndFreesHim() throws Exception {
		// After unjail, a tp to 1 2 3 takes effect, so Bob is no longer held; the second unjail
		// finds no record.
		String out = run(dir, lines(JAIL_POINT, "join Bob", "/jail Bob 1h theft", "/unjail BOB", "/unjail Bob", "tp Bob 1 2 3"));
		assertInOrder(out, AT_JAIL, AT_SPAWN, msg("CONSOLE", "cmd.unjail.success", "BOB", "CONSOLE"), msg("CONSOLE", "cmd.unjail.no_jail"),
				"Bob at world 1.0 2.0 3.0");
	}

	@Test
	void jaillistShowsTheActiveJails() throws Exception {
		String out = run(dir, lines(JAIL_POINT, "/jaillist", "/jail Bob 1h theft", "/jaillist", "/jaillist 1.5"));
		assertInOrder(out, msg("CONSOLE", "cmd.jaillist.no_jails"), msg("CONSOLE", "cmd.jaillist.page", 1, 1),
				"[CONSOLE] Bob by CONSOLE, " + LEFT + " left: theft", msg("CONSOLE", "cmd.jaillist.page_invalid"));
	}

	@Test
	void kickTakesAnOnlinePlayer() throws Exception {
		// A kick needs Bob online. The reason keeps both words, and after the kick the host prints
		// Not online for his chat.
		String out = run(dir, "/kick Bob rude", "join Bob", "/kick Bob rude words", "chat Bob hi");
		assertInOrder(out, msg("CONSOLE", "cmd.kick.player_offline"), "Bob kicked: " + text("cmd.kick.kick", "CONSOLE", "rude words"),
				msg("CONSOLE", "cmd.kick.success", "Bob", "CONSOLE", "rude words"), "Not online: chat Bob hi");
	}

	@Test
	void killTakesAnOnlinePlayer() throws Exception {
		// The kill likewise needs Bob online; Bob died comes before the success text.
		String out = run(dir, "/kill Bob lava", "join Bob", "/kill Bob lava");
		assertInOrder(out, msg("CONSOLE", "cmd.kill.player_offline"), "Bob died", msg("CONSOLE", "cmd.kill.success", "CONSOLE", "Bob", "lava"));
	}

	@Test
	void checkShowsTheActiveRecords() throws Exception {
		String out = run(dir, "/check Bob", "/mute Bob 10m spam", "/ban Bob 1h grief", "/check bob");
		// The header repeats the typed name, Bob then bob; the section sign with a is a colour
		// code kept in the text.
		assertInOrder(out, "[CONSOLE] \u00a7aBob:", msg("CONSOLE", "cmd.check.no_violations"), "[CONSOLE] \u00a7abob:",
				msg("CONSOLE", "cmd.check.mute_title"), msg("CONSOLE", "cmd.check.mute_admin", "CONSOLE"), msg("CONSOLE", "cmd.check.mute_reason", "spam"),
				msg("CONSOLE", "cmd.check.ban_title"), msg("CONSOLE", "cmd.check.ban_timeleft", LEFT), msg("CONSOLE", "cmd.check.ban_reason", "grief"));
		// Only the first check, made before any record, may say there are no violations.
		assertEquals(1, count(out, text("cmd.check.no_violations")), out);
	}

	@Test
	void recordsStayInForceAfterARestart() throws Exception {
		// The first run only creates the records; the second run is a new host process reading
		// them back from the same folder.
		run(dir, lines(JAIL_POINT, "/ban Bob 1h grief", "/mute Al 1h spam", "/jail Cy 1h theft"));
		String out = run(dir, "join Bob", "join Al", "chat Al hi", "join Cy");
		assertInOrder(out, "Bob refused: ", "[Al] " + text("events.mute_deny", "CONSOLE", "spam", LEFT), "Cy at world 5.0 70.0 5.0");
	}

	@Test
	void worldGuardAndWorldEditAreTheInstalledPluginsOrNull() {
		// The stub plugin manager starts with no WorldGuard, so null is expected. The added
		// instance must come back as the same object. WorldEdit stays null because only WorldGuard
		// was added; this state lives in static stub fields for the rest of this JVM.
		assertNull(Main.getWG());
		WorldGuardPlugin worldGuard = new WorldGuardPlugin();
		Bukkit.getPluginManager().addPlugin("WorldGuard", worldGuard);
		assertSame(worldGuard, Main.getWG());
		assertNull(Main.getWE());
	}
}
