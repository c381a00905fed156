// Stand-in for the log server's numeric log field value.
package com.garlatec.dataserver.values;

public final class NumberValue extends FieldValue {
	private final Long number;

	public NumberValue(String raw) {
		super(raw, raw);
		this.number = Long.valueOf(raw.trim());
	}

	public Number getNumber() {
		return number;
	}
}
