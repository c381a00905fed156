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
	 * Lays the records out as text lines of the given width. A table has one row per record, the
	 * columns sharing the width by their percentages (equal shares without them), a value longer
	 * than its column wrapped within it; a record is one paragraph of its fields; details are one
	 * line per field. Records are separated by a blank line.
	 */
	static List<String> layout(final ReportKind kind, final List<Map<String, String>> records, final float[] widths, final int width) {
		final List<String> lines = new ArrayList<String>();
		if (kind == ReportKind.TABLE) {
			final List<String> names = new ArrayList<String>(records.get(0).keySet());
			final int[] chars = new int[names.size()];
			for (int i = 0; i < chars.length; i++) {
				float share = 1f / chars.length;
				if (widths != null && widths.length == chars.length) {
					share = widths[i] / 100f;
				}
				chars[i] = Math.max(1, (int) (width * share) - 1);
			}
			addRow(lines, names, chars);
			lines.add(pad("", lines.get(0).length()).replace(' ', '-'));
			for (final Map<String, String> record : records) {
				addRow(lines, new ArrayList<String>(record.values()), chars);
			}
			return lines;
		}
		int nameWidth = 0;
		for (final String name : records.get(0).keySet()) {
			nameWidth = Math.max(nameWidth, name.length());
		}
		for (final Map<String, String> record : records) {
			if (!lines.isEmpty()) {
				lines.add("");
			}
			final StringBuilder paragraph = new StringBuilder();
			for (final Map.Entry<String, String> field : record.entrySet()) {
				if (kind != ReportKind.RECORD) {
					lines.add(pad(field.getKey() + ":", nameWidth + 2) + field.getValue());
				} else {
					if (paragraph.length() > 0) {
						paragraph.append("; ");
					}
					paragraph.append(field.getKey()).append(": ").append(field.getValue());
				}
			}
			if (kind == ReportKind.RECORD) {
				lines.add(paragraph.toString());
			}
		}
		return lines;
	}

	/** Adds one table row: as many lines as its longest value needs, each column's value cut into pieces of its width. */
	private static void addRow(final List<String> lines, final List<String> cells, final int[] chars) {
		final int columns = Math.min(chars.length, cells.size());
		for (int offset = 0, more = 1; more > 0; offset++) {
			more = 0;
			final StringBuilder line = new StringBuilder();
			for (int i = 0; i < columns; i++) {
				final String value = String.valueOf(cells.get(i));
				final int begin = Math.min(value.length(), offset * chars[i]);
				final int end = Math.min(value.length(), begin + chars[i]);
				if (end < value.length()) {
					more++;
				}
				line.append(pad(value.substring(begin, end), chars[i])).append(' ');
			}
			int length = line.length();
			while (length > 0 && line.charAt(length - 1) == ' ') {
				length--;
			}
			lines.add(line.substring(0, length));
		}
	}

	private static String pad(final String text, final int width) {
		final StringBuilder padded = new StringBuilder(text);
		while (padded.length() < width) {
			padded.append(' ');
		}
		return padded.toString();
	}
}
