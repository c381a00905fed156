// Stand-in for the log server's names of the log data types, as export titles and columns show them.
package com.garlatec.dataserver.datadefinitions;

public final class FieldNames {
	private static final String[] NAMES = { "Firewall Log", "IPS Log", "Alert Log", "SSL VPN Log", "Audit Log", "Third Party Log" };

	public static String getName(int typeId) {
		return typeId >= 1 && typeId <= NAMES.length ? NAMES[typeId - 1] : "Log " + typeId;
	}
}
