/*
 * Converts a ReportDescriptor to a comma-separated string of four fields and back: two base-36
 * numbers, a true/false flag and the page settings name, read in the order format writes them.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.util.StringTokenizer;

class KeyCodec extends UrlSafeCodec<ReportDescriptor>{

	protected static final String separator = ",";
	protected static final int radix = 36; //radix 36: digits and letters
	
	KeyCodec(){}
	
	@Override
	protected final ReportDescriptor deserialize(final String code) {
		// StringTokenizer skips empty tokens, so a missing field shifts the later ones, and a
		// short string makes nextToken throw.
		final StringTokenizer tokens = new StringTokenizer(code, separator);
		// Boolean.parseBoolean reads any text other than "true", in any letter case, as false.
		return new ReportDescriptor(
				Integer.parseInt(tokens.nextToken(), radix),	//taskId
				Integer.parseInt(tokens.nextToken(), radix),	//reportId
				Boolean.parseBoolean(tokens.nextToken()),		//compressBody
				PdfPageSettings.get(tokens.nextToken())			//selected PdfPageSettings name
		);
	}

	@Override
	protected final String format(final ReportDescriptor entry) {
		return Integer.toString(entry.getStart(), radix) + separator		//taskId
				+ Long.toString(entry.getEnd(), radix) + separator		//reportId
				+ Boolean.toString(entry.isCompressBody()) + separator		//compressBody
				+ entry.getPageSettings().mName;							//selected PdfPageSettings name
	}

}
