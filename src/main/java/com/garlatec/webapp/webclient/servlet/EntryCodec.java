/*
 * Converts a PdfLogDefinition to one comma-separated string of eight fields and back. Numbers are
 * written in base 36, the filter value is URL-encoded in UTF-8, the flag is written as true or
 * false, and the page settings are written by their mName. deserialize reads the fields in the
 * order format writes them, so the two methods must change together.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

final class EntryCodec extends UrlSafeCodec<PdfLogDefinition> {
	
	private static final String separator = ",";
	private static final int radix = 36; //radix 36: digits and letters

	EntryCodec(){}
	
	@Override
	protected final PdfLogDefinition deserialize(final String code) {
		// Scanner returns an empty token between two adjacent commas, so an empty encoded name
		// still fills its slot; a string with fewer than eight tokens makes next throw.
		final Scanner tokens = new Scanner(code).useDelimiter(separator);
		return new PdfLogDefinition(
				Integer.parseInt(tokens.next(), radix),			//detailMask
				Long.parseLong(tokens.next(), radix),			//taskLogId
				Long.parseLong(tokens.next(), radix),			//reportLogId
				Long.parseLong(tokens.next(), radix),			//errorLogId
				URLDecoder.decode(tokens.next(), StandardCharsets.UTF_8),	//reportName
				Integer.parseInt(tokens.next(), radix),			//reportId
				Boolean.parseBoolean(tokens.next()),			//compressBody
				PdfPageSettings.get(tokens.next())				//selected PdfPageSettings name
		);
	}

	@Override
	protected final String format(final PdfLogDefinition entry) {
		// A null filter value is written as the text "null" and read back as that text; only the
		// first element of getColumns() is kept; the page settings are found again by name through
		// PdfPageSettings.get.
		return Integer.toString(entry.getLogIndex(), radix) + separator		//detailMask
				+ Long.toString(entry.getTimestamp(), radix) + separator		//taskLogId
				+ Long.toString(entry.getRecordId(), radix) + separator		//reportLogId
				+ Long.toString(entry.getCreationTime(), radix) + separator		//errorLogId
				+ URLEncoder.encode(String.valueOf(entry.getFilterValue()), StandardCharsets.UTF_8) + separator	//reportName
				+ Integer.toString(entry.getColumns()[0], radix) + separator	//reportId
				+ Boolean.toString(entry.isCompressBody()) + separator			//compressBody
				+ entry.getPageSettings().mName;								//selected PdfPageSettings name
	}

}
