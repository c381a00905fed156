/*
 * Each record given to write becomes escaped table markup, and that markup is saved twice in the
 * folder the servlet names for the export's key: once bare, and once wrapped in a titled page.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportSession;
import com.garlatec.util.text.HtmlUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Writes the HTML details of a log record into its cache folder: the inner HTML that the details
 * page shows, and a standalone page.
 */
final class HtmlLogDetailsTask extends ExportSession {

	private final HTMLLogDetailsServlet servlet;
	private final HtmlLogExport export;

	HtmlLogDetailsTask(final HTMLLogDetailsServlet servlet, final HtmlLogExport export) {
		this.servlet = servlet;
		this.export = export;
	}

	@Override
	protected void write(final String title, final List<Map<String, String>> records, final float[] widths) throws IOException {
		final StringBuilder html = new StringBuilder();
		// One table per record, with a row per field in the map's own order; keys and values both
		// pass through HtmlUtil.escape. An empty list gives an empty inner file.
		for (final Map<String, String> record : records) {
			html.append("<table class=\"log_details\">\n");
			for (final Map.Entry<String, String> field : record.entrySet())
				html.append("<tr><th>").append(HtmlUtil.escape(field.getKey())).append("</th><td>").append(HtmlUtil.escape(field.getValue())).append("</td></tr>\n");
			html.append("</table>\n");
		}
		// Both files go to one folder, found from the export's key.
		final String folder = servlet.getStoragePath(export.getKey());
		save(new File(folder, HtmlLogExport.INNER_FILE_NAME), html.toString());
		save(new File(folder, HtmlLogExport.PAGE_FILE_NAME), "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + HtmlUtil.escape(title)
				+ "</title></head>\n<body><h1>" + HtmlUtil.escape(title) + "</h1>\n" + html + "</body></html>\n");
	}

	private static void save(final File file, final String text) throws IOException {
		// With no options, Files.write creates the file or truncates an existing one, so a rewrite
		// replaces older details.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
