// Stand-in for the management server's high-availability identity: the id of the local server element.
package com.garlatec.h2a.mgtserver.ha;

import com.garlatec.h2a.mgtserver.ManagementServerSettings;
import com.garlatec.h2a.mgtserver.StorableId;

public final class ServerIdentity {
	public static StorableId getLocalServerId() {
		String id = ManagementServerSettings.data("mgt.id");
		return id.isEmpty() ? null : new StorableId(Integer.parseInt(id), Integer.parseInt(ManagementServerSettings.data("mgt.type")));
	}
}
