// Stand-in for the log server's record with typed values: each field definition's value from the raw record's text.
package com.garlatec.dataserver.records;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.logs.LogRecord;
import com.garlatec.storage.query.records.RawRecord;

public final class ResolvedRecord extends LogRecord {
	final RawRecord raw;

	public ResolvedRecord(RawRecord raw) {
		this.raw = raw;
		for (LogDataTypeDefinition definition : DataDefinitionRegistry.getInstance().getDefinitions()) {
			String text = raw.getValue(definition.getFieldName());
			if (text != null)
				values.put(definition.getId(), RecordResolver.valueOf(definition.getKind(), text));
		}
	}
}
