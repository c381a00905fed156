package com.garlatec.webapp.webclient.services;

import com.garlatec.webapp.webclient.login.LoginSession;

/**
 * The permission each portal service needs; asked of the logged-in user.
 */
public enum ServicePermission {
	PERMISSION_POLICIES("policies"),

	PERMISSION_REPORTS("reports"),

	PERMISSION_LOGS("logs"),

	PERMISSION_PASSWORD("password");

	private final String permission;

	private ServicePermission(final String permission) {
		this.permission = permission;
	}

	/**
	 * Whether the logged-in user holds this permission. Throws IllegalStateException without a
	 * login.
	 */
	public boolean isAllowed() {
		return LoginSession.hasPermission(permission);
	}
}
