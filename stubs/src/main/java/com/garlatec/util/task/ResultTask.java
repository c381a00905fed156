// Stand-in for the maker's task that returns a result, computed inside its task context.
package com.garlatec.util.task;

public abstract class ResultTask<T> {
	private final TaskContext context;

	protected ResultTask(TaskContext context) {
		this.context = context;
	}

	public abstract T execute() throws Exception;

	public final T call() throws Exception {
		TaskContextHolder.enter(context);
		boolean done = false;
		try {
			T result = execute();
			done = true;
			return result;
		} finally {
			TaskContextHolder.leave(done);
		}
	}
}
