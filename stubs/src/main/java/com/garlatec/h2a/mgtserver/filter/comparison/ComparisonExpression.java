// Stand-in for the management server's filter node comparing a field with literal values.
package com.garlatec.h2a.mgtserver.filter.comparison;

import com.garlatec.h2a.mgtserver.filter.FilterExpression;
import com.garlatec.h2a.mgtserver.filter.field.FieldExpression;

public class ComparisonExpression extends FilterExpression {
	protected ComparisonExpression(String operator, int literals) {
		super(operator, literals + 1);
	}

	@Override
	protected boolean accepts(Object operand, int position) {
		return (operand instanceof FieldExpression) == (position == 0) && !(operand instanceof FilterExpression);
	}
}
