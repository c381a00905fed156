package com.garlatec.webapp.webclient.servlet;

import com.garlatec.util.task.TaskContext;
import com.garlatec.webapp.webclient.log.TimeRangeLogQuery;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A PDF export of the log browser's records: the query and when it was asked for.
 */
final class ExportFileName {

	final TimeRangeLogQuery log;
	final long creationTime = System.currentTimeMillis();

	ExportFileName(final TaskContext context, final TimeRangeLogQuery log) {
		this.log = log;
	}

	/** Returns the file name of the export, made of its creation time. */
	static String getFileName(final ExportFileName export) {
		return "logs_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(export.creationTime)) + ".pdf";
	}
}
