// Stand-in for PermissionsEx's PermissionUser: answers from the host's grants, online or not.
package ru.tehkode.permissions;

import host.Host;

public class PermissionUser {
	private final String name;

	public PermissionUser(String name) {
		this.name = name;
	}

	public boolean has(String node) {
		return Host.hasPermission(name, node);
	}
}
