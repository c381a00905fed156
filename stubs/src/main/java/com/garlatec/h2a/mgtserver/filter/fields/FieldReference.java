// Stand-in for the management server's reference to one log field, written by its record field name.
package com.garlatec.h2a.mgtserver.filter.fields;

import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.h2a.mgtserver.filter.field.FieldExpression;

public final class FieldReference extends FieldExpression {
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
