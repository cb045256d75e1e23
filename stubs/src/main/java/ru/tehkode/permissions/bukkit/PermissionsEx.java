// Stand-in for PermissionsEx: a user's nodes are the ones the host granted to that name.
package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx {
	public static PermissionUser getUser(String name) {
		return new PermissionUser(name);
	}
}
