// Stand-in for the log server's record definition of a data type: the fields shown as its columns.
package com.garlatec.dataserver.datadefinitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataDefinitionView {
	private final List<LogDataTypeDefinition> fields = new ArrayList<LogDataTypeDefinition>();

	DataDefinitionView(int... fieldIds) {
		for (int id : fieldIds)
			fields.add(DataDefinitionRegistry.getInstance().getDefinition(id));
	}

	public List<LogDataTypeDefinition> getFields() {
		return Collections.unmodifiableList(fields);
	}
}
