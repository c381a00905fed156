package com.garlatec.webapp.webclient;

import com.garlatec.webapp.webclient.login.DomainBean;
import com.garlatec.webapp.webclient.login.LoginBean;
import com.garlatec.webapp.webclient.support.SessionKeys;

/**
 * What the page header shows for the domain: a fixed domain (set by the export servlets for the
 * domain of their files), or else the session's active domain.
 */
public final class HeaderBean {
	private final DomainBean domain;

	/**
	 * A header that follows the active domain of the session's LoginBean.
	 */
	public HeaderBean() {
		this(null);
	}

	public HeaderBean(final DomainBean domain) {
		this.domain = domain;
	}

	/**
	 * The domain shown, or null before a domain is chosen.
	 */
	public DomainBean getDomain() {
		if (domain != null) {
			return domain;
		}
		final LoginBean loginBean = SessionKeys.loginBean.getValue();
		return loginBean == null ? null : loginBean.getActiveDomain();
	}

	public String getDomainName() {
		final DomainBean shown = getDomain();
		return shown == null ? "" : shown.getName();
	}

	public int getDomainKey() {
		final DomainBean shown = getDomain();
		return shown == null ? -1 : shown.getKey();
	}

	public boolean getIsLogoDefined() {
		final DomainBean shown = getDomain();
		return shown != null && shown.getIsLogoDefined();
	}
}
