package com.garlatec.webapp.webclient.log;

import com.garlatec.reports.layout.PdfLayoutOptions;

/**
 * Query over a fixed time range with a ready-made filter string. Values are stored as given, with
 * no check that start precedes end.
 */
public final class TimeRangeLogQuery extends AbstractLogQuery {

  private final long startTime;
  private final long endTime;
  private final String filter;
  private final PdfLayoutOptions ordering;
  private final String label;
  private final boolean compact;
  
  /**
   * Protected on a final class, so only this package can construct it.
   */
  protected TimeRangeLogQuery(
    
    final long start,
    final long end,
    final String filter,
    final PdfLayoutOptions order,
    final String tabLabel,
    final boolean switchCompact,
    final int... columnIds) {
    
    super(columnIds);
    
    startTime = start;
    endTime = end;
    this.filter = filter;
    ordering = order;
    label = tabLabel;
    compact = switchCompact;
  }
  
  @Override
  public final long getEndTime() {
    return endTime;
  }
  
  @Override
  public final String getFilter() {
    return filter;
  }
  
  @Override
  public final PdfLayoutOptions getOrdering() {
    return ordering;
  }
  
  @Override
  public final long getStartTime() {
    return startTime;
  }
  
  public final String getLabel() {
    return label;
  }
  
  public final boolean isCompact() {
    return compact;
  }
}
