package com.garlatec.webapp.webclient.log;

import org.apache.myfaces.trinidad.model.SortableModel;

final class LogTableModel extends SortableModel {
  
  public LogTableModel(final LogBean[] logs) {
    super(logs);
  }
  
  /**
   * The number of records of the page; the table renders this many rows.
   */
  public final int getRowCount() {
    return super.getRowCount();
  }
}
