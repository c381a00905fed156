/*
 * Three plain constants, with no fields or methods of their own.
 */
package com.garlatec.webapp.webclient.login;

public enum ContactState {
	
	MGMT_CONTACTED,
	
	MGMT_NOT_CONTACTED,
	
	TOO_MANY_USERS;
	
}
