// Stand-in for the management server's factory of task contexts.
package com.garlatec.h2a.mgtserver.service;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.util.task.TaskContext;

public final class TaskContextService {
	private static final TaskContextService INSTANCE = new TaskContextService();

	public static TaskContextService getInstance() {
		return INSTANCE;
	}

	public TaskContext createContext(AuthTicket ticket, boolean domainContext) {
		return new TaskContext(ticket);
	}
}
