package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * The PDF file of a report, named by the key of a {@link ReportDescriptor}.
 */
public final class PdfReport extends ReportResource<ReportDescriptor> {

	public static final UrlSafeCodec<ReportDescriptor> FACTORY = new KeyCodec();

	public PdfReport(final String key) throws UnsupportedEncodingException {
		super(key, decode(FACTORY, key), "report.pdf");
	}
}
