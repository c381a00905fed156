/*
 * Drives the details pages and exports through a LogBrowserTest helper, which holds the client and
 * the current page and is closed after each test. details searches the newest logs and clicks the
 * details link of one row. pdf asserts that a response is a PDF with a given first-page size and
 * returns its text. The last test checks the key codecs directly, without the browser.
 */
package com.garlatec.webapp.webclient.servlet;

import static com.garlatec.webapp.webclient.PortalTestSupport.url;
import static org.junit.Assert.*;

import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.DataDirectories;
import com.garlatec.webapp.webclient.log.LogBrowserTest;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

/**
 * One log's details page, its PDF, the PDF export of the log browser and the cache behind the details.
 */
public class LogDetailsTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so each test gets its own browser
	 * helper and client.
	 */
	private final LogBrowserTest browser = new LogBrowserTest();

	@After
	public void close() {
		browser.close();
	}

	/** Opens the details page of the given row of the newest log page. */
	private HtmlPage details(String user, String domain, int row) throws Exception {
		browser.open(user, domain).click("browser:search");
		// Row numbers in the generated element ids start at 0, as in browser:logs:3:details.
		return browser.page.getHtmlElementById("browser:logs:" + row + ":details").click();
	}

	/** The PDF's first page size and its text. */
	private static String pdf(Page page, float width, float height) throws Exception {
		assertEquals("application/pdf", page.getWebResponse().getContentType());
		try (PDDocument document = PDDocument.load(page.getWebResponse().getContentAsStream())) {
			PDRectangle box = document.getPage(0).getMediaBox();
			// Width and height are compared as a pair with a tolerance of 0.1 point, so a page in
			// the wrong orientation fails.
			assertArrayEquals(new float[] { width, height }, new float[] { box.getWidth(), box.getHeight() }, 0.1f);
			return new PDFTextStripper().getText(document);
		}
	}

	@Test
	public void detailsPageShowsTheRecordOfTheRow() throws Exception {
		HtmlPage page = details("logsonly", "Hamburg", 3);
		List<String> row = browser.rows().get(3);
		// The title is Firewall - followed by the row's first cell with spaces and colons turned
		// into dashes. A first cell of a b:c, for example, would give Firewall - a-b-c.
		assertEquals("Firewall - " + row.get(0).replaceAll("[ :]", "-"), page.getHtmlElementById("title").asNormalizedText());
		String details = page.getHtmlElementById("details").asNormalizedText();
		// subList(1, 5) takes cells 1 to 4, and each of them must appear in the details text.
		for (String value : row.subList(1, 5))
			assertTrue(value, details.contains(value));
		// An id that is not a valid key shows the generic error message, and the page keeps its
		// back link.
		browser.page = browser.client.getPage(url("/logs/log_details.jsf?id=MixteHF"));
		assertTrue(browser.shows("error_generic_message"));
		assertNotNull(browser.page.getHtmlElementById("back"));
	}

	@Test
	public void detailsPdfOnTheUsersPaper() throws Exception {
		HtmlPage page = details("analyst", "Berlin", 0);
		Page pdf = page.getHtmlElementById("pdf").click();
		// The PDF is served inline under a fixed file name.
		assertEquals("inline; filename=\"log_details.pdf\"", pdf.getWebResponse().getResponseHeaderValue("Content-Disposition"));
		// analyst prints on A4 landscape
		assertTrue(pdf(pdf, 841.89f, 595.28f).contains(browser.rows().get(0).get(1)));
		// A plus sign lies outside the letters, digits, _ and - that keys are made of, so this
		// path is refused with 404.
		assertEquals(404, browser.client.getPage(url("/logs/pdf/a+b")).getWebResponse().getStatusCode());
	}

	@Test
	public void exportOfTheLogBrowser() throws Exception {
		// Filters on port 3389 in field 10, then picks export style 0 and landscape before the
		// export is clicked.
		browser.open("logsonly", "Hamburg").set("browser:applyPorts", null).set("browser:portField", "10").set("browser:ports", "3389")
				.set("browser:exportStyle", "0").set("browser:orientation", "true");
		// logsonly prints on Letter, here turned to landscape; three records go to port 3389
		String text = pdf(browser.page.getHtmlElementById("browser:export").click(), 792, 612);
		// Two addresses from the matching records appear, and the third must be absent, which
		// shows that the port filter reaches the export.
		assertTrue(text.contains("203.0.113.29") && text.contains("198.51.100.25") && !text.contains("203.0.113.58"));
		// in portrait the destination column is narrower: the address goes on in the row's next line
		text = pdf(browser.set("browser:orientation", "false").page.getHtmlElementById("browser:export").click(), 612, 792);
		assertTrue(text, text.matches("(?s).* 198\\.51\\.100\\.2 [^\\n]*\\R\\S+ +5\\R.*"));
		// Port 1 matches no record, so the export shows the no_log_found message instead of a PDF.
		browser.set("browser:ports", "1").click("browser:export");
		assertTrue(browser.shows("no_log_found"));
	}

	@Test
	public void detailsAreExportedOnceAndReusedFromTheCache() throws Exception {
		HtmlPage page = details("logsonly", "Hamburg", 7);
		// The query is id= followed by the key. substring(3) drops id=, and the rest is
		// URL-decoded because the key may be percent-encoded in the URL.
		String id = URLDecoder.decode(page.getUrl().getQuery().substring(3), StandardCharsets.UTF_8);
		// The cached export lies at html/<key>/inner_html under logDetailsDir.
		File cached = new File(DataDirectories.logDetailsDir, "html" + File.separator + id + File.separator + "inner_html");
		byte[] exported = Files.readAllBytes(cached.toPath());
		// Overwrites the cached export. The reloaded page must then show this text, which proves
		// it is served from the cache and not exported again.
		Files.write(cached.toPath(), "<p>cached copy</p>".getBytes(StandardCharsets.UTF_8));
		try {
			page = browser.client.getPage(page.getUrl());
			assertEquals("cached copy", page.getHtmlElementById("details").asNormalizedText());
		} finally {
			Files.write(cached.toPath(), exported);
		}
	}

	@Test
	public void senderWithACommaOrEmptyKeepsTheFieldsOfTheKey() throws Exception {
		// A comma in the sender, or an empty sender, must not shift the fields of the key: the
		// sender and the column after it must both decode unchanged.
		for (String sender : new String[] { "fw, node 1", "" }) {
			HtmlLogDefinition html = HtmlLogExport.FACTORY.decode(HtmlLogExport.FACTORY.encode(new HtmlLogDefinition(2, 1000, 7, 8, sender, 1)));
			assertEquals(sender, html.getFilterValue());
			assertEquals(1, html.getColumns()[0]);
			PdfLogDefinition pdf = PdfLogDetailsExport.FACTORY.decode(
					PdfLogDetailsExport.FACTORY.encode(new PdfLogDefinition(2, 1000, 7, 8, sender, 1, true, PdfPageSettings.get("A4"))));
			assertEquals(sender, pdf.getFilterValue());
			// The page settings are compared with ==, so decoding must return the very instance
			// that PdfPageSettings.get gives.
			assertTrue(pdf.isCompressBody() && pdf.getPageSettings() == PdfPageSettings.get("A4"));
		}
	}
}
