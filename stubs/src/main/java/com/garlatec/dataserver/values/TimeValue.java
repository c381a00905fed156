// Stand-in for the log server's time log field value (milliseconds), shown as local date and time.
package com.garlatec.dataserver.values;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeValue extends FieldValue {
	private final long millis;

	public TimeValue(long millis) {
		super(Long.toString(millis), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
		this.millis = millis;
	}

	public TimeValue getTime() {
		return this;
	}

	public long timeInMillisValue() {
		return millis;
	}
}
