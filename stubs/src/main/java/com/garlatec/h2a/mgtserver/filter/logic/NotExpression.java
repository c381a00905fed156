// Stand-in for the management server's filter node matching when its one operand does not.
package com.garlatec.h2a.mgtserver.filter.logic;

public final class NotExpression extends CompositeExpression {
	public NotExpression() {
		super("not", 1);
	}
}
