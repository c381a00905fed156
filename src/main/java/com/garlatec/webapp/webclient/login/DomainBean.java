/*
 * Holds one domain the user may pick, with its key, its name and whether a logo is set, and logs
 * the session into that domain on request. performLogin swaps the session's ticket for the new
 * domain's ticket and updates the login bean, the domain-chosen flag and the log browser to match.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.util.common.Pair;
import com.garlatec.webapp.webclient.log.LogBrowserPageBean;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

@ManagedBean
public final class DomainBean {
	private final int key;
	private final String name;
	private final boolean logoDefined;

	public DomainBean(Domain domain) {
		this.key = domain.getKey();
		this.name = domain.getName();
		// True when the domain has a logo file id set.
		this.logoDefined = domain.getLogoFid() != null;
	}

	public final int getKey() {
		return this.key;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean getIsLogoDefined() {
		return this.logoDefined;
	}

	public final String performLogin() {
		String retVal = null;
		String endpointHost = null;

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();

		// The client address is passed to the domain login; it stays null when the request is not
		// a ServletRequest.
		Object requestObj = externalContext.getRequest();
		if ((requestObj instanceof ServletRequest)) {
			ServletRequest request = (ServletRequest) requestObj;
			endpointHost = request.getRemoteAddr();
		}
		try {
			HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();

			Pair<Boolean, AuthTicket> loginObjects = LoginSession.loginToDomain(request, this.name, endpointHost);

			// A false first value is reported as a connection failure and no outcome is returned.
			if (!loginObjects.getFirst().booleanValue()) {
				retVal = null;
				FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_ERROR, "login_failed_connection_message");
				return retVal;
			}
			AuthTicket ticket = loginObjects.getSecond();
			if (ticket != null) {
				// The old ticket is logged out before the new one is stored, so it is not left
				// active after being replaced.
				AuthTicket oldTicket = SessionKeys.ticket.getValue();
				if (oldTicket != null) {
					LoginSession.logout(oldTicket);
				}
				SessionKeys.ticket.setValue(ticket);
				SessionKeys.loginBean.getValue().setActiveDomain(this);
				SessionKeys.domainChosen.setValue(Boolean.valueOf(true));
				LogBrowserPageBean logBrowserBean = SessionKeys.logBrowserBean.getValue();
				if (logBrowserBean != null) {
					logBrowserBean.resetLogs();
				}
				retVal = "logged";

				// When redirectToRequestedPage returns true, the outcome becomes null instead of
				// "logged", so no navigation rule fires.
				if (LoginSession.redirectToRequestedPage(externalContext)) {
					retVal = null;
				}
			} else {
				FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_ERROR, "login_to_domain_failed_message");
				retVal = null;
			}
		} catch (Throwable e) {
			ServerLogs.ClientLog.warn("Error while logging into domain [" + this.name + "].", e);
			FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
		}

		return retVal;
	}
}
