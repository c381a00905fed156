package com.garlatec.webapp.webclient.servlet;

import java.io.UnsupportedEncodingException;

/**
 * The two keys that name an HTML report: the stored report (start) and its domain (end).
 */
public class IntRange {

	private final int start;
	private final int end;

	public IntRange(final int start, final int end){
		this.start = start;
		this.end = end;
	}

	/** @return the key of the stored report. */
	public final int getStart(){ return start; }

	/** @return the key of the report's domain. */
	public final int getEnd(){ return end; }

	/** @return the URL key of this range, which is also the name of its cache folder. */
	String toKey() throws UnsupportedEncodingException { return StandardReport.FACTORY.encode(this); }

	@Override
	public String toString(){ return start + "@" + end; }
}
