// Stand-in for the gateway server's access to the log data definitions.
package com.garlatec.smcgw.server;

import com.garlatec.dataserver.datadefinitions.DataDefinitions;

public final class ServerContext {
	private static final DataDefinitions DEFINITIONS = new DataDefinitions();

	public static DataDefinitions getDataDefinitions() {
		return DEFINITIONS;
	}
}
