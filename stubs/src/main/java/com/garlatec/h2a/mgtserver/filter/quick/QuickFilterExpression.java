// Stand-in for the management server's fixed filter of a quick filter choice, kept as query text.
package com.garlatec.h2a.mgtserver.filter.quick;

import com.garlatec.h2a.mgtserver.filter.FilterExpression;

public final class QuickFilterExpression extends FilterExpression {
	private final String text;

	public QuickFilterExpression(String text) {
		super("quick", 0);
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
