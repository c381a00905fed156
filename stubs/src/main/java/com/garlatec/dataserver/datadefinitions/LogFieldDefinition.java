// Stand-in for the log server's definition of a field stored in the log records.
package com.garlatec.dataserver.datadefinitions;

public final class LogFieldDefinition extends LogDataTypeDefinition {
	LogFieldDefinition(int id, String fieldName, char kind, float width, String displayName) {
		super(id, fieldName, kind, width, displayName);
	}
}
