// Stand-in for the management server's element access check for the current user.
package com.garlatec.h2a.access;

import java.util.ArrayList;
import java.util.List;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class PolicyAccessChecker {
	private static final PolicyAccessChecker INSTANCE = new PolicyAccessChecker();

	public static PolicyAccessChecker getInstance() {
		return INSTANCE;
	}

	private static boolean granted(Object element) {
		TaskContext context = TaskContextHolder.current();
		return context != null && (!(element instanceof Identifiable)
				|| context.getUser().mayAccess(((Identifiable) element).getStorableId().getKey()));
	}

	public List filterAllowed(List elements) {
		List<Object> accessible = new ArrayList<Object>();
		for (Object element : elements)
			if (granted(element))
				accessible.add(element);
		return accessible;
	}

	public boolean isGranted(SnapshotRecord snapshot) {
		return granted(snapshot);
	}
}
