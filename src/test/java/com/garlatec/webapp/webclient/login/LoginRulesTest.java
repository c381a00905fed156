/*
 * Checks RequestFilter's decisions without a server. target returns the page a request is sent to,
 * or null to let it through, from the path and two flags that the asserts use as logged in and
 * domain chosen. isRemembered tells which requests are kept for after login.
 */
package com.garlatec.webapp.webclient.login;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginRulesTest {

	@Test
	public void onlyTheLoginPageIsOpenAndTheDomainComesNext() {
		assertNull(RequestFilter.target("/login.jsf", false, false));
		assertNull(RequestFilter.target("/help/login.jsf", false, false));
		assertNull(RequestFilter.target("/resources/icons/view/logs_48.png", false, false));
		// Without a login, other pages and even domain logos lead to /login.jsf.
		assertEquals("/login.jsf", RequestFilter.target("/index.jsf", false, false));
		assertEquals("/login.jsf", RequestFilter.target("/resources/logo/1", false, false));
		// Logged in without a domain, pages lead to /domain.jsf, while the domain page and the
		// logos pass.
		assertEquals("/domain.jsf", RequestFilter.target("/logs/log_browser.jsf", true, false));
		assertNull(RequestFilter.target("/domain.jsf", true, false));
		assertNull(RequestFilter.target("/resources/logo/1", true, false));
		assertNull(RequestFilter.target("/logs/log_browser.jsf", true, true));
		// A GET of a page is remembered; a POST, or a GET of a logo, is not.
		assertTrue(RequestFilter.isRemembered("GET", "/reports/report.jsf"));
		assertFalse(RequestFilter.isRemembered("POST", "/reports/report.jsf"));
		assertFalse(RequestFilter.isRemembered("GET", "/resources/logo/1"));
	}
}
