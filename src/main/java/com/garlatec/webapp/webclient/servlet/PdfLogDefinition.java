package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.pdf.PdfPageSettings;

/**
 * Identifies one log record for its PDF details, with the orientation (the flag that the codec
 * calls compressBody: true for landscape) and the paper size.
 */
public final class PdfLogDefinition extends HtmlLogDefinition {

	private final boolean landscape;
	private final PdfPageSettings pageSettings;

	public PdfLogDefinition(final int logIndex, final long timestamp, final long recordId, final long creationTime, final String sender, final int dataTypeId,
			final boolean landscape, final PdfPageSettings pageSettings) {
		super(logIndex, timestamp, recordId, creationTime, sender, dataTypeId);
		this.landscape = landscape;
		this.pageSettings = pageSettings;
	}

	/** Returns true for landscape pages. */
	public boolean isCompressBody() {
		return landscape;
	}

	public PdfPageSettings getPageSettings() {
		return pageSettings;
	}
}
