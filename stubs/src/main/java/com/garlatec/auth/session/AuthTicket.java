// Stand-in for the maker's authentication ticket of a logged-in administrator.
package com.garlatec.auth.session;

import com.garlatec.h2a.mgtserver.service.AdminUser;

public final class AuthTicket {
	private final AdminUser user;
	private final int domainKey;

	public AuthTicket(AdminUser user, int domainKey) {
		this.user = user;
		this.domainKey = domainKey;
	}

	public AdminUser getUser() {
		return user;
	}

	public int getDomainKey() {
		return domainKey;
	}
}
