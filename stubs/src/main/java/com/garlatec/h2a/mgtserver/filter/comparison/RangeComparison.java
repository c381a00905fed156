// Stand-in for the management server's filter node: the field lies between two literals, both included.
package com.garlatec.h2a.mgtserver.filter.comparison;

public final class RangeComparison extends ComparisonExpression {
	public RangeComparison() {
		super("range", 2);
	}
}
