// Stand-in for the maker's IPv4 address value.
package com.garlatec.util.net;

import com.garlatec.util.values.SingleValue;

public final class IpAddress implements SingleValue {
	private final long value;

	public IpAddress(long value) {
		this.value = value;
	}

	public static IpAddress parse(String text) {
		String[] octets = text.trim().split("\\.", -1);
		if (octets.length != 4)
			throw new IllegalArgumentException("Not an IPv4 address: " + text);
		long value = 0;
		for (String octet : octets) {
			if (!octet.matches("\\d{1,3}") || Integer.parseInt(octet) > 255)
				throw new IllegalArgumentException("Not an IPv4 address: " + text);
			value = value << 8 | Integer.parseInt(octet);
		}
		return new IpAddress(value);
	}

	public long longValue() {
		return value;
	}

	@Override
	public String toString() {
		return (value >> 24) + "." + (value >> 16 & 255) + "." + (value >> 8 & 255) + "." + (value & 255);
	}
}
