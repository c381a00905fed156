// Stand-in for the log server's kinds of record sources.
package com.garlatec.dataserver.records;

public enum RecordSource {
	LOGS
}
