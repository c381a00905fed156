package com.garlatec.webapp.webclient.login;

import static org.junit.Assert.*;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.util.common.Pair;
import com.garlatec.webapp.webclient.support.SessionKeys;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class LoginRulesTest {

	@Test
	public void loginOutcomesMapToTheCasesOfLoginBean() {
		assertEquals(1, ContactStateMap.stateOrdinals[ContactState.MGMT_NOT_CONTACTED.ordinal()]);
		assertEquals(2, ContactStateMap.stateOrdinals[ContactState.TOO_MANY_USERS.ordinal()]);
		assertEquals(3, ContactStateMap.stateOrdinals[ContactState.MGMT_CONTACTED.ordinal()]);

		Pair<ContactState, AuthTicket> refused = LoginSession.login("analyst", "wrong", "127.0.0.1");
		assertEquals(ContactState.MGMT_CONTACTED, refused.getFirst());
		assertNull(refused.getSecond());
		Pair<ContactState, AuthTicket> accepted = LoginSession.login("analyst", "analyst", "127.0.0.1");
		assertEquals(ContactState.MGMT_CONTACTED, accepted.getFirst());
		LoginSession.logout(accepted.getSecond());
		String saved = System.getProperty("stub.maxSessions");
		System.setProperty("stub.maxSessions", "0");
		try {
			assertEquals(ContactState.TOO_MANY_USERS, LoginSession.login("analyst", "analyst", "127.0.0.1").getFirst());
		} finally {
			if (saved == null) System.clearProperty("stub.maxSessions"); else System.setProperty("stub.maxSessions", saved);
		}
	}

	@Test
	public void onlyTheLoginPageIsOpenAndTheDomainComesNext() {
		assertNull(RequestFilter.target("/login.jsf", false, false));
		assertNull(RequestFilter.target("/help/login.jsf", false, false));
		assertNull(RequestFilter.target("/resources/icons/view/logs_48.png", false, false));
		assertEquals("/login.jsf", RequestFilter.target("/index.jsf", false, false));
		assertEquals("/login.jsf", RequestFilter.target("/resources/logo/1", false, false));
		assertEquals("/domain.jsf", RequestFilter.target("/logs/log_browser.jsf", true, false));
		assertNull(RequestFilter.target("/domain.jsf", true, false));
		assertNull(RequestFilter.target("/resources/logo/1", true, false));
		assertNull(RequestFilter.target("/logs/log_browser.jsf", true, true));
		assertTrue(RequestFilter.isRemembered("GET", "/reports/report.jsf"));
		assertFalse(RequestFilter.isRemembered("POST", "/reports/report.jsf"));
		assertFalse(RequestFilter.isRemembered("GET", "/resources/logo/1"));
	}

	@Test
	public void thePageAskedForOpensOnceAfterTheDomainChoice() {
		Map<String, Object> session = new HashMap<String, Object>();
		session.put(SessionKeys.requestedPage.getKey(), "/reports/report.jsf?id=3");
		assertNull(LoginSession.takeRequestedPage(session));
		session.put(SessionKeys.domainChosen.getKey(), Boolean.TRUE);
		assertEquals("/reports/report.jsf?id=3", LoginSession.takeRequestedPage(session));
		assertNull(LoginSession.takeRequestedPage(session));
	}
}
