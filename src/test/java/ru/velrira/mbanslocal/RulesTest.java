package ru.velrira.mbanslocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbanslocal.HostRun.assertInOrder;
import static ru.velrira.mbanslocal.HostRun.LEFT;
import static ru.velrira.mbanslocal.HostRun.count;
import static ru.velrira.mbanslocal.HostRun.lines;
import static ru.velrira.mbanslocal.HostRun.msg;
import static ru.velrira.mbanslocal.HostRun.run;
import static ru.velrira.mbanslocal.HostRun.text;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {

	@TempDir
	Path dir;

	@Test
	void timesAreAWholeNumberAndOneUnit() {
		assertEquals(30000, Utils.parseTime("30s"));
		assertEquals(600000, Utils.parseTime("10m"));
		assertEquals(7200000, Utils.parseTime("2h"));
		assertEquals(604800000, Utils.parseTime("7d"));
		// Refused, in order: no unit, a fraction, no number, an unknown unit, two units and a
		// sign. 25d is 2,160,000,000 ms, above Integer.MAX_VALUE (2,147,483,647). The last value
		// is too long for a long and fails to parse.
		for (String bad : new String[] { "10", "1.5h", "h", "2w", "1h30m", "-1h", "25d", "99999999999999999999s" }) {
			assertEquals(-1, Utils.parseTime(bad), bad);
		}
		// 93600000 ms is 93600 s: 86400 s gives 1d, and the remaining 7200 s give 2h.
		assertEquals("1d 2h", Utils.getTimeLeft(93600000));
		// 330999 ms drops its 999 ms to 330 s, that is 5m and 30s.
		assertEquals("5m 30s", Utils.getTimeLeft(330999));
		assertEquals("0s", Utils.getTimeLeft(999));
		// A negative time gives s = -5, so no part is appended and the result is 0s.
		assertEquals("0s", Utils.getTimeLeft(-5000));
	}

	@Test
	void everyCommandNeedsItsNodeAndAPlayer() throws Exception {
		// Al holds no node, so all 13 commands are refused to him. The console holds every node,
		// so its first nine commands, run without a player name, each ask for a player.
		String[] commands = { "ban", "mute", "jail", "unban", "unmute", "unjail", "kick", "kill", "check", "banlist", "mutelist", "jaillist", "setjail" };
		String[] asAl = new String[commands.length], asConsole = new String[9], expected = new String[9];
		for (int i = 0; i < commands.length; i++) asAl[i] = "chat Al /" + commands[i];
		for (int i = 0; i < 9; i++) {
			asConsole[i] = "/" + commands[i];
			expected[i] = msg("CONSOLE", "cmd." + commands[i] + ".player_needed");
		}
		String out = run(dir, lines("join Al", asAl, asConsole));
		assertEquals(13, count(out, msg("Al", "cmd.no_permissions")), out);
		assertInOrder(out, expected);
	}

	@Test
	void banRefusalsComeInOrderAndOnlyABanStartsTheCooldown() throws Exception {
		// Each line is built to fail one step. The expected order shows time needed, then time
		// invalid, then over the 7d limit, then reason needed, then a protected target, and only
		// then success.
		String out = run(dir, "perm Mod mBansLocal.ban", "perm Boss mBansLocal.protect", "join Mod", "chat Mod /ban Bob",
				"chat Mod /ban Bob 1x", "chat Mod /ban Bob 8d", "chat Mod /ban Bob 1h", "chat Mod /ban Boss 1h abuse",
				"chat Mod /ban Bob 1h grief", "chat Mod /ban bob 1h grief", "chat Mod /ban Al 1h grief");
		// The failed attempts start no cooldown; only after the successful ban is Al refused, and
		// bob in lower case counts as already banned.
		assertInOrder(out, msg("Mod", "cmd.ban.time_needed"), msg("Mod", "cmd.ban.time_invalid"), msg("Mod", "cmd.ban.time_exceeded", "7d"),
				msg("Mod", "cmd.ban.reason_needed"), msg("Mod", "cmd.ban.protected"), msg("Mod", "cmd.ban.success", "Mod", "Bob", "1h", "grief"),
				msg("Mod", "cmd.ban.already"), msg("Mod", "cmd.ban.cooldown", LEFT));
		// a limit and a cooldown of thirty days are more milliseconds than an int holds
		Path config = dir.resolve("plugins/mBansLocal/config.yml");
		// 604800 seconds (7 days) becomes 2592000 (30 days), both for the limit and for the ban
		// cooldown of 300.
		Files.writeString(config, Files.readString(config).replace("604800", "2592000").replace("ban: 300", "ban: 2592000"));
		out = run(dir, "perm Mod mBansLocal.ban", "join Mod", "chat Mod /ban Cy 1h grief", "chat Mod /ban Dan 1h grief");
		assertInOrder(out, msg("Mod", "cmd.ban.success", "Mod", "Cy", "1h", "grief"));
		// 2592000 seconds are 43200 minutes, so the cooldown text should show 43200, or 43199 once
		// a moment has passed.
		assertTrue(out.contains(msg("Mod", "cmd.ban.cooldown", 43199)) || out.contains(msg("Mod", "cmd.ban.cooldown", 43200)), out);
	}

	@Test
	void bypassNodesLiftTheLimitTheCooldownAndTheProtection() throws Exception {
		// With the three bypass nodes, 20d passes the 7d limit, the second ban skips the cooldown,
		// and Boss loses his protection.
		String out = run(dir, "perm Mod mBansLocal.ban", "perm Mod mBansLocal.bypass.limit.ban", "perm Mod mBansLocal.bypass.cooldown.ban",
				"perm Mod mBansLocal.bypass.protect", "perm Boss mBansLocal.protect", "join Mod", "chat Mod /ban Bob 20d grief",
				"chat Mod /ban Boss 1h abuse");
		assertInOrder(out, msg("Mod", "cmd.ban.success", "Mod", "Bob", "20d", "grief"), msg("Mod", "cmd.ban.success", "Mod", "Boss", "1h", "abuse"));
	}

	@Test
	void eachCommandHasItsOwnLimitAndCooldown() throws Exception {
		// Mute and jail each refuse 2d against a 1d limit. Each successful command then blocks
		// only the next use of the same command, so the jail of Bob still works after the mute
		// cooldown. Kill and kick each block their second target the same way.
		String out = run(dir, lines(JobsTest.JAIL_POINT, "perm Mod mBansLocal.mute", "perm Mod mBansLocal.jail", "perm Mod mBansLocal.kick",
				"perm Mod mBansLocal.kill", "join Bob", "join Al", "join Cy", "chat Mod /mute Bob 2d spam", "chat Mod /jail Bob 2d theft",
				"chat Mod /mute Bob 1h spam", "chat Mod /mute Al 1h spam", "chat Mod /jail Bob 1h theft", "chat Mod /jail Al 1h theft",
				"chat Mod /kill Al lava", "chat Mod /kill Cy lava", "chat Mod /kick Al rude", "chat Mod /kick Cy rude"));
		assertInOrder(out, msg("Mod", "cmd.mute.time_exceeded", "1d"), msg("Mod", "cmd.jail.time_exceeded", "1d"),
				msg("Mod", "cmd.mute.success", "Mod", "Bob", "1h", "spam"), msg("Mod", "cmd.mute.cooldown", LEFT),
				msg("Mod", "cmd.jail.success", "Mod", "Bob", "1h", "theft"), msg("Mod", "cmd.jail.cooldown", LEFT),
				"Al died", msg("Mod", "cmd.kill.cooldown", LEFT), "Al kicked: " + text("cmd.kick.kick", "Mod", "rude"), msg("Mod", "cmd.kick.cooldown", LEFT));
	}
}
