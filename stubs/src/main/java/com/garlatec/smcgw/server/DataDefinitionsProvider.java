// Stand-in for the gateway server's access to the log data definitions.
package com.garlatec.smcgw.server;

import com.garlatec.dataserver.datadefinitions.ServerDataDefinitions;

public final class DataDefinitionsProvider {
	private static final ServerDataDefinitions DEFINITIONS = new ServerDataDefinitions();

	public static ServerDataDefinitions getDefinitions() {
		return DEFINITIONS;
	}
}
