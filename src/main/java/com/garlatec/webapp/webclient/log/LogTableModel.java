/*
 * Wraps an array of LogBean rows in a Trinidad sortable model whose row count is reported as
 * unknown.
 */
package com.garlatec.webapp.webclient.log;

import org.apache.myfaces.trinidad.model.SortableModel;

final class LogTableModel extends SortableModel {
  
  public LogTableModel(final LogBean[] logs) {
    super(logs);
  }
  
  public final int getRowCount() {
    return -1; // Row count is not known
  }
}
