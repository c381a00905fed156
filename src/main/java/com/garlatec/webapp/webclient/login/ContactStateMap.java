package com.garlatec.webapp.webclient.login;

/**
 * Maps each ContactState ordinal to the case LoginBean.performLogin handles: 1 the management
 * server was not contacted, 2 too many users, 3 contacted (the ticket decides).
 */
final class ContactStateMap {
	static final int[] caseByOrdinal = new int[ContactState.values().length];

	static {
		caseByOrdinal[ContactState.MGMT_NOT_CONTACTED.ordinal()] = 1;
		caseByOrdinal[ContactState.TOO_MANY_USERS.ordinal()] = 2;
		caseByOrdinal[ContactState.MGMT_CONTACTED.ordinal()] = 3;
	}
}
