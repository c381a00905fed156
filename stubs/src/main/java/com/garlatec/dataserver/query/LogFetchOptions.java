// Stand-in for the log server's fetch options: raw or display text, and the record parts to resolve.
package com.garlatec.dataserver.query;

public final class LogFetchOptions {
	public static final LogFetchOptions DEFAULT = new LogFetchOptions(false, new LogRecordFields(true, true, true, true, true));

	private final boolean raw;
	private final LogRecordFields fields;

	public LogFetchOptions(boolean raw, LogRecordFields fields) {
		this.raw = raw;
		this.fields = fields;
	}

	public boolean isRaw() {
		return raw;
	}

	public int getResolveFlags() {
		return fields.flags;
	}
}
