/*
 * A result task whose execute returns whatever LoginSession.get() yields at the moment it runs in
 * the given task context.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.util.task.ResultTask;
import com.garlatec.util.task.TaskContext;

class LoginCheckTask extends ResultTask {
	
	final RequestFilter filter;
	
	LoginCheckTask(RequestFilter filterRef, TaskContext context) {
		super(context);
		
		filter = filterRef;
	}

	@Override
	public Object execute() throws Exception {
		return LoginSession.get();
	}
}
