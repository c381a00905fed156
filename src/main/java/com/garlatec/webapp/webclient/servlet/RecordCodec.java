package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.util.StringTokenizer;

/**
 * Encodes a log definition as six comma-separated fields with numbers in base 36. For example,
 * detail mask 35 becomes "z" and id 36 becomes "10".
 */
final class RecordCodec extends UrlSafeCodec<HtmlLogDefinition> {

	private static final String separator = ",";
	private static final int radix = 36; //radix 36: digits and letters
	
	RecordCodec(){}
	
	@Override
	protected final HtmlLogDefinition deserialize(final String code) {
		// The report name must contain no comma, or the fields after it shift.
		final StringTokenizer tokens = new StringTokenizer(code, separator);
		return new HtmlLogDefinition(
				Integer.parseInt(tokens.nextToken(), radix),	//detailMask
				Long.parseLong(tokens.nextToken(), radix),		//taskLogId
				Long.parseLong(tokens.nextToken(), radix),		//reportLogId
				Long.parseLong(tokens.nextToken(), radix),		//errorLogId
				tokens.nextToken(),								//reportName
				Integer.parseInt(tokens.nextToken(), radix)		//reportId
		);
	}

	@Override
	protected final String format(final HtmlLogDefinition entry) {
		// Only the first report id is written, and decoding yields a single id.
		return Integer.toString(entry.getLogIndex(), radix) + separator
				+ Long.toString(entry.getTimestamp(), radix) + separator
				+ Long.toString(entry.getRecordId(), radix) + separator
				+ Long.toString(entry.getCreationTime(), radix) + separator
				+ entry.getFilterValue() + separator
				+ Integer.toString(entry.getColumns()[0], radix);
	}

}
