// Stand-in for the management server's filter node matching when all operands match.
package com.garlatec.h2a.mgtserver.filter.logic;

import com.garlatec.h2a.errors.FilterException;

public final class AndExpression extends CompositeExpression {
	public AndExpression() {
		super("and", Integer.MAX_VALUE);
	}

	@Override
	public void addOperand(Object operand) {
		try {
			super.addOperand(operand);
		} catch (FilterException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
