// Stand-in for the log server's log record: its typed field values, keyed by field definition id.
package com.garlatec.dataserver.logs;

import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.values.FieldValue;

import java.util.HashMap;
import java.util.Map;

public class LogRecord {
	protected final Map<Integer, FieldValue> values = new HashMap<Integer, FieldValue>();

	public FieldValue getFieldValue(LogDataTypeDefinition definition) {
		return definition == null ? null : values.get(definition.getId());
	}
}
