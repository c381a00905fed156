/*
 * Drives the reports pages through a browser client, signing in and entering Berlin. It checks
 * which reports each user sees and in what order, the HTML view of one report along with a damaged
 * id, and the PDF download sized by the user's page setting. Every test starts from the reports
 * helper, which leaves the session on the list page, and reads the table through the column
 * helper.
 */
package com.garlatec.webapp.webclient.report;

import static com.garlatec.webapp.webclient.PortalTestSupport.client;
import static com.garlatec.webapp.webclient.PortalTestSupport.enterDomain;
import static com.garlatec.webapp.webclient.PortalTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.servlet.PdfReport;
import com.garlatec.webapp.webclient.servlet.ReportDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.htmlunit.WebClient;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * The jobs of the reports pages, as a user of Berlin goes through them.
 */
public class ReportsPageTest {

	/**
	 * Uses the user name as both login and password and enters Berlin before the list page is
	 * loaded.
	 */
	private static HtmlPage reports(WebClient client, String user) throws Exception {
		enterDomain(client, user, user, "Berlin");
		return client.getPage(url("/reports/reports.jsf"));
	}

	/**
	 * XPath positions count from 1, so column 1 is the first cell of each row. Only tbody rows
	 * match, so header cells are never read, and the texts come back in table order.
	 */
	private static List<String> column(HtmlPage page, int column) {
		List<String> texts = new ArrayList<String>();
		for (Object node : page.getByXPath("//table[@id='reports']/tbody/tr/td[" + column + "]"))
			texts.add(((DomNode) node).asNormalizedText());
		return texts;
	}

	@Test
	public void listsTheReportsTheUserMaySeeByNameThenPeriod() throws Exception {
		HtmlPage page = reports(client(), "admin");
		assertEquals(Arrays.asList("Audit review", "daily traffic", "Daily traffic", "Night shift", "Weekly traffic"), column(page, 1));
		List<String> begins = column(page, 2);
		// Rows 1 and 2 hold the two daily traffic names, which differ only in case. Their order
		// must therefore come from the period: the earlier start, compared as text, comes first.
		assertTrue(begins.get(1).compareTo(begins.get(2)) < 0);
		// Column 4 holds each row's output format, and all five visible reports are PDF.
		assertEquals(Arrays.asList("PDF", "PDF", "PDF", "PDF", "PDF"), column(page, 4));
		// the analyst has Berlin only, and report 203 is hidden from it
		assertEquals(Arrays.asList("Daily traffic", "Weekly traffic"), column(reports(client(), "analyst"), 1));
	}

	@Test
	public void showsTheHtmlReportAndSurvivesADamagedId() throws Exception {
		WebClient client = client();
		HtmlPage page = reports(client, "admin").getAnchorByText("Weekly traffic").click();
		assertEquals("Weekly traffic", page.getHtmlElementById("title").asNormalizedText());
		String report = page.getHtmlElementById("report").asNormalizedText();
		assertTrue(report, report.matches("(?s).*Domain: Berlin.*Log records: [1-9].*Records by action.*Records by sender.*"));
		// %25%25 decodes to the id %%, which is not a valid report key. The page must still
		// render, with an error message and an empty report area.
		page = client.getPage(url("/reports/report.jsf?id=%25%25"));
		assertTrue(page.getHtmlElementById("messages").asNormalizedText().contains("An error occurred"));
		assertEquals("", page.getHtmlElementById("report").asNormalizedText());
		// a report of Hamburg leaves the header of later pages on the active domain
		reports(client, "admin").getAnchorByText("daily traffic").click();
		// The list is loaded again after the click, so the header is read from a fresh page and
		// not from the report page itself.
		assertEquals("Berlin", client.<HtmlPage> getPage(url("/reports/reports.jsf")).getHtmlElementById("frame:domain").asNormalizedText());
	}

	@Test
	public void pdfReportUsesTheUsersPageSetting() throws Exception {
		WebClient client = client();
		// reports:0:pdf is the PDF link of the first row, which for the analyst is Daily traffic,
		// the first of its two visible reports.
		WebResponse pdf = reports(client, "analyst").getHtmlElementById("reports:0:pdf").click().getWebResponse();
		assertEquals("application/pdf", pdf.getContentType());
		try (PDDocument document = PDDocument.load(pdf.getContentAsStream())) {
			PDRectangle box = document.getPage(0).getMediaBox();
			// the analyst's setting: A4, landscape
			assertEquals(841.89f, box.getWidth(), 0.1f);
			assertEquals(595.28f, box.getHeight(), 0.1f);
			assertTrue(new PDFTextStripper().getText(document).contains("Daily traffic"));
		}
		// Builds a well-formed PDF key by hand for report 203, which the analyst may not see, so
		// that a valid key alone must not grant access. Any status other than 200 passes.
		String hidden = PdfReport.FACTORY.encode(new ReportDescriptor(203, 1, true, PdfPageSettings.get("A4")));
		assertNotEquals(200, client.getPage(url("/reports/pdf/" + hidden)).getWebResponse().getStatusCode());
	}
}
