// Stand-in for the management server's resolver of what the current administrator may see.
package com.garlatec.h2a.access;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class ElementResolver {
	public DataTypeMask getDataTypeMask() {
		TaskContext context = TaskContextHolder.current();
		if (context == null)
			throw new IllegalStateException("No administrator in this task");
		return new DataTypeMask(context.getUser().getDataTypes());
	}
}
