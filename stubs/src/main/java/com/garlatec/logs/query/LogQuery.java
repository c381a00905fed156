// Stand-in for the log server's query: data types, filter text (as QueryConverter writes it) and time range.
package com.garlatec.logs.query;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.util.values.ValueRange;

import java.util.Date;

public final class LogQuery {
	private final DataTypeMask mask;
	private final String filter;
	private final long begin;
	private final long end;

	public LogQuery(DataTypeMask mask, String filter, Object storage, int undefPolicy, boolean distinct, int maxRecords,
			long begin, long end, Object senders, Object columns, boolean ascending, boolean live) {
		this.mask = mask;
		this.filter = filter;
		this.begin = begin;
		this.end = end;
	}

	public DataTypeMask getDataTypeMask() {
		return mask;
	}

	public String getFilter() {
		return filter;
	}

	public boolean isInRange(long time) {
		return begin <= time && time <= end;
	}

	public ValueRange getQueryRange() {
		return new ValueRange(new Date(begin), new Date(end));
	}
}
