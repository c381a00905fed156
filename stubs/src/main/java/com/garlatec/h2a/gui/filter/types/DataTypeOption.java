// Stand-in for the management server's data type choices of the log browser: name, data types and fixed quick filter.
package com.garlatec.h2a.gui.filter.types;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.h2a.mgtserver.filter.quick.QuickFilterExpression;

public enum DataTypeOption {
	ALERTS("Alerts", DataTypeMask.ALERT, null),
	AUDIT("Audit", DataTypeMask.AUDIT, null),
	FIREWALL("Firewall", DataTypeMask.FIREWALL, null),
	IPS("IPS", DataTypeMask.IPS, null),
	VPN("SSL VPN", DataTypeMask.SSL_VPN, null),
	THIRD_PARTY("Third Party", DataTypeMask.THIRD_PARTY, null),
	WEB_FILTERING("Web Filtering", DataTypeMask.IPS_AND_FIREWALL, "(or (eq service \"HTTP\") (eq service \"HTTPS\"))");

	private final String name;
	private final DataTypeMask mask;
	private final String quickFilter;

	DataTypeOption(String name, DataTypeMask mask, String quickFilter) {
		this.name = name;
		this.mask = mask;
		this.quickFilter = quickFilter;
	}

	public String getName() {
		return name;
	}

	public DataTypeMask getDataTypeMask() {
		return mask;
	}

	public QuickFilterExpression getExpression() {
		return quickFilter == null ? null : new QuickFilterExpression(quickFilter);
	}
}
