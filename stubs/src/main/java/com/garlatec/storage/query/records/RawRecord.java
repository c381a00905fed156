// Stand-in for the log store's raw record: time, domain, data type and the text of its fields.
package com.garlatec.storage.query.records;

import java.util.Collections;
import java.util.Map;

public final class RawRecord implements Comparable<RawRecord> {
	private final long time;
	private final int domainKey;
	private final int typeId;
	private final int order;
	private final Map<String, String> values;

	public RawRecord(long time, int domainKey, int typeId, int order, Map<String, String> values) {
		this.time = time;
		this.domainKey = domainKey;
		this.typeId = typeId;
		this.order = order;
		this.values = Collections.unmodifiableMap(values);
	}

	public long getTime() {
		return time;
	}

	public int getDomainKey() {
		return domainKey;
	}

	public int getTypeId() {
		return typeId;
	}

	// a data field, or "time", "type", "domain"
	public String getValue(String fieldName) {
		switch (fieldName) {
		case "time":
			return Long.toString(time);
		case "type":
			return Integer.toString(typeId);
		case "domain":
			return Integer.toString(domainKey);
		default:
			return values.get(fieldName);
		}
	}

	@Override
	public int compareTo(RawRecord other) {
		return time != other.time ? Long.compare(time, other.time) : Integer.compare(order, other.order);
	}
}
