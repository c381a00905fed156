/*
 * Logs out the authentication ticket of each HTTP session the container destroys and removes its
 * ticket and domain-chosen entries; a session without a ticket is left untouched.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.webapp.webclient.support.SessionKeys;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public final class LogoutSessionListener implements HttpSessionListener {
	public final void sessionCreated(HttpSessionEvent se) {
	}

	public final void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		// The ticket is read from the event's session rather than through the current request
		// context.
		AuthTicket ticket = SessionKeys.ticket.getValueFromSession(session);
		if (ticket != null) {
			LoginSession.logout(ticket);
			SessionKeys.ticket.removeFromSession(session);
			SessionKeys.domainChosen.removeFromSession(session);
		}
	}
}
