package com.garlatec.webapp.webclient;

import org.apache.catalina.startup.Tomcat;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;

import com.garlatec.webserver.Launcher;

/**
 * Starts the portal once on a free port for the whole test run and drives it as a browser would.
 */
public final class PortalTestSupport {

	private static int port;

	private PortalTestSupport() {
	}

	public static synchronized String url(String path) {
		if (port == 0) {
			// Test clients seldom log out: the session limit of the stand-in is raised for the run.
			System.setProperty("stub.maxSessions", "1000");
			try {
				Tomcat tomcat = Launcher.start(0);
				port = tomcat.getConnector().getLocalPort();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return "http://localhost:" + port + path;
	}

	public static WebClient client() {
		WebClient client = new WebClient(BrowserVersion.FIREFOX);
		client.getOptions().setThrowExceptionOnScriptError(false);
		client.getOptions().setCssEnabled(false);
		client.getOptions().setThrowExceptionOnFailingStatusCode(false);
		return client;
	}

	public static HtmlPage login(WebClient client, String user, String password) throws Exception {
		HtmlPage page = client.getPage(url("/login.jsf"));
		HtmlForm form = page.getFormByName("login");
		form.getInputByName("login:username").setValue(user);
		form.getInputByName("login:password").setValue(password);
		return form.getInputByName("login:submit").click();
	}

	public static HtmlPage enterDomain(WebClient client, String user, String password, String domainName) throws Exception {
		HtmlPage page = login(client, user, password);
		HtmlAnchor link = page.getAnchorByText(domainName);
		return link.click();
	}
}
