// Stand-in for the maker's export commands of the reporting library.
package com.garlatec.reporting.export;

public enum ExportCommand {
	EXPORT_FILTERED_LOGS
}
