// Stand-in for the maker's PDF layout kinds of the reporting library.
package com.garlatec.reporting.export;

public enum ReportKind {
	TABLE, RECORD, DETAILS
}
