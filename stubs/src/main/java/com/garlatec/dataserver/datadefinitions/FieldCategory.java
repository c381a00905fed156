// Stand-in for the log server's field categories: the pseudo fields that stand for several fields at once.
package com.garlatec.dataserver.datadefinitions;

public final class FieldCategory {
	private static final FieldCategory PORTS = new FieldCategory("Any Port", "sport", "dport");
	private static final FieldCategory ADDRESSES = new FieldCategory("Any Address", "src", "dst");

	private final String name;
	private final String[] fields;

	private FieldCategory(String name, String... fields) {
		this.name = name;
		this.fields = fields;
	}

	public static FieldCategory get(int id) {
		return id == 2 ? PORTS : id == 3 ? ADDRESSES : null;
	}

	public String getName() {
		return name;
	}

	public String[] getFields() {
		return fields.clone();
	}
}
