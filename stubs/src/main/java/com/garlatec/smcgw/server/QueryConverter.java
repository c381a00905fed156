// Stand-in for the gateway server's converter of a filter tree into the query text the log store reads.
package com.garlatec.smcgw.server;

import com.garlatec.h2a.errors.InvalidFilterException;
import com.garlatec.h2a.mgtserver.filter.FilterExpression;

public final class QueryConverter {
	private static final QueryConverter INSTANCE = new QueryConverter();

	public static QueryConverter getInstance() {
		return INSTANCE;
	}

	// mode: the undefined-field policy; only 2 (a missing field does not match) is supported
	public String toQuery(FilterExpression root, int mode) throws InvalidFilterException {
		if (root == null || mode != 2)
			throw new InvalidFilterException("Cannot convert filter " + root + " in mode " + mode);
		return root.toString();
	}
}
