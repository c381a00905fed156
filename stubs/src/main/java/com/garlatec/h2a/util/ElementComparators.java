// Stand-in for the management server's element orderings.
package com.garlatec.h2a.util;

import com.garlatec.h2a.mgtserver.filter.LogFilterOption;

import java.util.Comparator;

public final class ElementComparators {
	public static final Comparator<LogFilterOption> BY_NAME = Comparator.comparing(LogFilterOption::getName, String.CASE_INSENSITIVE_ORDER);
}
