// Stand-in for the maker's task base: runs execute() inside its task context.
package com.garlatec.util.task;

public class BaseTask {
	private final TaskContext context;

	protected BaseTask(TaskContext context) {
		this.context = context;
	}

	public void execute() throws Exception {
	}

	public final void run() throws Exception {
		TaskContextHolder.enter(context);
		boolean done = false;
		try {
			execute();
			done = true;
		} finally {
			TaskContextHolder.leave(done);
		}
	}
}
