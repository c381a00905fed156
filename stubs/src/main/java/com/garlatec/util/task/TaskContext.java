// Stand-in for the maker's task context: who a piece of work runs for, and in which domain.
package com.garlatec.util.task;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.service.AdminUser;

public final class TaskContext {
	private final AuthTicket ticket;

	public TaskContext(AuthTicket ticket) {
		this.ticket = ticket;
	}

	public AuthTicket getTicket() {
		return ticket;
	}

	public AdminUser getUser() {
		return ticket.getUser();
	}

	public int getAdminId() {
		return ticket.getUser().getId();
	}

	public int getDomainKey() {
		return ticket.getDomainKey();
	}
}
