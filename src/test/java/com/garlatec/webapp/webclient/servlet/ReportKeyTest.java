/*
 * Checks the report key codecs. A StandardReport key round-trips its start and priority and
 * carries the description, and damaged keys, a PDF report key among them, are refused with
 * UnsupportedEncodingException.
 */
package com.garlatec.webapp.webclient.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garlatec.util.pdf.PdfPageSettings;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class ReportKeyTest {

	@Test
	public void pairCodecRoundTrip() throws Exception {
		String key = StandardReport.FACTORY.encode(new IntRange(203, 2));
		// Removing every character other than letters, digits, _, - and = leaves the key
		// unchanged, so it needs no URL escaping.
		assertEquals(key, key.replaceAll("[^A-Za-z0-9_\\-=]", ""));
		StandardReport report = new StandardReport(key, "inner_html");
		assertEquals(203, report.getDefinition().getStart());
		assertEquals(2, report.getPriority());
		assertEquals("inner_html", report.getDescription());
	}

	@Test
	public void damagedKeysAreRefused() throws Exception {
		String key = StandardReport.FACTORY.encode(new IntRange(200, 1));
		String pdfKey = PdfReport.FACTORY.encode(new ReportDescriptor(200, 1, false, PdfPageSettings.get(0)));
		// A PDF report key is refused too, so the standard codec does not accept the PDF codec's
		// keys.
		for (String damaged : new String[] { key.substring(1), "x" + key, "%%", "", pdfKey }) {
			try {
				new StandardReport(damaged, "inner_html");
				fail("accepted " + damaged);
			} catch (UnsupportedEncodingException expected) {
			}
		}
		try {
			new PdfReport(pdfKey.substring(0, pdfKey.length() / 2));
			fail("accepted a truncated PDF key");
		} catch (UnsupportedEncodingException expected) {
		}
	}
}
