// Stand-in for the maker's PDF layout options (table, record or details layout).
package com.garlatec.reports.layout;

import com.garlatec.reporting.export.ReportKind;

public final class PdfLayoutOptions {
	private final ReportKind kind;

	private PdfLayoutOptions(ReportKind kind) {
		this.kind = kind;
	}

	public static PdfLayoutOptions forTableLayout(int rowsPerRecord) {
		return new PdfLayoutOptions(ReportKind.TABLE);
	}

	public static PdfLayoutOptions forRecordLayout(boolean withHeader, int columns) {
		return new PdfLayoutOptions(ReportKind.RECORD);
	}

	public static PdfLayoutOptions forDetailsLayout(boolean withHeader, boolean withNames, boolean compact) {
		return new PdfLayoutOptions(ReportKind.DETAILS);
	}

	public ReportKind getKind() {
		return kind;
	}
}
