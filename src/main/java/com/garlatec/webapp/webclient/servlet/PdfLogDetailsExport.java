package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * The PDF of the details of one log record, on the paper size and orientation of its definition.
 */
public final class PdfLogDetailsExport extends LogExport<PdfLogDefinition> {

	public static final UrlSafeCodec<PdfLogDefinition> FACTORY = new EntryCodec();

	public PdfLogDetailsExport(final String key) throws UnsupportedEncodingException {
		super(key, PDFLogDetailsServlet.DEFAULT_FILE_NAME, FACTORY);
	}
}
