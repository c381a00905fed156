// Stand-in for the management server's filter node: the field equals a literal.
package com.garlatec.h2a.mgtserver.filter.comparison;

public final class EqualsComparison extends ComparisonExpression {
	public EqualsComparison() {
		super("eq", 1);
	}
}
