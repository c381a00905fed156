/*
 * Checks the key codecs of the HTML and PDF log exports, the request paths the two details
 * servlets accept, and the column layout of the PDF log export. The HTML constant and the request
 * helper are package-visible, and CacheServletTest reuses them. request builds a proxy that
 * answers only the path info, request URI and session.
 */
package com.garlatec.webapp.webclient.servlet;

import static org.junit.Assert.*;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.reporting.export.ReportKind;
import com.garlatec.util.common.Pair;
import com.garlatec.util.pdf.PdfPageSettings;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class LogExportRulesTest {

	/**
	 * Fields in order are log index, timestamp, record id, creation time, filter value and first
	 * column, as the round trip below reads them back.
	 */
	static HtmlLogDefinition HTML = new HtmlLogDefinition(1, 1700000000000L, 42, 7, "10.0.0.1", 2);
	/**
	 * The same fields, plus compress-body set to true and Letter page settings.
	 */
	static PdfLogDefinition PDF = new PdfLogDefinition(2, 1700000000000L, 0, 99, "fw-1", 1, true, PdfPageSettings.get("Letter"));

	static HttpServletRequest request(String pathInfo, HttpSession session) {
		// getRequestURI puts /logs in front of the path info. Any other call gives null, which
		// fails with a NullPointerException for methods with a primitive result.
		return (HttpServletRequest) Proxy.newProxyInstance(LogExportRulesTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getPathInfo" -> pathInfo;
				case "getRequestURI" -> "/logs" + pathInfo;
				case "getSession" -> session;
				default -> null;
				});
	}

	@Test
	public void codecsRoundTripAndRefuseDamagedKeys() throws Exception {
		String key = HtmlLogExport.FACTORY.encode(HTML);
		// A key consists only of letters, digits, _ and -, with optional = padding at the end.
		assertTrue(key.matches("[A-Za-z0-9_\\-]+=*"));
		HtmlLogDefinition html = new HtmlLogExport(key, "x").getDefinition();
		// Record id and creation time come back as longs, hence 42L and 7L.
		assertEquals(Arrays.asList(1, 1700000000000L, 42L, 7L, "10.0.0.1", 2), Arrays.asList(html.getLogIndex(), html.getTimestamp(),
				html.getRecordId(), html.getCreationTime(), html.getFilterValue(), html.getColumns()[0]));
		PdfLogDetailsExport export = new PdfLogDetailsExport(PdfLogDetailsExport.FACTORY.encode(PDF));
		PdfLogDefinition pdf = export.getDefinition();
		assertEquals(2, export.getPriority());
		assertEquals(Arrays.asList(0L, 99L, "fw-1", 1, true, "Letter"), Arrays.asList(pdf.getRecordId(), pdf.getCreationTime(),
				pdf.getFilterValue(), pdf.getColumns()[0], pdf.isCompressBody(), pdf.getPageSettings().mName));
		// Both export types must refuse each of these with UnsupportedEncodingException: null,
		// empty, a character outside the alphabet, a key cut in half, and a well-formed string
		// that is not a valid key.
		for (String damaged : new String[] { null, "", "a!b", key.substring(0, key.length() / 2), "eCx5LHo=" }) {
			assertThrows(UnsupportedEncodingException.class, () -> new HtmlLogExport(damaged, "x"));
			assertThrows(UnsupportedEncodingException.class, () -> new PdfLogDetailsExport(damaged));
		}
	}

	@Test
	public void requestPatternsRefuseInnerHtmlAndOtherPaths() throws Exception {
		String key = HtmlLogExport.FACTORY.encode(HTML);
		HTMLLogDetailsServlet html = new HTMLLogDetailsServlet();
		// After the key, only log_details.html is accepted as a description.
		assertEquals("log_details.html", html.parseRequest(request("/" + key + "/log_details.html", null)).getDescription());
		// The inner_html fragment is refused in any letter case, as are a bare key, a deeper path,
		// a key with a dot and an empty path. Each throws FileNotFoundException.
		for (String path : new String[] { "/" + key + "/inner_html", "/" + key + "/Inner_HTML", "/" + key, "/" + key + "/a/b", "/k.y/a", "/" })
			assertThrows(path, FileNotFoundException.class, () -> html.parseRequest(request(path, null)));
		String pdfKey = PdfLogDetailsExport.FACTORY.encode(PDF);
		PDFLogDetailsServlet pdf = new PDFLogDetailsServlet();
		// The PDF servlet takes the key alone and uses its default file name. A trailing file
		// name, a plus sign and a short well-formed string are refused.
		assertEquals(PDFLogDetailsServlet.DEFAULT_FILE_NAME, pdf.parseRequest(request("/" + pdfKey, null)).getDescription());
		for (String path : new String[] { "/" + pdfKey + "/log_details.pdf", "/a+b", "/Zm9v" })
			assertThrows(path, FileNotFoundException.class, () -> pdf.parseRequest(request(path, null)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void columnWidthsArePercentagesOfTheViewsWidths() throws Exception {
		// The method is invoked with a null target, so it is static, and setAccessible lets the
		// test reach it.
		Method build = PDFLogExportServlet.class.getDeclaredMethod("buildColumnLayout", DataTypeMask.class);
		build.setAccessible(true);
		Pair<List<LogDataTypeDefinition>, float[]> layout = (Pair<List<LogDataTypeDefinition>, float[]>) build.invoke(null, DataTypeMask.FIREWALL);
		float total = 0, sum = 0;
		for (LogDataTypeDefinition field : layout.getFirst())
			total += field.getLayout().getWidth();
		assertEquals(layout.getFirst().size(), layout.getSecond().length);
		for (int i = 0; i < layout.getSecond().length; i++) {
			// Each share is the field's layout width times 100 over the total width. For widths of
			// 16 and 7, out of 23, the shares would be about 69.6 and 30.4.
			assertEquals(layout.getFirst().get(i).getLayout().getWidth() * 100 / total, layout.getSecond()[i], 0.01f);
			sum += layout.getSecond()[i];
		}
		assertEquals(100f, sum, 0.01f);
		// In the PDF table the columns share the line by those percentages.
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("Src", "10.0.0.1");
		record.put("Action", "Allow");
		// With 40 characters and shares of 25 and 75, Src is padded to 10 characters and Action
		// ends unpadded. The dash rule is as long as the header line, 16 characters.
		List<String> lines = PdfLogExportTask.layout(ReportKind.TABLE, Arrays.asList(record), new float[] { 25, 75 }, 40);
		assertEquals(Arrays.asList("Src       Action", "----------------", "10.0.0.1  Allow"), lines);
	}
}
