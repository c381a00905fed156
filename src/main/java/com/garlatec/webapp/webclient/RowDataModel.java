package com.garlatec.webapp.webclient;

import java.util.List;

import javax.faces.model.ListDataModel;

/**
 * A list data model for the portal's tables that also hands out a row by its index, without
 * moving the current row.
 */
public class RowDataModel<T> extends ListDataModel<T> {

	/**
	 * Creates a data model over the given rows.
	 * 
	 * @param rows
	 *            the rows of the table, in display order.
	 */
	public RowDataModel(List<T> rows) {
		super(rows);
	}

	/**
	 * Returns the row at the given index, or null when there is no such row.
	 * 
	 * @param index
	 *            the index of the row, 0 for the first.
	 * @return the row, or null.
	 */
	@SuppressWarnings("unchecked")
	public T getRow(int index) {
		List<T> rows = (List<T>) getWrappedData();
		return (rows != null && index >= 0 && index < rows.size()) ? rows.get(index) : null;
	}
}
