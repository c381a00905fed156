// Stand-in for the management server's filter that matches every record.
package com.garlatec.h2a.mgtserver.filter.logic;

import com.garlatec.h2a.mgtserver.filter.FilterExpression;

public final class MatchAllExpression extends FilterExpression {
	public MatchAllExpression() {
		super("all", 0);
	}
}
