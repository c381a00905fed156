// Stand-in for the management server's audit entry of a log browser query: who, where, which time range, success.
package com.garlatec.h2a.audit;

import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.util.values.ValueRange;

public final class AuditEvent {
	private final String administrator;
	private final int domainKey;
	private final ValueRange range;
	private final boolean success;

	public AuditEvent(ValueRange range, boolean success) {
		TaskContext context = TaskContextHolder.current();
		this.administrator = context == null ? null : context.getUser().getName();
		this.domainKey = context == null ? -1 : context.getDomainKey();
		this.range = range;
		this.success = success;
	}

	@Override
	public String toString() {
		return AuditMessages.LOG_BROWSER_QUERY + " by " + administrator + " in domain " + domainKey + " over " + range
				+ (success ? ": success" : ": failure");
	}
}
