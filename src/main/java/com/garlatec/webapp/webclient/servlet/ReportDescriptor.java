package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.pdf.PdfPageSettings;

import java.io.UnsupportedEncodingException;

/**
 * The keys of a PDF report plus its page layout: the flag carries the landscape orientation.
 */
public final class ReportDescriptor extends IntRange {

	private final boolean landscape;
	private final PdfPageSettings pageSettings;

	public ReportDescriptor(final int start, final int end, final boolean landscape, final PdfPageSettings pageSettings){
		super(start, end);
		this.landscape = landscape;
		this.pageSettings = pageSettings;
	}

	/** @return <code>true</code> for landscape pages. */
	public boolean isCompressBody(){ return landscape; }

	public PdfPageSettings getPageSettings(){ return pageSettings; }

	@Override
	String toKey() throws UnsupportedEncodingException { return PdfReport.FACTORY.encode(this); }
}
