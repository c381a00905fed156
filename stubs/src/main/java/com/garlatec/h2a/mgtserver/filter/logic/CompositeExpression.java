// Stand-in for the management server's filter node that combines other filter expressions.
package com.garlatec.h2a.mgtserver.filter.logic;

import com.garlatec.h2a.mgtserver.filter.FilterExpression;

public class CompositeExpression extends FilterExpression {
	protected CompositeExpression(String operator, int maxOperands) {
		super(operator, maxOperands);
	}
}
