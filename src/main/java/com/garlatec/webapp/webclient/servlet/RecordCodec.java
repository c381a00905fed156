/*
 * Converts an HtmlLogDefinition to a comma-separated string of six fields and back, with numbers
 * in base 36 and the filter value URL-encoded in UTF-8. deserialize reads the tokens in the order
 * format writes them, so both methods must change together.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

final class RecordCodec extends UrlSafeCodec<HtmlLogDefinition> {

	private static final String separator = ",";
	/**
	 * Example: 255 is written as "73", because 7 × 36 + 3 = 255, and parsing "73" with the same
	 * radix gives 255 again.
	 */
	private static final int radix = 36; //radix 36: digits and letters
	
	RecordCodec(){}
	
	@Override
	protected final HtmlLogDefinition deserialize(final String code) {
		// The report name travels URL-encoded, so a comma in it or an empty name shifts no field.
		final Scanner tokens = new Scanner(code).useDelimiter(separator);
		return new HtmlLogDefinition(
				Integer.parseInt(tokens.next(), radix),			//detailMask
				Long.parseLong(tokens.next(), radix),			//taskLogId
				Long.parseLong(tokens.next(), radix),			//reportLogId
				Long.parseLong(tokens.next(), radix),			//errorLogId
				URLDecoder.decode(tokens.next(), StandardCharsets.UTF_8),	//reportName
				Integer.parseInt(tokens.next(), radix)			//reportId
		);
	}

	@Override
	protected final String format(final HtmlLogDefinition entry) {
		// A null filter value is written as the text "null" and read back as that text; only the
		// first element of getColumns() is kept, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		return Integer.toString(entry.getLogIndex(), radix) + separator
				+ Long.toString(entry.getTimestamp(), radix) + separator
				+ Long.toString(entry.getRecordId(), radix) + separator
				+ Long.toString(entry.getCreationTime(), radix) + separator
				+ URLEncoder.encode(String.valueOf(entry.getFilterValue()), StandardCharsets.UTF_8) + separator
				+ Integer.toString(entry.getColumns()[0], radix);
	}

}
