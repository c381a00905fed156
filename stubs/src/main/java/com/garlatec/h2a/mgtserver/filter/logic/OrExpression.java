// Stand-in for the management server's filter node matching when any operand matches.
package com.garlatec.h2a.mgtserver.filter.logic;

public final class OrExpression extends CompositeExpression {
	public OrExpression() {
		super("or", Integer.MAX_VALUE);
	}
}
