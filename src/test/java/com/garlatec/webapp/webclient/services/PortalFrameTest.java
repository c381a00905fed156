/*
 * Checks the frame around the portal pages through a browser client: the service list and toolbar,
 * announcements, language choice, help link, full-screen switch, header and footer, and reloading
 * of the message bundle. Each test opens its own client in try-with-resources, so sessions never
 * mix, and signs in through enterDomain, whose result is used as the home page of the chosen
 * domain. Pages are read as normalized text, except where escaping itself is under test and the
 * raw HTML is searched.
 */
package com.garlatec.webapp.webclient.services;

import static com.garlatec.webapp.webclient.PortalTestSupport.*;
import static com.garlatec.webapp.webclient.login.SignInTest.path;
import static com.garlatec.webapp.webclient.login.SignInTest.status;
import static org.junit.Assert.*;

import com.garlatec.webapp.webclient.localization.LocalizationLookup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.Test;

/**
 * The portal frame, tested through the running portal.
 */
public class PortalFrameTest {

	/**
	 * Collects the normalized text of every node the XPath matches, in document order. An XPath
	 * that matches nothing gives an empty list.
	 */
	private static List<String> texts(HtmlPage page, String xpath) {
		List<String> texts = new ArrayList<String>();
		for (Object node : page.getByXPath(xpath))
			texts.add(((DomNode) node).asNormalizedText());
		return texts;
	}

	@Test
	public void homeListsTheServicesTheUserMayUse() throws Exception {
		try (WebClient c = client()) {
			HtmlPage home = enterDomain(c, "admin", "admin", "Berlin");
			assertEquals(List.of("Policies", "Reports", "Logs"), texts(home, "//ul[@class='smc_services']//a"));
			// status requests the icon path with the same client. An icon that exists answers 200,
			// and a made-up icon path answers 404.
			assertEquals(200, status(c, home.<HtmlElement> getFirstByXPath("//ul[@class='smc_services']//img").getAttribute("src")));
			assertEquals(404, status(c, "/resources/icons/view/none.png"));
			HtmlPage logs = c.getPage(url("/logs/log_browser.jsf"));
			// Only the service of the current page carries the smc_current_service class, so
			// opening the log browser marks Logs alone.
			assertEquals(List.of("Logs"), texts(logs, "//a[contains(@class,'smc_current_service')]"));
			// the toolbar separates its services, with none after the last
			assertEquals(List.of("|", "|"), texts(logs, "//div[@class='smc_toolbar']/span[@class='smc_separator']"));
		}
		try (WebClient c = client()) {
			// A user with only the log service, here in Hamburg, sees Logs alone on the home page.
			assertEquals(List.of("Logs"), texts(enterDomain(c, "logsonly", "logsonly", "Hamburg"), "//ul[@class='smc_services']//a"));
		}
	}

	@Test
	public void announcementsShowWhenEnabledEscapedWithLineBreaks() throws Exception {
		try (WebClient c = client()) {
			String berlin = enterDomain(c, "admin", "admin", "Berlin").getWebResponse().getContentAsString();
			// The raw HTML is searched, not the text, because markup in an announcement must
			// arrive escaped as &lt;, &gt; and &amp;, with its line breaks turned into <br/>.
			assertTrue(berlin.contains("Management server &lt;upgrade&gt; on Sunday 06:00 &amp; later.<br/>Please log out before."));
			assertTrue(berlin.contains("Firewall maintenance on Saturday 22:00.<br/>Expect short outages."));
			assertFalse(berlin.contains("Gateway server restarts"));
			// Switches to Hamburg through domain.jsf. The normalized text shows the unescaped
			// form; the management server announcement appears there too, while the hidden one
			// does not.
			String hamburg = ((HtmlPage) c.getPage(url("/domain.jsf"))).getAnchorByText("Hamburg").<HtmlPage> click().asNormalizedText();
			assertTrue(hamburg.contains("Management server <upgrade>"));
			assertFalse(hamburg.contains("Hidden announcement"));
		}
	}

	@Test
	public void theChosenLanguageRendersThePagesOfTheSession() throws Exception {
		try (WebClient c = client()) {
			HtmlPage home = enterDomain(c, "admin", "admin", "Berlin");
			// Before any language change the page is rendered left to right.
			assertEquals("ltr", home.getDocumentElement().getAttribute("dir"));
			HtmlSelect languages = home.getHtmlElementById("frame:language");
			assertEquals(List.of("english", "deutsch"), texts(home, "//select[@id='frame:language']/option"));
			// The choice takes effect when the apply button is clicked, and that click returns the
			// page rendered in German.
			languages.setSelectedAttribute("deutsch", true);
			String german = home.getHtmlElementById("frame:language_apply").<HtmlPage> click().asNormalizedText();
			assertTrue(german.contains("Abmelden") && german.contains("Dienste") && german.contains("Alle Rechte vorbehalten."));
			// A later page in the same client must also be German, so the language is kept for the
			// session and not only for the page that applied it.
			String next = ((HtmlPage) c.getPage(url("/logs/log_browser.jsf"))).asNormalizedText();
			assertTrue(next.contains("Abmelden") && !next.contains("Log out"));
		}
	}

	@Test
	public void eachPageLinksToItsHelpAndBack() throws Exception {
		try (WebClient c = client()) {
			HtmlPage help = enterDomain(c, "admin", "admin", "Berlin").getHtmlElementById("frame:help").click();
			assertEquals("/help/index.jsf", path(help));
			// The help page carries no help link of its own.
			assertNull(help.getElementById("frame:help"));
			// The back link returns to the page help was opened from, here the home page.
			assertEquals("/index.jsf", path(help.getHtmlElementById("back").click()));
		}
	}

	@Test
	public void fullScreenHidesAndShowsHeaderAndToolbar() throws Exception {
		try (WebClient c = client()) {
			// The same frame:fullscreen control toggles. The first click removes the header's user
			// and home elements, and the second brings them back.
			HtmlPage page = enterDomain(c, "admin", "admin", "Berlin").getHtmlElementById("frame:fullscreen").click();
			assertNull(page.getElementById("frame:user"));
			assertNull(page.getElementById("frame:home"));
			page = page.getHtmlElementById("frame:fullscreen").click();
			assertNotNull(page.getElementById("frame:user"));
			assertNotNull(page.getElementById("frame:home"));
		}
	}

	@Test
	public void footerTitleAndHeaderShowProductAndUser() throws Exception {
		try (WebClient c = client()) {
			HtmlPage home = enterDomain(c, "analyst", "analyst", "Berlin");
			assertEquals("Web Portal", home.getTitleText());
			assertTrue(home.asNormalizedText().contains("Example Vendor Ltd. All rights reserved. Version 5.4.2"));
			// The header shows the login name of the signed-in user.
			assertEquals("analyst", home.getHtmlElementById("frame:user").asNormalizedText());
		}
	}

	@Test
	public void aChangedBundleShowsOnTheNextPage() throws Exception {
		// new File(URI) accepts only file URIs, so the bundle must lie on disk as a plain file and
		// not inside a jar.
		File bundle = new File(LocalizationLookup.class.getResource("/messages.properties").toURI());
		byte[] saved = Files.readAllBytes(bundle.toPath());
		try (WebClient c = client()) {
			enterDomain(c, "admin", "admin", "Berlin");
			// Decoding and encoding with ISO-8859-1 maps every byte one to one, so the saved
			// bundle is written back unchanged with the home_title line appended after any earlier
			// one.
			Files.write(bundle.toPath(), (new String(saved, StandardCharsets.ISO_8859_1) + "\nhome_title=Reloaded\n").getBytes(StandardCharsets.ISO_8859_1));
			boolean shown = false;
			// Polls up to 50 times, sleeping 100 ms after each try, which gives the change about
			// five seconds to appear. The loop stops as soon as it does.
			for (int i = 0; i < 50 && !shown; i++, Thread.sleep(100))
				shown = ((HtmlPage) c.getPage(url("/index.jsf"))).asNormalizedText().contains("Reloaded");
			assertTrue(shown);
		} finally {
			// Restores the saved bytes and reloads the lookup in finally, so later tests see the
			// original texts even when the assertion fails.
			Files.write(bundle.toPath(), saved);
			LocalizationLookup.reload(LocalizationLookup.getInstance());
		}
	}
}
