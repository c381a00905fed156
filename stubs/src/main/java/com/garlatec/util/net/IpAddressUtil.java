// Stand-in for the maker's address list syntax: addresses, ranges (a-b) and networks (a/n), separated by commas or spaces.
package com.garlatec.util.net;

import com.garlatec.util.values.ValueRange;

import java.util.ArrayList;
import java.util.List;

public final class IpAddressUtil {
	public static List parse(String text) {
		List<Object> values = new ArrayList<Object>();
		for (String item : text.trim().split("[,;\\s]+")) {
			int dash = item.indexOf('-');
			int slash = item.indexOf('/');
			if (dash >= 0) {
				IpAddress first = IpAddress.parse(item.substring(0, dash));
				IpAddress last = IpAddress.parse(item.substring(dash + 1));
				if (first.longValue() > last.longValue())
					throw new IllegalArgumentException("Empty range: " + item);
				values.add(new ValueRange(first, last));
			} else if (slash >= 0) {
				String bits = item.substring(slash + 1);
				if (!bits.matches("\\d{1,2}") || Integer.parseInt(bits) > 32)
					throw new IllegalArgumentException("Bad prefix length: " + item);
				long hostMask = (1L << (32 - Integer.parseInt(bits))) - 1;
				long network = IpAddress.parse(item.substring(0, slash)).longValue() & ~hostMask;
				values.add(new ValueRange(new IpAddress(network), new IpAddress(network | hostMask)));
			} else {
				values.add(IpAddress.parse(item));
			}
		}
		return values;
	}

	public static String format(List<?> values) {
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (!(value instanceof IpAddress) && !(value instanceof ValueRange))
				throw new IllegalArgumentException("Not an address: " + value);
			text.append(text.length() == 0 ? "" : ", ").append(value);
		}
		return text.toString();
	}
}
