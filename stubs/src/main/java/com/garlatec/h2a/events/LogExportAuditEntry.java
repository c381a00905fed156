// Stand-in for the management server's audit entry of a log export: who, which data types, success.
package com.garlatec.h2a.events;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.h2a.audit.AuditMessages;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class LogExportAuditEntry {
	private final String administrator;
	private final DataTypeMask mask;
	private final boolean success;

	public LogExportAuditEntry(DataTypeMask mask, boolean success) {
		TaskContext context = TaskContextHolder.current();
		this.administrator = context == null ? null : context.getUser().getName();
		this.mask = mask;
		this.success = success;
	}

	@Override
	public String toString() {
		return AuditMessages.LOG_EXPORT + " by " + administrator + " of data types " + mask + (success ? ": success" : ": failure");
	}
}
