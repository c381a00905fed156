// Stand-in for the maker's holder of the current thread's task context.
package com.garlatec.util.task;

import java.util.ArrayDeque;
import java.util.Deque;

public final class TaskContextHolder {
	private static final ThreadLocal<Deque<TaskContext>> CONTEXTS = ThreadLocal.withInitial(ArrayDeque::new);

	public static TaskContext current() {
		return CONTEXTS.get().peek();
	}

	public static void enter(TaskContext context) {
		CONTEXTS.get().push(context);
	}

	public static void leave(boolean completed) {
		CONTEXTS.get().poll();
	}
}
