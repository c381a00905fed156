package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * A file of an HTML report, named by the key of an {@link IntRange}.
 */
public final class StandardReport extends ReportResource<IntRange> {

	public static final UrlSafeCodec<IntRange> FACTORY = new PairCodec();

	public StandardReport(final String key, final String fileName) throws UnsupportedEncodingException {
		super(key, decode(FACTORY, key), fileName);
	}
}
