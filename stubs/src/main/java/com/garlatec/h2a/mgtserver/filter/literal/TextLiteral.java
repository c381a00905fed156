// Stand-in for the management server's text literal of a filter, written in double quotes.
package com.garlatec.h2a.mgtserver.filter.literal;

public final class TextLiteral {
	private String value;

	public void setLiteralValue(Object value) {
		this.value = String.valueOf(value);
	}

	@Override
	public String toString() {
		return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
