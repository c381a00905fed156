// Stand-in for the maker's text value.
package com.garlatec.util.text;

import com.garlatec.util.values.TextValue;

public final class StringValue implements TextValue {
	private final String text;

	public StringValue(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
