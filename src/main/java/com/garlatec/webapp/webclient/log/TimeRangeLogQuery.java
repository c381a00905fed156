/*
 * Holds a query over a time range exactly as it was built. Unlike FilteredLogQuery, getFilter
 * returns the stored filter string unchanged, and getOrdering returns the ordering passed in. The
 * page options are also held. getLabel returns the paper size, and isCompact returns the landscape
 * flag.
 */
package com.garlatec.webapp.webclient.log;

import com.garlatec.reports.layout.PdfLayoutOptions;

public final class TimeRangeLogQuery extends AbstractLogQuery {

  private final long startTime;
  private final long endTime;
  private final String filter;
  private final PdfLayoutOptions ordering;
  private final String paperSize;
  private final boolean landscape;
  
  /**
   * Column ids are forwarded to the base class for joining and lookup; nothing here checks that
   * start comes before end.
   */
  protected TimeRangeLogQuery(
    
    final long start,
    final long end,
    final String filter,
    final PdfLayoutOptions order,
    final String paperSize,
    final boolean landscape,
    final int... columnIds) {
    
    super(columnIds);
    
    startTime = start;
    endTime = end;
    this.filter = filter;
    ordering = order;
    this.paperSize = paperSize;
    this.landscape = landscape;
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
    return paperSize;
  }
  
  public final boolean isCompact() {
    return landscape;
  }
}
