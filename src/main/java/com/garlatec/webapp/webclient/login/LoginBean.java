/*
 * Backs the login page and shared page chrome: credentials, the active domain, logout and a
 * full-screen toggle. performLogin checks the credentials and, when they are accepted, returns the
 * "domain" outcome. DomainBean later calls setActiveDomain here once a domain login succeeds.
 * performLogout ends the session's ticket, either by invalidating the HTTP session or by logging
 * the ticket out directly.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.product.ProductInfo;
import com.garlatec.util.common.Pair;
import com.garlatec.util.session.UserContext;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.page.Page;
import com.garlatec.webserver.server.annotation.ManagedBean;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

@ManagedBean
public final class LoginBean {
	private String username;
	private String password;
	private boolean fullScreenMode = false;
	/**
	 * Set by DomainBean after a successful domain login; null until then.
	 */
	private DomainBean activeDomain;

	public final boolean hasActiveDomain() {
		return this.activeDomain != null;
	}

	public final DomainBean getActiveDomain() {
		return this.activeDomain;
	}

	public final String performLogin() {
		FacesContext context = FacesContext.getCurrentInstance();

		String retVal = null;
		String endpointHost = null;
		ExternalContext externalContext = context.getExternalContext();
		Object requestObj = externalContext.getRequest();
		if ((requestObj instanceof ServletRequest)) {
			ServletRequest request = (ServletRequest) requestObj;
			endpointHost = request.getRemoteAddr();
		}
		Pair<ContactState, AuthTicket> loginObjects = LoginSession.login(this.username, this.password, endpointHost);
		// The password is cleared right after the login call, whatever its result, so it is not
		// kept in the bean.
		this.password = "";
		// Only state 3 goes on to the ticket check.
		ticketCheck: {
			// ContactStateMap.caseByOrdinal maps the contact state to a case number. Case 1
			// reports a connection failure, case 2 leaves the switch to report a too-busy error,
			// and any number other than 1 to 3 returns null with no message.
			switch (ContactStateMap.caseByOrdinal[loginObjects.getFirst().ordinal()]) {
			case 1:
				retVal = null;
				FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_ERROR, "login_failed_connection_message");
				return retVal;
			case 2:
				break;
			case 3:
				break ticketCheck;
			default:
				return retVal;
			}
			FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_ERROR, "login_failed_too_busy");
			retVal = null;
			return retVal;
		}
		// A non-null ticket clears the username. If redirectToRequestedPage then returns true, the
		// outcome is null instead of "domain".
		if (loginObjects.getSecond() != null) {
			this.username = "";
			if (LoginSession.redirectToRequestedPage(externalContext)) {
				retVal = null;
				return retVal;
			}
			retVal = "domain";
		} else {
			FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_ERROR, "login_failed_message");
			retVal = null;
		}

		return retVal;
	}

	public final void setActiveDomain(DomainBean domain) {
		this.activeDomain = domain;
	}

	public final String performLogout() {
		AuthTicket ticket = SessionKeys.ticket.getValue();
		if (ticket != null) {
			ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
			// getSession(false) returns null rather than creating a session when none exists.
			Object sessionObj = externalContext.getSession(false);
			if ((sessionObj instanceof HttpSession)) {
				HttpSession session = (HttpSession) sessionObj;
				// Invalidating the session leaves the ticket logout to
				// LogoutSessionListener.sessionDestroyed when the container notifies it for this
				// session.
				session.invalidate();
				return "logout";
			}
			// Without an HTTP session, the ticket is logged out and the session keys are removed
			// here.
			LoginSession.logout(ticket);
			SessionKeys.ticket.remove();
			SessionKeys.domainChosen.remove();
		}
		return "logout";
	}

	public final String getCurrentLoggedUser() {
		String owner = "";
		try {
			owner = UserContext.getInstance().getUserName();
		} catch (Throwable e) {
			ServerLogs.ClientLog.error("Failed to get username.", e);
		}
		return owner;
	}

	public final String getUsername() {
		return this.username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getFooterCopyright() {
		return "Copyright &copy; 2000-2012 <a href=\"http://www.vendor.example\">Example Vendor Ltd</a>. " + LocalizationLookup.getInstance().getString("all_rights_reserved");
	}

	public final String getLoginCopyright() {
		return "Copyright &copy; 2000-2012 <a href=\"http://www.vendor.example\">Example Vendor Ltd</a>. All rights reserved.";
	}

	public final String getVersion() {
		return "Version " + ProductInfo.getVersion();
	}

	public final String getTitleName() {
		return Page.PAGE_WEB_PORTAL.getTitle();
	}

	public final boolean getFullScreenMode() {
		return this.fullScreenMode;
	}

	public final String performSwitchScreenMode() {
		// Flips the flag on each call and returns "success" either way.
		this.fullScreenMode = (!this.fullScreenMode);
		return "success";
	}
}
