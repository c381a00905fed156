// Stand-in for the maker's platform runtime: knows when the process started.
package com.garlatec.mpf.runtime;

import java.lang.management.ManagementFactory;

public final class Platform {
	private static final Platform INSTANCE = new Platform();
	private final long startupTime = ManagementFactory.getRuntimeMXBean().getStartTime();

	private Platform() {
	}

	public static Platform getInstance() {
		return INSTANCE;
	}

	public long getStartupTime() {
		return startupTime;
	}
}
