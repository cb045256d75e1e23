package ru.velrira.mbanslocal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.PropertyResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the stand-in host with the plugin in its own JVM, in a folder of the test's, types the
 * lines into it as a user would ("wait <ms>" pauses the typing) and gives back all it printed.
 */
class HostRun {

	static String run(Path dir, String... lines) throws Exception {
		// Uses the test's own JVM and class path, so the host loads the plugin and the stubs as
		// built.
		Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "host.Host")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// A StringBuffer, because the reader thread appends while the typing loop searches it.
		StringBuffer out = new StringBuffer();
		Thread reader = new Thread(() -> {
			try {
				// Output is added one whole line at a time, so a search never meets half a line.
				host.getInputStream().transferTo(new OutputStream() {
					ByteArrayOutputStream line = new ByteArrayOutputStream();

					@Override
					public void write(int b) {
						line.write(b);
						if (b == '\n') {
							out.append(line.toString(StandardCharsets.UTF_8));
							line.reset();
						}
					}
				});
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		reader.start();
		// Closing the input ends the host's reading, and the host then queues a stop after the
		// typed lines.
		try (Writer in = new OutputStreamWriter(host.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				if (line.startsWith("wait ")) {
					// the pause counts from the moment the host takes lines, not from its start
					while (out.indexOf(text("plugin.mysql.connected")) < 0) Thread.sleep(10);
					Thread.sleep(Long.parseLong(line.substring(5)));
				} else {
					in.write(line + "\n");
					in.flush();
				}
			}
		}
		// The reader ends when the host exits and closes its output, so joining first keeps every
		// printed line.
		reader.join();
		host.waitFor();
		return out.toString();
	}

	/** The text of that message, as the plugin ships it. */
	static String text(String key, Object... args) throws Exception {
		// Read again from the class path on each call, as UTF-8.
		PropertyResourceBundle messages = new PropertyResourceBundle(new InputStreamReader(
				HostRun.class.getResourceAsStream("/mBansLocal_messages.properties"), StandardCharsets.UTF_8));
		return MessageFormat.format(messages.getString(key), args);
	}

	/** That message as the host prints it for its receiver. */
	static String msg(String receiver, String key, Object... args) throws Exception {
		return "[" + receiver + "] " + text(key, args);
	}

	/** The lines of a run, from single lines and arrays of them. */
	static String[] lines(Object... parts) {
		return Stream.of(parts).flatMap(part -> part instanceof String[] many ? Stream.of(many) : Stream.of((String) part))
				.toArray(String[]::new);
	}

	static int count(String out, String text) {
		// The -1 limit keeps trailing empty parts, so a match at the very end still counts: "a,b,"
		// holds "," twice.
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	/** Stands for a time left in the texts of assertInOrder: it matches any duration. */
	static final String LEFT = "<left>";

	/** Each text stands in the output, after the one before it. */
	static void assertInOrder(String out, String... texts) {
		int at = 0;
		for (String text : texts) {
			// The text between LEFT marks matches literally; each mark matches digits, spaces and
			// the letters d, h, m and s.
			Matcher found = Pattern.compile(Stream.of(text.split(LEFT, -1)).map(Pattern::quote)
					.collect(Collectors.joining("[\\dhms ]+"))).matcher(out);
			assertTrue(found.find(at), "missing, in order: " + text + "\n--- output:\n" + out);
			// The next text is searched only after this match, so a text listed twice must be
			// printed twice.
			at = found.end();
		}
	}
}
