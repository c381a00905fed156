// Stand-in for the maker's range of two values, both ends included.
package com.garlatec.util.values;

public final class ValueRange {
	private final Object start;
	private final Object end;

	public ValueRange(Object start, Object end) {
		this.start = start;
		this.end = end;
	}

	public Object getStart() {
		return start;
	}

	public Object getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return start + "-" + end;
	}
}
