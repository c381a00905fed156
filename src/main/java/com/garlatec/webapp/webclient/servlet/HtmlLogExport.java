package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * A file of the HTML details of one log record: <code>inner_html</code> (the part shown inside the
 * details page) or the standalone page {@link #PAGE_FILE_NAME}.
 */
public final class HtmlLogExport extends LogExport<HtmlLogDefinition> {

	/** The inner HTML shown by the details page; never served by the HTML servlet. */
	public static final String INNER_FILE_NAME = "inner_html";

	/** The standalone HTML page of the details. */
	public static final String PAGE_FILE_NAME = "log_details.html";

	public static final UrlSafeCodec<HtmlLogDefinition> FACTORY = new RecordCodec();

	public HtmlLogExport(final String key, final String fileName) throws UnsupportedEncodingException {
		super(key, fileName, FACTORY);
	}
}
