/*
 * Drives the log browser page through HtmlUnit against the portal that PortalTestSupport starts.
 * The helpers form a fluent chain. open logs in, enters a domain and loads the page. set and click
 * change fields on the current page and replace it with the response. rows, column and header read
 * the table browser:logs, and shows looks for a localized message. Most tests use logsonly on
 * Hamburg; one uses analyst on Berlin.
 */
package com.garlatec.webapp.webclient.log;

import static com.garlatec.webapp.webclient.PortalTestSupport.*;
import static org.junit.Assert.*;

import com.garlatec.webapp.webclient.localization.LocalizationLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.*;
import org.junit.After;
import org.junit.Test;

/**
 * The log browser's jobs through the running portal, on the 30 firewall records of Hamburg (user logsonly).
 */
public class LogBrowserTest {

	/**
	 * Each test instance gets its own client, so cookies and session do not carry over between
	 * tests. close releases the client after each test.
	 */
	public final WebClient client = client();
	public HtmlPage page;

	@After
	public void close() {
		client.close();
	}

	/**
	 * open must be called first, because page stays null until it is and every other helper reads
	 * page.
	 */
	public LogBrowserTest open(String user, String domain) throws Exception {
		// The password equals the user name for each account used here.
		enterDomain(client, user, user, domain);
		page = client.getPage(url("/logs/log_browser.jsf"));
		return this;
	}

	public LogBrowserTest click(String id) throws Exception {
		// page becomes the response of the click, so the next call in a chain works on the new
		// page.
		page = page.getHtmlElementById(id).click();
		return this;
	}

	public LogBrowserTest set(String id, String value) {
		HtmlElement field = page.getHtmlElementById(id);
		// A select takes value as the option to choose. A check box is only ever checked, so
		// callers pass null for it. Any other field takes value as text, and an element of another
		// kind fails the cast.
		if (field instanceof HtmlSelect)
			((HtmlSelect) field).setSelectedAttribute(value, true);
		else if (field instanceof HtmlCheckBoxInput)
			((HtmlCheckBoxInput) field).setChecked(true);
		else
			((HtmlInput) field).setValue(value);
		return this;
	}

	/** The shown rows, each as its cells' texts; empty when no table is shown. */
	public List<List<String>> rows() {
		List<List<String>> rows = new ArrayList<List<String>>();
		HtmlTable table = (HtmlTable) page.getElementById("browser:logs");
		// Row 0 is the header and is skipped. A missing table gives an empty list instead of an
		// exception.
		for (int i = 1; table != null && i < table.getRowCount(); i++) {
			List<String> cells = new ArrayList<String>();
			for (HtmlTableCell cell : table.getRow(i).getCells())
				cells.add(cell.asNormalizedText());
			rows.add(cells);
		}
		return rows;
	}

	/**
	 * Cells count from 0, following the header in the first test: 0 is Time, 2 Source, 3
	 * Destination, 4 Action, 5 Service.
	 */
	public List<String> column(int index) {
		List<String> column = new ArrayList<String>();
		for (List<String> row : rows())
			column.add(row.get(index));
		return column;
	}

	/**
	 * Unlike rows, this expects the table to exist; without it, getRow throws a
	 * NullPointerException.
	 */
	public List<String> header() {
		List<String> header = new ArrayList<String>();
		for (HtmlTableCell cell : ((HtmlTable) page.getElementById("browser:logs")).getRow(0).getCells())
			header.add(cell.asNormalizedText());
		return header;
	}

	public boolean shows(String key) {
		// Matches the localized text of key anywhere in the page's visible text.
		return page.asNormalizedText().contains(LocalizationLookup.getInstance().getString(key));
	}

	public boolean enabled(String id) {
		// An id that does not name a submit input fails the cast.
		return !((HtmlSubmitInput) page.getHtmlElementById(id)).isDisabled();
	}

	@Test
	public void loadsTheNewestPageOfTheFirstDataType() throws Exception {
		open("logsonly", "Hamburg").click("browser:search");
		assertEquals(Arrays.asList("Time", "Sender", "Source", "Destination", "Action", "Service", "Information"), header());
		List<List<String>> rows = rows();
		// With 30 records and 25 per page, the search shows the newest page. Within a page, rows
		// run from oldest to newest, so row 24 is the newest record.
		assertEquals(25, rows.size());
		assertEquals("198.51.100.17", rows.get(0).get(3));
		assertEquals("203.0.113.8", rows.get(24).get(3));
		HtmlTable table = (HtmlTable) page.getElementById("browser:logs");
		for (int i = 1; i <= 25; i++) {
			// Each row's class is smc_logs_ plus its lower-cased action, and its time cell links
			// to the details page.
			assertEquals("smc_logs_" + rows.get(i - 1).get(4).toLowerCase(), table.getRow(i).getAttribute("class"));
			assertTrue(table.getRow(i).getCell(0).getElementsByTagName("a").get(0).getAttribute("href").startsWith("/logs/log_details.jsf?id="));
		}
	}

	@Test
	public void chosenTimeRangeAndBeginAfterEnd() throws Exception {
		open("logsonly", "Hamburg").click("browser:search");
		List<List<String>> all = rows();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The end is one second before row 4's time. With the begin at row 1's time, the range
		// covers rows 1 to 3, which is all.subList(1, 4).
		String end = format.format(new Date(format.parse(all.get(4).get(0)).getTime() - 1000));
		((HtmlRadioButtonInput) page.getHtmlElementById("browser:range:1")).setChecked(true);
		set("browser:smc_begin_date_input", all.get(1).get(0)).set("browser:smc_end_date_input", end).click("browser:search");
		assertEquals(all.subList(1, 4), rows());
		set("browser:smc_begin_date_input", all.get(24).get(0)).click("browser:search");
		// Row 24 is the newest, so using its time as the begin puts the begin after the unchanged
		// end. The page then shows the error and no table.
		assertTrue(shows("timerange_begin_after_end_error_message"));
		assertTrue(rows().isEmpty());
	}

	@Test
	public void anotherDataTypeHasOtherColumnsAndRecords() throws Exception {
		// Berlin under analyst offers five data types, read as the buttons in the smc_types div.
		open("analyst", "Berlin");
		List<String> types = new ArrayList<String>();
		for (Object button : page.getByXPath("//div[@class='smc_types']/input"))
			types.add(((HtmlSubmitInput) button).getValueAttribute());
		assertEquals(Arrays.asList("Alerts", "Audit", "Firewall", "IPS", "Web Filtering"), types);
		// A type button loads its records at once, with its own columns: 8 Audit records and 24
		// IPS records here.
		page = ((HtmlSubmitInput) page.getFirstByXPath("//input[@value='Audit']")).click();
		assertEquals(Arrays.asList("Time", "Sender", "Administrator", "Operation", "Information"), header());
		assertEquals(8, rows().size());
		page = ((HtmlSubmitInput) page.getFirstByXPath("//input[@value='IPS']")).click();
		assertTrue(header().contains("Situation"));
		assertEquals(24, rows().size());
	}

	@Test
	public void storedFilterAndItsNegation() throws Exception {
		open("logsonly", "Hamburg");
		List<String> names = new ArrayList<String>();
		for (HtmlOption option : ((HtmlSelect) page.getHtmlElementById("browser:filter")).getOptions())
			names.add(option.getText());
		// The empty first option stands for no stored filter.
		assertEquals(Arrays.asList("", "Blocked", "Remote administration", "Web traffic"), names);
		set("browser:applyFilter", null).set("browser:filter", "101").click("browser:search");
		// Option 101 keeps the 9 refused or discarded records. Negating it gives the other 21, all
		// Allow, and 9 + 21 makes up the 30.
		assertEquals(9, rows().size());
		assertTrue(Arrays.asList("Refuse", "Discard").containsAll(column(4)));
		set("browser:negateFilter", null).click("browser:search");
		assertEquals(21, rows().size());
		assertEquals(Arrays.asList("Allow"), column(4).stream().distinct().toList());
	}

	@Test
	public void addressFilter() throws Exception {
		open("logsonly", "Hamburg").set("browser:applyAddresses", null).set("browser:addresses", "10.2.0.77").click("browser:search");
		assertEquals(Arrays.asList("10.2.0.77"), column(2).stream().distinct().toList());
		assertEquals(5, rows().size());
		set("browser:addressField", "-2").set("browser:excludeAddresses", null).click("browser:search");
		// Field -2 also covers the destination, as the check on both columns shows. Excluding
		// leaves 24 rather than 30 − 5 = 25, so one more record has the address only as its
		// destination.
		assertEquals(24, rows().size());
		assertFalse(column(2).contains("10.2.0.77") || column(3).contains("10.2.0.77"));
		set("browser:addresses", "10.2.0.256").click("browser:search");
		assertTrue(shows("ip_syntax_advice"));
	}

	@Test
	public void portFilter() throws Exception {
		open("logsonly", "Hamburg").set("browser:applyPorts", null).set("browser:portField", "10").set("browser:ports", "22, 3389").click("browser:search");
		// With field 10, 7 records are kept, and each service text ends with → 22 or → 3389.
		assertEquals(7, rows().size());
		for (String service : column(5))
			assertTrue(service, service.endsWith("→ 22") || service.endsWith("→ 3389"));
		set("browser:portField", "-3").set("browser:excludePorts", null).set("browser:ports", "443").click("browser:search");
		// Excluding 443 on field -3 leaves 21 of the 30 records, and no service text mentions 443.
		assertEquals(21, rows().size());
		assertFalse(String.join(" ", column(5)).contains("443"));
		set("browser:ports", "80, 8o").click("browser:search");
		// The letter o in "8o" makes the port list fail to parse.
		assertTrue(shows("ports_syntax_advice"));
	}

	@Test
	public void pagesAndEntriesPerPage() throws Exception {
		open("logsonly", "Hamburg").click("browser:search");
		// Right after a search the newest page is shown, so only the backward buttons are enabled.
		assertEquals(Arrays.asList(true, true, false, false), Arrays.asList(enabled("browser:first"), enabled("browser:previous"), enabled("browser:next"), enabled("browser:last")));
		click("browser:first");
		assertEquals("203.0.113.58", rows().get(0).get(3));
		assertEquals(Arrays.asList(false, true), Arrays.asList(enabled("browser:previous"), enabled("browser:next")));
		click("browser:next");
		// 30 records at 25 per page leave 5 for the page after the first.
		assertEquals(5, rows().size());
		click("browser:previous");
		assertEquals(25, rows().size());
		click("browser:last");
		assertEquals("203.0.113.8", rows().get(24).get(3));
		click("browser:first");
		// Choosing 50 reloads the page and returns the new one; all 30 records fit, starting from
		// the oldest.
		page = ((HtmlSelect) page.getHtmlElementById("browser:count")).setSelectedAttribute("50", true);
		assertEquals(30, rows().size());
		assertEquals("203.0.113.58", rows().get(0).get(3));
	}

	@Test
	public void noMatchingRecord() throws Exception {
		open("logsonly", "Hamburg").set("browser:applyPorts", null).set("browser:ports", "1").click("browser:search");
		// Port 1 matches none of the 30 records, so the page shows the no-log message instead of a
		// table.
		assertTrue(shows("no_log_found"));
		assertTrue(rows().isEmpty());
	}
}
