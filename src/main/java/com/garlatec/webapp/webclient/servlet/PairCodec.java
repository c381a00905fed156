/*
 * Converts an IntRange to the form "start,end", with both numbers in base 36, and parses that form
 * back into a new IntRange.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.util.StringTokenizer;

class PairCodec extends UrlSafeCodec<IntRange> {

	protected static final String separator = ",";
	protected static final int radix = 36; //radix 36: digits and letters

	PairCodec(){}

	@Override
	protected final IntRange deserialize(final String code) {
		final StringTokenizer tokens = new StringTokenizer(code, separator);
		return new IntRange(
				Integer.parseInt(tokens.nextToken(), radix), 	//taskId
				Integer.parseInt(tokens.nextToken(), radix)		//reportId
				);
	}

	@Override
	protected final String format(final IntRange range) {
		// Example: start 35 and end 36 give "z,10", and deserialize turns "z" and "10" back into
		// 35 and 36.
		return Integer.toString(range.getStart(), radix) + separator + Long.toString(range.getEnd(), radix);
	}

}
