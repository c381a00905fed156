// Stand-in for the management server's filter tree node; toString() gives the query text "(operator operand ...)".
package com.garlatec.h2a.mgtserver.filter;

import com.garlatec.h2a.errors.FilterException;

import java.util.ArrayList;
import java.util.List;

public class FilterExpression {
	private final String operator;
	private final int maxOperands;
	private final List<Object> operands = new ArrayList<Object>();

	protected FilterExpression(String operator, int maxOperands) {
		this.operator = operator;
		this.maxOperands = maxOperands;
	}

	public void addOperand(Object operand) throws FilterException {
		if (operand == null || operands.size() >= maxOperands || !accepts(operand, operands.size()))
			throw new FilterException("Operand " + operand + " does not fit in " + this);
		operands.add(operand);
	}

	protected boolean accepts(Object operand, int position) {
		return operand instanceof FilterExpression;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("(").append(operator);
		for (Object operand : operands)
			text.append(' ').append(operand);
		return text.append(')').toString();
	}
}
