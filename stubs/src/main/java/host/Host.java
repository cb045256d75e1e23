// The stand-in host's main class: does a Bukkit-API server's part for one plugin, with one world,
// and takes typed lines from standard input (see the README). Not a game server.
package host;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Host {
	public static final Map<String, Player> online = new ConcurrentHashMap<>();
	public static final World world = new World("world");
	public static final PluginManager pluginManager = new PluginManager();
	public static final BukkitScheduler scheduler = new BukkitScheduler();
	public static final BlockingQueue<Runnable> mainThread = new LinkedBlockingQueue<>();
	public static final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};
	private static final Map<String, Set<String>> grants = new ConcurrentHashMap<>();
	private static JavaPlugin plugin;
	private static boolean running = true;

	/**
	 * Only nodes given by a perm line count here; permission defaults from plugin.yml, which a
	 * Bukkit server applies, are ignored.
	 */
	public static boolean hasPermission(String name, String node) {
		return grants.getOrDefault(name.toLowerCase(), Set.of()).contains(node);
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
		Map<String, Object> yml = new Yaml().load(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init((String) yml.get("name"), ((Map<String, Object>) yml.get("commands")).keySet());
		plugin.onEnable();
		Thread input = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String typed = line.trim();
					mainThread.add(() -> handle(typed));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainThread.add(() -> handle("stop"));
		});
		input.setDaemon(true);
		input.start();
		while (running) {
			try {
				mainThread.take().run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		scheduler.shutdown();
		plugin.onDisable();
		System.exit(0);
	}

	private static void handle(String line) {
		if (line.startsWith("/")) {
			dispatch(console, line.substring(1));
			return;
		}
		String[] words = line.split("\\s+", 3);
		Player player = words.length > 1 ? online.get(words[1].toLowerCase()) : null;
		if (player == null && Set.of("chat", "tp", "respawn").contains(words[0])) {
			System.out.println("Not online: " + line);
			return;
		}
		switch (words[0]) {
			case "stop" -> running = false;
			case "join" -> join(words[1]);
			case "quit" -> online.remove(words[1].toLowerCase());
			case "perm" -> grants.computeIfAbsent(words[1].toLowerCase(), k -> ConcurrentHashMap.newKeySet()).add(words[2]);
			case "chat" -> chat(player, words[2]);
			case "tp" -> {
				double[] xyz = Arrays.stream(words[2].split("\\s+")).mapToDouble(Double::parseDouble).toArray();
				player.teleport(new Location(world, xyz[0], xyz[1], xyz[2]), TeleportCause.COMMAND);
			}
			case "respawn" -> player.moveTo(pluginManager.callEvent(
					new PlayerRespawnEvent(player, world.getSpawnLocation())).getRespawnLocation());
			default -> System.out.println("Unknown line: " + line);
		}
	}

	private static void join(String name) {
		Player player = new Player(name, world.getSpawnLocation());
		PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(player));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			System.out.println(name + " refused: " + login.getKickMessage());
			return;
		}
		online.put(name.toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private static void chat(Player player, String text) {
		if (text.startsWith("/")) {
			if (!pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
				dispatch(player, text.substring(1));
			}
		} else if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player)).isCancelled()) {
			Bukkit.broadcastMessage(player.getName() + ": " + text);
		}
	}

	private static void dispatch(CommandSender sender, String text) {
		String[] words = text.trim().split("\\s+");
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + words[0]);
			return;
		}
		// A false result from onCommand is ignored here; Bukkit would then send the command's
		// usage text.
		command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
