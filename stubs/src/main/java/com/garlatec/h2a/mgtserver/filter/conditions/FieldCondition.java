// Stand-in for the management server's filter node: the field equals a literal.
package com.garlatec.h2a.mgtserver.filter.conditions;

import com.garlatec.h2a.mgtserver.filter.comparison.ComparisonExpression;

public final class FieldCondition extends ComparisonExpression {
	public FieldCondition() {
		super("eq", 1);
	}
}
