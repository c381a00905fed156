package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.util.StringTokenizer;

/**
 * Same six fields as the HTML record, plus the compression flag and page settings name. Field
 * order must match between format and deserialize.
 */
final class EntryCodec extends UrlSafeCodec<PdfLogDefinition> {
	
	private static final String separator = ",";
	private static final int radix = 36; //radix 36: digits and letters

	EntryCodec(){}
	
	@Override
	protected final PdfLogDefinition deserialize(final String code) {
		// Missing fields raise NoSuchElementException and bad digits raise NumberFormatException;
		// extra fields are ignored.
		final StringTokenizer tokens = new StringTokenizer(code, separator);
		// Any flag text other than "true", in any letter case, decodes as false.
		return new PdfLogDefinition(
				Integer.parseInt(tokens.nextToken(), radix),	//detailMask
				Long.parseLong(tokens.nextToken(), radix),		//taskLogId
				Long.parseLong(tokens.nextToken(), radix),		//reportLogId
				Long.parseLong(tokens.nextToken(), radix),		//errorLogId
				tokens.nextToken(),								//reportName
				Integer.parseInt(tokens.nextToken(), radix),	//reportId
				Boolean.parseBoolean(tokens.nextToken()),		//compressBody
				PdfPageSettings.get(tokens.nextToken())			//selected PdfPageSettings name
		);
	}

	@Override
	protected final String format(final PdfLogDefinition entry) {
		// Page settings travel as their mName and are looked up again by that name, which must
		// contain no comma.
		return Integer.toString(entry.getLogIndex(), radix) + separator		//detailMask
				+ Long.toString(entry.getTimestamp(), radix) + separator		//taskLogId
				+ Long.toString(entry.getRecordId(), radix) + separator		//reportLogId
				+ Long.toString(entry.getCreationTime(), radix) + separator		//errorLogId
				+ entry.getFilterValue() + separator								//reportName
				+ Integer.toString(entry.getColumns()[0], radix) + separator	//reportId
				+ Boolean.toString(entry.isCompressBody()) + separator			//compressBody
				+ entry.getPageSettings().mName;								//selected PdfPageSettings name
	}

}
