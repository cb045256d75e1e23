// Stand-in for the Bukkit API's World: a name and a spawn location.
package org.bukkit;

public class World {
	private final String name;
	private final Location spawn;

	public World(String name) {
		this.name = name;
		// The spawn is fixed here; Bukkit's can be moved.
		this.spawn = new Location(this, 0, 64, 0);
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
