// Stand-in for the management server's filter node matching when all operands match.
package com.garlatec.h2a.mgtserver.filter.operators;

import com.garlatec.h2a.errors.FilterException;
import com.garlatec.h2a.mgtserver.filter.logic.CompositeExpression;

public final class AndExpression extends CompositeExpression {
	public AndExpression() {
		super("and", Integer.MAX_VALUE);
	}

	@Override
	public void add(Object operand) {
		try {
			super.add(operand);
		} catch (FilterException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
