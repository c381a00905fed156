// Stand-in for the management server's pseudo field: any field of a field category (2 ports, 3 addresses), written "*id".
package com.garlatec.h2a.mgtserver.filter.field;

import com.garlatec.dataserver.datadefinitions.FieldCategory;

public final class PseudoField extends FieldExpression {
	private final int categoryId;

	private PseudoField(int categoryId) {
		this.categoryId = categoryId;
	}

	public static PseudoField forId(int categoryId) {
		if (FieldCategory.get(categoryId) == null)
			throw new IllegalArgumentException("No field category " + categoryId);
		return new PseudoField(categoryId);
	}

	@Override
	public String toString() {
		return "*" + categoryId;
	}
}
