// Stand-in for the log server's typed value of a log field: its stored text and its display text.
package com.garlatec.dataserver.values;

import com.garlatec.dataserver.query.LogFetchOptions;

public class FieldValue {
	private final String raw;
	private final String display;

	public FieldValue(String raw, String display) {
		this.raw = raw;
		this.display = display;
	}

	public String getStringValue(LogFetchOptions options) {
		return options.isRaw() ? raw : display;
	}
}
