// Stand-in for the management server's core context: the id of the gateway server element.
package com.garlatec.h2a.core;

import com.garlatec.h2a.mgtserver.ManagementServerSettings;
import com.garlatec.h2a.mgtserver.StorableId;

public final class ServerContext {
	private static final ServerContext INSTANCE = new ServerContext();

	private ServerContext() {
	}

	public static ServerContext getInstance() {
		return INSTANCE;
	}

	public StorableId getGwServerId() {
		return new StorableId(Integer.parseInt(ManagementServerSettings.data("gw.id")), Integer.parseInt(ManagementServerSettings.data("gw.type")));
	}
}
