package com.garlatec.webapp.webclient.login;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.h2a.mgtserver.service.AdminUser;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.h2a.mgtserver.services.AccessControl;
import com.garlatec.util.common.Pair;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webserver.ServerLogs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The portal's access to the management server's sessions: log in and out, the domains and the
 * permissions of the logged-in user. The user is the one of the current task context (the
 * RequestFilter enters it for each request), else the one of the session's ticket.
 */
public final class LoginSession {
	/**
	 * Logs in to the management server. The first element is the ContactState: TOO_MANY_USERS
	 * when the server has no session left, MGMT_NOT_CONTACTED when the call failed, else
	 * MGMT_CONTACTED, with the ticket as second element (null for a wrong name or password). A
	 * ticket is kept in the session, in place of (and logging out) an older one; no domain is
	 * chosen yet.
	 */
	public static Pair<ContactState, AuthTicket> login(final String username, final String password, final String host) {
		final AuthTicket ticket;
		try {
			final AdminUserService service = AdminUserService.getInstance();
			if (service.isFull()) {
				ServerLogs.ClientLog.warn("Login of [" + username + "] from " + host + " refused: too many users.");
				return new Pair<ContactState, AuthTicket>(ContactState.TOO_MANY_USERS, null);
			}
			ticket = service.login(username, password);
		} catch (RuntimeException e) {
			ServerLogs.ClientLog.error("Login of [" + username + "] from " + host + " failed.", e);
			return new Pair<ContactState, AuthTicket>(ContactState.MGMT_NOT_CONTACTED, null);
		}
		ServerLogs.ClientLog.info("Login of [" + username + "] from " + host + (ticket == null ? " refused." : " accepted."));
		if (ticket != null && FacesContext.getCurrentInstance() != null) {
			final AuthTicket oldTicket = SessionKeys.ticket.getValue();
			if (oldTicket != null) {
				logout(oldTicket);
			}
			SessionKeys.ticket.setValue(ticket);
			SessionKeys.domainChosen.remove();
		}
		return new Pair<ContactState, AuthTicket>(ContactState.MGMT_CONTACTED, ticket);
	}

	/**
	 * Logs the ticket of the request's session into the named domain. The first element is false
	 * when the server call failed; the second is the new domain ticket, or null when there is no
	 * login, no such domain, or the domain is not granted. The session is not changed.
	 */
	public static Pair<Boolean, AuthTicket> loginToDomain(final HttpServletRequest request, final String domainName, final String host) {
		try {
			final AuthTicket current = SessionKeys.ticket.getValueFromRequest(request);
			final Domain domain = AccessControl.getInstance().getDomain(domainName);
			AuthTicket ticket = null;
			if (current != null && domain != null) {
				ticket = AdminUserService.getInstance().loginToDomain(current, domain.getKey());
			}
			ServerLogs.ClientLog.info("Login to domain [" + domainName + "] from " + host + (ticket == null ? " refused." : " accepted."));
			return new Pair<Boolean, AuthTicket>(Boolean.TRUE, ticket);
		} catch (RuntimeException e) {
			ServerLogs.ClientLog.error("Login to domain [" + domainName + "] from " + host + " failed.", e);
			return new Pair<Boolean, AuthTicket>(Boolean.FALSE, null);
		}
	}

	/**
	 * Ends the ticket's session at the management server.
	 */
	public static void logout(final AuthTicket ticket) {
		AdminUserService.getInstance().logout(ticket);
	}

	/**
	 * The ticket of the current task context or session; null without a login.
	 */
	public static AuthTicket get() {
		final TaskContext context = TaskContextHolder.current();
		if (context != null) {
			return context.getTicket();
		}
		return FacesContext.getCurrentInstance() == null ? null : SessionKeys.ticket.getValue();
	}

	private static AdminUser user() {
		final AuthTicket ticket = get();
		if (ticket == null) {
			throw new IllegalStateException("Not logged in.");
		}
		return ticket.getUser();
	}

	/**
	 * The domains granted to the logged-in user, in a new list.
	 */
	public static List<Domain> getGrantedDomains() {
		return AccessControl.getInstance().getGrantedDomains(user());
	}

	/**
	 * The domain of the key; null when there is none.
	 */
	public static Domain getDomain(final int domainKey) {
		return AccessControl.getInstance().getDomain(domainKey);
	}

	/**
	 * The logged-in user's id (PdfPageSettings looks up the user's page setting by it).
	 */
	public static Integer getUserId() {
		return Integer.valueOf(user().getId());
	}

	public static boolean hasPermission(final String permission) {
		return user().hasPermission(permission);
	}

	public static Boolean isUploadCommentAllowed() {
		return Boolean.valueOf(hasPermission("upload_comment"));
	}

	public static Boolean isEngineHistoryAllowed() {
		return Boolean.valueOf(hasPermission("engine_history"));
	}

	public static Boolean isShowMainPolicyAllowed() {
		return Boolean.valueOf(hasPermission("show_main_policy"));
	}

	/**
	 * Sends the user to the page asked for before the login (remembered by the RequestFilter),
	 * once a domain is chosen. Returns true when the redirect was sent.
	 */
	public static boolean redirectToRequestedPage(final ExternalContext externalContext) {
		final String page = takeRequestedPage(externalContext.getSessionMap());
		if (page == null) {
			return false;
		}
		try {
			externalContext.redirect(page);
			return true;
		} catch (IOException e) {
			ServerLogs.ClientLog.warn("Cannot redirect to " + page, e);
			return false;
		}
	}

	/**
	 * Removes and returns the remembered page of a session (map) whose domain is chosen; null
	 * before the domain choice (the page stays remembered) or when none is remembered.
	 */
	static String takeRequestedPage(final Map<String, Object> session) {
		if (!Boolean.TRUE.equals(session.get(SessionKeys.domainChosen.getKey()))) {
			return null;
		}
		return (String) session.remove(SessionKeys.requestedPage.getKey());
	}
}
