// Stand-in for the Bukkit API's YamlConfiguration: a YAML file read and written with SnakeYAML; a
// Location is kept as a !location [world, x, y, z] sequence.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	private static final Tag LOCATION = new Tag("!location");

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> map = yaml().load(reader);
			if (map != null) config.root = map;
		} catch (IOException e) {
			// A missing file prints a stack trace here, while Bukkit skips a missing file
			// silently.
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			yaml().dump(root, writer);
		}
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Representer representer = new Representer(options) {
			{
				representers.put(Location.class, data -> {
					Location l = (Location) data;
					return representSequence(LOCATION, List.of(l.getWorld().getName(), l.getX(), l.getY(), l.getZ()),
							DumperOptions.FlowStyle.FLOW);
				});
			}
		};
		Constructor constructor = new Constructor(new LoaderOptions()) {
			{
				yamlConstructors.put(LOCATION, new AbstractConstruct() {
					@Override
					public Object construct(Node node) {
						List<?> v = constructSequence((SequenceNode) node);
						World world = Bukkit.getWorlds().stream().filter(w -> w.getName().equals(v.get(0))).findFirst().orElse(null);
						// A coordinate written as a YAML integer fails this cast, while Bukkit's
						// Location accepts any number.
						return new Location(world, (Double) v.get(1), (Double) v.get(2), (Double) v.get(3));
					}
				});
			}
		};
		return new Yaml(constructor, representer, options);
	}
}
