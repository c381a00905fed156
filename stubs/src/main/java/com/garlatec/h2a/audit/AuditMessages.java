// Stand-in for the management server's audit message names.
package com.garlatec.h2a.audit;

public final class AuditMessages {
	public static final String LOG_BROWSER_QUERY = "Log browser query";
	public static final String LOG_EXPORT = "Log export";
}
