/*
 * Tests sign-in from start to finish through the running portal, each test using its own clients
 * in try-with-resources. status fetches a path and returns only the HTTP code, which works because
 * the client does not throw on failing codes. path strips the URL from its first semicolon on, and
 * domain reads the domain name from the page header.
 */
package com.garlatec.webapp.webclient.login;

import static com.garlatec.webapp.webclient.PortalTestSupport.*;
import static org.junit.Assert.*;


import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * Sign-in, tested through the running portal.
 */
public class SignInTest {

	public static int status(WebClient c, String path) throws Exception {
		// The page is typed as Page so that responses that are not HTML, such as logo images, can
		// be fetched too.
		return c.<Page> getPage(url(path)).getWebResponse().getStatusCode();
	}

	public static String path(Page page) {
		// For example, /login.jsf;jsessionid=ABC becomes /login.jsf.
		return page.getUrl().getPath().replaceFirst(";.*", "");
	}

	static String domain(HtmlPage page) {
		return page.getHtmlElementById("frame:domain").asNormalizedText();
	}

	@Test
	public void logsInWithTheRightPasswordWhenTheServerHasRoom() throws Exception {
		try (WebClient c = client()) {
			HtmlPage page = login(c, "admin", "wrong");
			assertEquals("/login.jsf", path(page));
			assertTrue(page.asNormalizedText().contains("Login failed: wrong user name or password."));
			// A failed login shows the message and leaves the password field empty.
			assertEquals("", page.getHtmlElementById("login:password").getAttribute("value"));
			String saved = System.getProperty("stub.maxSessions");
			// With the limit at 0, the next correct login is refused. The old value is restored in
			// finally, so the limit raised by PortalTestSupport holds for later logins.
			System.setProperty("stub.maxSessions", "0");
			try {
				assertTrue(login(c, "admin", "admin").asNormalizedText().contains("Too many users are logged in."));
			} finally {
				System.setProperty("stub.maxSessions", saved);
			}
			// On the same client with the limit restored, the right password leads on to the
			// domain choice.
			assertEquals("/domain.jsf", path(login(c, "admin", "admin")));
		}
	}

	@Test
	public void choosesAGrantedDomainShownWithItsLogo() throws Exception {
		try (WebClient c = client()) {
			HtmlPage page = login(c, "admin", "admin");
			String text = page.asNormalizedText();
			// Berlin is listed before Hamburg, and only logo 1 is shown.
			assertTrue(text.indexOf("Berlin") < text.indexOf("Hamburg"));
			assertEquals(1, page.getByXPath("//img[@src='/resources/logo/1']").size());
			assertEquals(0, page.getByXPath("//img[@src='/resources/logo/2']").size());
			HtmlPage home = page.getAnchorByText("Hamburg").click();
			assertEquals("/index.jsf", path(home));
			assertEquals("Hamburg", domain(home));
			assertEquals(200, status(c, "/resources/logo/1"));
		}
		try (WebClient c = client()) {
			assertFalse(login(c, "logsonly", "logsonly").asNormalizedText().contains("Berlin"));
			// logsonly, who is not offered Berlin, gets 403 for logo 1 and 404 for logo 99.
			assertEquals(403, status(c, "/resources/logo/1"));
			assertEquals(404, status(c, "/resources/logo/99"));
		}
	}

	@Test
	public void theHeaderFollowsADomainSwitchAfterALogDetailsPage() throws Exception {
		try (WebClient c = client()) {
			enterDomain(c, "admin", "admin", "Berlin");
			// The search must run first, because the details links exist only in its results.
			HtmlPage logs = ((HtmlPage) c.getPage(url("/logs/log_browser.jsf"))).getHtmlElementById("browser:search").click();
			HtmlPage details = ((HtmlElement) logs.getFirstByXPath("//a[contains(@id,'details')]")).click();
			assertEquals("/logs/log_details.jsf", path(details));
			assertEquals("Berlin", domain(details));
			// Picking Hamburg again from /domain.jsf must change the header, which showed Berlin
			// on the details page.
			HtmlPage home = ((HtmlPage) c.getPage(url("/domain.jsf"))).getAnchorByText("Hamburg").click();
			assertEquals("Hamburg", domain(home));
		}
	}

	@Test
	public void aPageAskedForBeforeTheLoginOpensAfterTheDomainChoice() throws Exception {
		try (WebClient c = client()) {
			// A page asked for before login redirects to the login. After login and domain choice,
			// the portal opens that page instead of the home page.
			assertEquals("/login.jsf", path(c.getPage(url("/reports/reports.jsf"))));
			HtmlPage page = enterDomain(c, "analyst", "analyst", "Berlin");
			assertEquals("/reports/reports.jsf", path(page));
			// the page runs in the user's task context
			assertEquals("analyst", page.getHtmlElementById("frame:user").asNormalizedText());
		}
	}

	@Test
	public void logoutLeadsBackToTheLogin() throws Exception {
		try (WebClient c = client()) {
			HtmlPage home = enterDomain(c, "analyst", "analyst", "Berlin");
			HtmlPage page = home.getHtmlElementById("frame:logout").click();
			assertEquals("/login.jsf", path(page));
			// After logout, the home page redirects to the login again.
			assertEquals("/login.jsf", path(c.getPage(url("/index.jsf"))));
		}
	}

	@Test
	public void permissionsShowOnlyWhatTheUserMayUse() throws Exception {
		String[] texts = new String[2];
		String[] users = { "admin", "analyst" };
		for (int i = 0; i < 2; i++)
			try (WebClient c = client()) {
				enterDomain(c, users[i], users[i], "Berlin");
				texts[i] = ((HtmlPage) c.getPage(url("/policies/policies.jsf"))).asNormalizedText();
			}
		// asNormalizedText separates table cells with tabs, so "Policy\t" matches the header cell
		// rather than the word elsewhere on the page.
		for (String column : new String[] { "Policy\t", "Comment", "History" }) {
			assertTrue(column, texts[0].contains(column));
			assertFalse(column, texts[1].contains(column));
		}
	}
}
