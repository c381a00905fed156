// Stand-in for the log server's resolver: keeps the records of the query's time range, and types field text by its kind.
package com.garlatec.dataserver.records;

import com.garlatec.dataserver.values.FieldValue;
import com.garlatec.dataserver.values.NumberValue;
import com.garlatec.dataserver.values.TimeValue;
import com.garlatec.util.values.ValueRange;

import java.util.Date;
import java.util.List;

public final class RecordResolver {
	public RecordResolver(RecordSource source, Object options) {
		if (source != RecordSource.LOGS)
			throw new IllegalArgumentException("Unsupported record source " + source);
	}

	public void resolve(List<ResolvedRecord> records, int flags, ValueRange range) {
		long begin = ((Date) range.getStart()).getTime(), end = ((Date) range.getEnd()).getTime();
		records.removeIf(record -> record.raw.getTime() < begin || record.raw.getTime() > end);
	}

	static FieldValue valueOf(char kind, String text) {
		switch (kind) {
		case 'D':
			return new TimeValue(Long.parseLong(text));
		case 'N':
			return new NumberValue(text);
		case 'L':
			return new FieldValue(text, text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1));
		default:
			return new FieldValue(text, text);
		}
	}
}
