// Stand-in for the log server's choice of record parts to resolve, as bit flags.
package com.garlatec.dataserver.query;

public final class LogRecordFields {
	final int flags;

	public LogRecordFields(boolean... parts) {
		int bits = 0;
		for (int i = 0; i < parts.length; i++)
			if (parts[i])
				bits |= 1 << i;
		this.flags = bits;
	}
}
