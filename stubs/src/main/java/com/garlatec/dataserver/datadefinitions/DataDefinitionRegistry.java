// Stand-in for the log server's registry of log field definitions, keyed by field id.
package com.garlatec.dataserver.datadefinitions;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DataDefinitionRegistry {
	// id|record field|kind|width|display name; "type" and "domain" are the record's own data type and domain
	private static final String[] FIELDS = { "1|time|D|16|Creation Time", "2|id|N|7|Record Id", "4|sender|T|12|Sender",
		"7|src|T|12|Src Addr", "8|dst|T|12|Dst Addr", "9|sport|N|6|Src Port", "10|dport|N|6|Dst Port", "11|proto|T|5|IP Protocol",
		"14|action|L|7|Action", "19|info|T|24|Information Message", "25|alert|T|12|Alert Type", "34|type|N|5|Data Type",
		"401|admin|T|10|Administrator", "403|client|T|12|Client IP Address", "404|operation|T|10|Operation Type",
		"405|result|L|8|Result", "407|elements|T|16|Elements", "414|domain|N|5|Log Index", "602|severity|L|8|Severity",
		"800|service|T|10|Service", "805|logsev|L|8|Log Severity", "1000|situation|T|18|Situation", "3001|user|T|10|Username" };
	private static final DataDefinitionRegistry INSTANCE = new DataDefinitionRegistry();

	private final Map<Integer, LogDataTypeDefinition> definitions = new LinkedHashMap<Integer, LogDataTypeDefinition>();

	private DataDefinitionRegistry() {
		for (String line : FIELDS) {
			String[] f = line.split("\\|");
			int id = Integer.parseInt(f[0]);
			definitions.put(id, new LogFieldDefinition(id, f[1], f[2].charAt(0), Float.parseFloat(f[3]), f[4]));
		}
	}

	public static DataDefinitionRegistry getInstance() {
		return INSTANCE;
	}

	public LogDataTypeDefinition getDefinition(int id) {
		return definitions.get(id);
	}

	public Collection<LogDataTypeDefinition> getDefinitions() {
		return Collections.unmodifiableCollection(definitions.values());
	}
}
