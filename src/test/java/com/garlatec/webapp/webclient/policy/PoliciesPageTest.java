/*
 * Walks the policies pages through the running portal: the snapshot list for each user and domain,
 * one snapshot with its rules, the history of an engine, and its comparison with the newest
 * snapshot. policies logs a new client into a domain and loads the list. texts collects the
 * visible text of the nodes an XPath finds, and column picks one cell column from a table's body
 * rows.
 */
package com.garlatec.webapp.webclient.policy;

import static com.garlatec.webapp.webclient.PortalTestSupport.client;
import static com.garlatec.webapp.webclient.PortalTestSupport.enterDomain;
import static com.garlatec.webapp.webclient.PortalTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * The jobs of the policies pages, as a user of Berlin goes through them.
 */
public class PoliciesPageTest {

	/**
	 * Berlin is the domain unless another one is given.
	 */
	private static HtmlPage policies(String user) throws Exception {
		return policies(user, "Berlin");
	}

	private static HtmlPage policies(String user, String domain) throws Exception {
		// Each call makes a new client and so a separate session; the password equals the user
		// name.
		WebClient client = client();
		enterDomain(client, user, user, domain);
		return client.getPage(url("/policies/policies.jsf"));
	}

	static List<String> texts(HtmlPage page, String xpath) {
		List<String> texts = new ArrayList<String>();
		for (Object node : page.getByXPath(xpath))
			texts.add(((DomNode) node).asNormalizedText());
		return texts;
	}

	private static List<String> column(HtmlPage page, String table, int column) {
		// XPath cell positions count from 1, so column 1 is the first cell.
		return texts(page, "//table[@id='" + table + "']/tbody/tr/td[" + column + "]");
	}

	@Test
	public void listsTheSnapshotsOfTheDomainByEngine() throws Exception {
		HtmlPage page = policies("admin");
		// Rows are grouped by engine: three snapshots of fw-berlin-01, then two of fw-dmz-01.
		assertEquals(Arrays.asList("fw-berlin-01", "fw-berlin-01", "fw-berlin-01", "fw-dmz-01", "fw-dmz-01"),
				column(page, "policies:snapshots", 1));
		assertEquals("Berlin Perimeter", column(page, "policies:snapshots", 2).get(0));
		assertTrue(column(page, "policies:snapshots", 4).get(0).startsWith("30d "));
		assertEquals("Initial policy", column(page, "policies:snapshots", 5).get(0));
		// snapshot 303, the newest of fw-dmz-01, is hidden from the analyst
		page = policies("analyst");
		assertEquals(5, column(page, "policies:snapshots", 1).size());
		// Row ids count from 0: row 3 has an open link, and row 4, the hidden snapshot, has none.
		assertNotNull(page.getElementById("policies:snapshots:3:open"));
		assertNull(page.getElementById("policies:snapshots:4:open"));
		// without the policies service the page lists nothing
		page = policies("logsonly", "Hamburg");
		// logsonly on Hamburg gets no table, only the service_not_allowed notice.
		assertNull(page.getElementById("policies:snapshots"));
		assertTrue(page.getHtmlElementById("service_not_allowed").isDisplayed());
	}

	@Test
	public void opensASnapshotWithItsRules() throws Exception {
		HtmlPage page = policies("admin").getHtmlElementById("policies:snapshots:0:open").click();
		String rules = page.getHtmlElementById("snapshot").asNormalizedText();
		// The first snapshot allows port 21 and has no rule for port 445, which the comparison
		// test shows being added later.
		assertTrue(rules, rules.contains("allow tcp 10.1.50.0/24 -> any port 21") && !rules.contains("port 445"));
		assertTrue(page.asNormalizedText().contains("fw-berlin-01 \u2013 Berlin Perimeter") && page.asNormalizedText().contains("Initial policy"));
		// the analyst may see neither the policy name nor the comment
		page = policies("analyst").getHtmlElementById("policies:snapshots:0:open").click();
		assertTrue(page.getHtmlElementById("snapshot").asNormalizedText().contains("any port 21"));
		assertFalse(page.asNormalizedText().contains("Berlin Perimeter") || page.asNormalizedText().contains("Initial policy"));
	}

	private static HtmlPage history() throws Exception {
		// Opens the history of the first row's engine, fw-berlin-01, as admin.
		return policies("admin").getHtmlElementById("policies:snapshots:0:history").click();
	}

	@Test
	public void showsTheEngineHistoryNewestFirst() throws Exception {
		HtmlPage page = history();
		assertEquals("fw-berlin-01", page.getHtmlElementById("engine").asNormalizedText());
		// Newest first: the newest snapshot has a comment, the middle one has none, and the oldest
		// is the Initial policy seen on the list page.
		assertEquals(Arrays.asList("Block outbound SMB, close remote desktop", "", "Initial policy"),
				column(page, "history:snapshots", 4));
		List<String> actions = column(page, "history:snapshots", 5);
		// Only the newest row's action cell starts with Current.
		assertTrue(actions.toString(), actions.get(0).startsWith("Current") && !actions.get(1).contains("Current")
				&& !actions.get(2).contains("Current"));
	}

	@Test
	public void comparesAnOlderSnapshotWithTheNewest() throws Exception {
		HtmlPage page = history();
		List<String> times = column(page, "history:snapshots", 1);
		// Row 2, the oldest, is compared with row 0, the newest, and the headings show their times
		// as listed in the history.
		page = page.getHtmlElementById("history:snapshots:2:compare").click();
		assertEquals(times.get(2), page.getHtmlElementById("older").asNormalizedText());
		assertEquals(times.get(0), page.getHtmlElementById("latest").asNormalizedText());
		// Added rules appear only in the newest snapshot and removed ones only in the older; the
		// rule text is each diff row's third cell.
		assertEquals(Arrays.asList("refuse tcp 10.1.0.0/16 -> any port 445", "allow tcp 10.1.60.0/24 -> 10.9.0.10 port 443"),
				texts(page, "//div[@id='diff']//tr[@class='added']/td[3]"));
		assertEquals(Arrays.asList("allow tcp 10.1.50.0/24 -> any port 21"),
				texts(page, "//div[@id='diff']//tr[@class='removed']/td[3]"));
	}
}
