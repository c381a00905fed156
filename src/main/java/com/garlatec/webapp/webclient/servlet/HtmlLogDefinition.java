package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.log.FilteredLogQuery;

/**
 * Identifies one log record for its HTML details: the log index (the key of its domain), its time,
 * its record and entry ids, its sender and its data type.
 */
public class HtmlLogDefinition extends FilteredLogQuery {

	public HtmlLogDefinition(final int logIndex, final long timestamp, final long recordId, final long creationTime, final String sender, final int dataTypeId) {
		super(logIndex, timestamp, recordId, creationTime, sender, dataTypeId);
	}
}
