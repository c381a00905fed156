// Stand-in for the management server's reference to one log field, written by its record field name.
package com.garlatec.h2a.mgtserver.filter.field;

import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;

public final class DataField extends FieldExpression {
	private LogDataTypeDefinition field;

	public void setField(LogDataTypeDefinition field) {
		if (field == null)
			throw new IllegalArgumentException("Unknown log field");
		this.field = field;
	}

	@Override
	public String toString() {
		return field.getFieldName();
	}
}
