// Stand-in for the management server's element id: an id plus a type code.
package com.garlatec.h2a.mgtserver;

public final class StorableId {
	private final int id;
	private final int typeCode;

	public StorableId(int id, int typeCode) {
		this.id = id;
		this.typeCode = typeCode;
	}

	public int getKey() {
		return id;
	}

	public int getTypeCode() {
		return typeCode;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StorableId && ((StorableId) o).id == id && ((StorableId) o).typeCode == typeCode;
	}

	@Override
	public int hashCode() {
		return id * 31 + typeCode;
	}
}
