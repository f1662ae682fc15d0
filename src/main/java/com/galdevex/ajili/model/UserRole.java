package com.galdevex.ajili.model;

/**
 * A user's role; the id is the role id the server sends with each salesman. Other ids (a
 * salesman's) have no constant here.
 */
public enum UserRole {

	ROOT(1), ADMIN(2), MANAGER(3);

	private final int id;

	UserRole(int id) {
		this.id = id;
	}

	public static UserRole roleById(Integer id) {
		for (UserRole role : values()) {
			if (id != null && role.id == id) {
				return role;
			}
		}
		return null;
	}

	/**
	 * Roles that manage other users: root, admin and manager.
	 */
	public static boolean doManagement(Integer roleId) {
		UserRole role = roleById(roleId);
		return role == ROOT || role == ADMIN || role == MANAGER;
	}
}
