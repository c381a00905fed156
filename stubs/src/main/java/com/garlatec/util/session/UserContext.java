// Stand-in for the maker's view of the current user, read from the current task context.
package com.garlatec.util.session;

import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class UserContext {
	private static final UserContext INSTANCE = new UserContext();

	public static UserContext getInstance() {
		return INSTANCE;
	}

	private static TaskContext context() {
		TaskContext context = TaskContextHolder.current();
		if (context == null)
			throw new IllegalStateException("No user context");
		return context;
	}

	public String getUserName() {
		return context().getUser().getName();
	}

	public int getDomainKey() {
		return context().getDomainKey();
	}
}
