// Stand-in for the management server's logger of audit failures.
package com.garlatec.h2a.util.logging;

import org.apache.log4j.Logger;

public final class AuditLogger {
	public static final Logger LOGGER = Logger.getLogger("com.garlatec.audit");
}
