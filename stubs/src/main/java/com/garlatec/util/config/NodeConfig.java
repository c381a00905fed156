// Stand-in for the maker's node configuration: the log index used when a record names none (the current domain).
package com.garlatec.util.config;

import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class NodeConfig {
	private static final NodeConfig INSTANCE = new NodeConfig();

	public static NodeConfig getInstance() {
		return INSTANCE;
	}

	public int getDefaultLogIndex() {
		TaskContext context = TaskContextHolder.current();
		return context == null ? 1 : context.getDomainKey();
	}
}
