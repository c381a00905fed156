/*
 * Writes the PDF details of one log record into that record's cache folder, with the page size and
 * orientation taken from its PdfLogDefinition.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Writes the PDF details of a log record into its cache folder, on the paper size and orientation
 * of its definition.
 */
final class PdfLogDetailsTask extends ExportSession {

	private final PDFLogDetailsServlet servlet;
	private final PdfLogDetailsExport export;

	PdfLogDetailsTask(final PDFLogDetailsServlet servlet, final PdfLogDetailsExport export) {
		this.servlet = servlet;
		this.export = export;
	}

	@Override
	protected void write(final String title, final List<Map<String, String>> records, final float[] widths) throws IOException {
		final PdfLogDefinition definition = export.getDefinition();
		// The character width comes from the paper size and the landscape flag, so the laid-out
		// lines fit the page.
		final int width = charsPerLine(definition.getPageSettings(), definition.isCompressBody());
		// The target is the export key's storage folder plus the description, which is the
		// servlet's default file name.
		final OutputStream out = new FileOutputStream(new File(servlet.getStoragePath(export.getKey()), export.getDescription()));
		try {
			// The export kind decides the layout: a table, one paragraph per record, or one line
			// per field.
			writePdf(title, PdfLogExportTask.layout(getKind(), records, widths, width), definition.getPageSettings(), definition.isCompressBody(), out);
		} finally {
			out.close();
		}
	}
}
