/*
 * Lists the domains the logged-in user is granted as DomainBean entries sorted by name, loading
 * them once per bean and reporting a load failure on the page.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;

@ManagedBean
public final class DomainSelectionBean {
	private List<DomainBean> grantedDomains;

	public final List<DomainBean> getGrantedDomains() {
		if (this.grantedDomains == null) {
			try {
				List<Domain> domains = LoginSession.getGrantedDomains();
				// Sorts the list returned by LoginSession in place.
				Collections.sort(domains, Domain.NAME_COMPARATOR);
				this.grantedDomains = new ArrayList<DomainBean>(domains.size());
				for (Domain domain : domains) {
					this.grantedDomains.add(new DomainBean(domain));
				}
			} catch (Throwable e) {
				ServerLogs.ClientLog.error("Failed to fetch domains.", e);
				// The empty list is cached, so a failed load is not retried for the life of this
				// bean.
				this.grantedDomains = Collections.emptyList();
				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
			}
		}
		return this.grantedDomains;
	}

	/**
	 * Triggers the lazy load; one domain or none gives false.
	 */
	public final boolean getIsGrantedOnMultipleDomains() {
		return 1 < getGrantedDomains().size();
	}
}
