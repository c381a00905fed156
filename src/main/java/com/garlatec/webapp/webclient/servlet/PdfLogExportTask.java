package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportSession;
import com.garlatec.reporting.export.ReportKind;
import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.log.TimeRangeLogQuery;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes the PDF of the log browser's records into the response, in the query's layout, paper
 * size (its label) and orientation (its compact flag).
 */
final class PdfLogExportTask extends ExportSession {

	private final TimeRangeLogQuery query;
	private final HttpServletResponse response;

	PdfLogExportTask(final PDFLogExportServlet servlet, final TimeRangeLogQuery query, final HttpServletResponse response) {
		this.query = query;
		this.response = response;
	}

	@Override
	protected void write(final String title, final List<Map<String, String>> records, final float[] widths) throws IOException {
		final PdfPageSettings page = PdfPageSettings.get(query.getLabel());
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String range = format.format(new Date(query.getStartTime())) + " - " + format.format(new Date(query.getEndTime()));
		final List<String> lines = layout(getKind(), records, widths, charsPerLine(page, query.isCompact()));
		writePdf(title + ": " + range, lines, page, query.isCompact(), response.getOutputStream());
	}

	/**
	 * Lays the records out as text lines of the given width. A table has one line per record, the
	 * columns sharing the width by their percentages (equal shares without them); a record is one
	 * paragraph of its fields; details are one line per field. Records are separated by a blank line.
	 */
	static List<String> layout(final ReportKind kind, final List<Map<String, String>> records, final float[] widths, final int width) {
		final List<String> lines = new ArrayList<String>();
		if (kind == ReportKind.TABLE) {
			final List<String> names = new ArrayList<String>(records.get(0).keySet());
			final int[] chars = new int[names.size()];
			for (int i = 0; i < chars.length; i++)
				chars[i] = Math.max(1, (int) (width * (widths != null && widths.length == chars.length ? widths[i] / 100f : 1f / chars.length)) - 1);
			lines.add(row(names, chars));
			lines.add("-".repeat(lines.get(0).length()));
			for (final Map<String, String> record : records)
				lines.add(row(new ArrayList<String>(record.values()), chars));
			return lines;
		}
		int nameWidth = 0;
		for (final String name : records.get(0).keySet())
			nameWidth = Math.max(nameWidth, name.length());
		for (final Map<String, String> record : records) {
			if (!lines.isEmpty()) lines.add("");
			final StringBuilder paragraph = new StringBuilder();
			for (final Map.Entry<String, String> field : record.entrySet()) {
				if (kind == ReportKind.RECORD) paragraph.append(paragraph.length() > 0 ? "; " : "").append(field.getKey()).append(": ").append(field.getValue());
				else lines.add(pad(field.getKey() + ":", nameWidth + 2) + field.getValue());
			}
			if (kind == ReportKind.RECORD) lines.add(paragraph.toString());
		}
		return lines;
	}

	private static String row(final List<String> cells, final int[] chars) {
		final StringBuilder line = new StringBuilder();
		for (int i = 0; i < chars.length && i < cells.size(); i++)
			line.append(pad(cells.get(i), chars[i])).append(' ');
		return line.toString().stripTrailing();
	}

	private static String pad(final String text, final int width) {
		final String value = String.valueOf(text);
		return value.length() >= width ? value.substring(0, width) : value + " ".repeat(width - value.length());
	}
}
