// Stand-in for the log server's record definitions per data type mask: the defaults, and those the site customized (none here).
package com.garlatec.dataserver.datadefinitions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ServerDataDefinitions {
	private final Map<DataTypeMask, DataDefinitionView> defaults = new LinkedHashMap<DataTypeMask, DataDefinitionView>();

	public ServerDataDefinitions() {
		defaults.put(DataTypeMask.FIREWALL, new DataDefinitionView(1, 4, 14, 7, 8, 11, 9, 10, 800));
		defaults.put(DataTypeMask.IPS, new DataDefinitionView(1, 4, 14, 1000, 602, 7, 8, 9, 10));
		defaults.put(DataTypeMask.IPS_AND_FIREWALL, new DataDefinitionView(1, 4, 14, 7, 8, 9, 10, 800, 1000));
		defaults.put(DataTypeMask.ALERT, new DataDefinitionView(1, 4, 25, 1000, 602, 19));
		defaults.put(DataTypeMask.SSL_VPN, new DataDefinitionView(1, 4, 3001, 7, 14, 19));
		defaults.put(DataTypeMask.AUDIT, new DataDefinitionView(1, 401, 403, 404, 407, 405));
		defaults.put(DataTypeMask.THIRD_PARTY, new DataDefinitionView(1, 4, 7, 8, 805, 19));
		defaults.put(DataTypeMask.DEFAULT, new DataDefinitionView(1, 4, 14, 7, 8, 9, 10));
	}

	public Map<DataTypeMask, DataDefinitionView> getCustomViews() {
		return Collections.emptyMap();
	}

	public Map<DataTypeMask, DataDefinitionView> getDefaultViews() {
		return Collections.unmodifiableMap(defaults);
	}
}
