// Stand-in for the management server's number literal of a filter.
package com.garlatec.h2a.mgtserver.filter.literal;

import com.garlatec.h2a.errors.InvalidFilterException;

public final class IntegerLiteral {
	private long value;

	public void setLiteralValue(Object value) throws InvalidFilterException {
		try {
			this.value = Long.parseLong(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			throw new InvalidFilterException("Not a number: " + value, e);
		}
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
