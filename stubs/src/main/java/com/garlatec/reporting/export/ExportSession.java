// Stand-in for the maker's log export session: runs its log query and hands the records' fields to its target; PDF pages with PDFBox.
package com.garlatec.reporting.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.datadefinitions.DataDefinitionView;
import com.garlatec.dataserver.query.LogFetchOptions;
import com.garlatec.dataserver.records.ResolvedRecord;
import com.garlatec.dataserver.values.FieldValue;
import com.garlatec.logs.query.LogQuery;
import com.garlatec.reports.layout.PdfLayoutOptions;
import com.garlatec.smcgw.server.DataDefinitionsProvider;
import com.garlatec.storage.query.records.RawRecord;
import com.garlatec.storage.query.service.LogQueryService;
import com.garlatec.util.export.EmptyResultException;
import com.garlatec.util.export.ExportException;
import com.garlatec.util.pdf.PdfPageSettings;

public abstract class ExportSession {
	private static final float FONT_SIZE = 9f, LEADING = 11f, MARGIN = 36f;
	private ExportCommand command;
	private PdfLayoutOptions ordering;
	private LogFetchOptions options;
	private LogQuery query;

	public void setCommand(ExportCommand command) {
		this.command = command;
	}

	public void setOrdering(PdfLayoutOptions ordering) {
		this.ordering = ordering;
	}

	public void setQuery(LogFetchOptions options, LogQuery query) {
		this.options = options;
		this.query = query;
	}

	protected ReportKind getKind() {
		return ordering == null ? ReportKind.DETAILS : ordering.getKind();
	}

	// Each record becomes its fields' display names and texts: the given fields, else its data type's view.
	public void export(String title, List<LogDataTypeDefinition> fields, float[] widths) throws ExportException {
		if (command != ExportCommand.EXPORT_FILTERED_LOGS || query == null)
			throw new ExportException("No log query to export.");
		final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		try {
			for (RawRecord raw : LogQueryService.getInstance().fetchAll(query)) {
				final ResolvedRecord record = new ResolvedRecord(raw);
				final Map<String, String> values = new LinkedHashMap<String, String>();
				for (LogDataTypeDefinition field : fields != null ? fields : viewOf(raw.getTypeId())) {
					final FieldValue value = record.getFieldValue(field);
					values.put(field.getDisplayName(), value == null ? "" : value.getStringValue(options));
				}
				records.add(values);
			}
		} catch (Exception e) {
			throw new ExportException("Failed to read the logs.", e);
		}
		if (records.isEmpty())
			throw new ExportException("Nothing to export.", new EmptyResultException("No matching log."));
		try {
			write(title, records, widths);
		} catch (IOException e) {
			throw new ExportException("Failed to write the export.", e);
		}
	}

	protected abstract void write(String title, List<Map<String, String>> records, float[] widths) throws IOException;

	@SuppressWarnings("unchecked")
	private static List<LogDataTypeDefinition> viewOf(int typeId) {
		final Map<DataTypeMask, DataDefinitionView> views = DataDefinitionsProvider.getDefinitions().getDefaultViews();
		final DataDefinitionView view = views.get(new DataTypeMask(new int[] { typeId }));
		return (view != null ? view : views.get(DataTypeMask.DEFAULT)).getFields();
	}

	public static int charsPerLine(PdfPageSettings page, boolean landscape) {
		return (int) (((landscape ? page.getHeight() : page.getWidth()) - 2 * MARGIN) / (0.6f * FONT_SIZE));
	}

	// The title in bold, then the lines in Courier, long lines wrapped at a space, new pages as they fill.
	public static void writePdf(String title, List<String> lines, PdfPageSettings page, boolean landscape, OutputStream out) throws IOException {
		final PDRectangle size = landscape ? new PDRectangle(page.getHeight(), page.getWidth()) : new PDRectangle(page.getWidth(), page.getHeight());
		final int width = charsPerLine(page, landscape);
		final List<String> all = new ArrayList<String>();
		wrap(title, width, all);
		final int titleLines = all.size();
		all.add("");
		for (String line : lines)
			wrap(line, width, all);
		final int perPage = (int) ((size.getHeight() - 2 * MARGIN) / LEADING);
		try (PDDocument document = new PDDocument()) {
			for (int first = 0; first < all.size(); first += perPage) {
				final PDPage pdfPage = new PDPage(size);
				document.addPage(pdfPage);
				try (PDPageContentStream text = new PDPageContentStream(document, pdfPage)) {
					text.beginText();
					text.setLeading(LEADING);
					text.newLineAtOffset(MARGIN, size.getHeight() - MARGIN);
					for (int i = first; i < Math.min(all.size(), first + perPage); i++) {
						text.setFont(i < titleLines ? PDType1Font.COURIER_BOLD : PDType1Font.COURIER, FONT_SIZE);
						text.showText(all.get(i));
						text.newLine();
					}
					text.endText();
				}
			}
			document.save(out);
		}
	}

	private static void wrap(String line, int width, List<String> into) {
		final StringBuilder printable = new StringBuilder();
		for (char c : String.valueOf(line).toCharArray())
			printable.append(c < ' ' ? ' ' : c > 0xFF || (c >= 0x7F && c < 0xA0) ? '?' : c);
		String rest = printable.toString();
		do {
			int cut = Math.min(width, rest.length());
			final int space = rest.lastIndexOf(' ', cut - 1);
			if (cut < rest.length() && space > width / 2)
				cut = space + 1;
			into.add(rest.substring(0, cut));
			rest = rest.substring(cut);
		} while (!rest.isEmpty());
	}
}
