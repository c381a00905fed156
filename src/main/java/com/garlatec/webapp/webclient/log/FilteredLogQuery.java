/*
 * Describes a query that targets one log record. Both getStartTime and getEndTime return the same
 * timestamp, so the time range is a single instant. getFilter builds the record match on each
 * call: definition 4 must equal the filter value, and either definition 1030 must equal the record
 * id or, when that id is 0, definition 2 must equal the creation time. The filter expression is
 * converted to a query string. Only one column id is passed to the base class, and every instance
 * returns one shared ordering.
 */
package com.garlatec.webapp.webclient.log;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.h2a.errors.RequestException;
import com.garlatec.h2a.errors.SessionException;
import com.garlatec.h2a.mgtserver.filter.FilterExpression;
import com.garlatec.h2a.mgtserver.filter.LogFilterOption;
import com.garlatec.h2a.errors.FilterException;
import com.garlatec.h2a.mgtserver.filter.comparison.EqualsComparison;
import com.garlatec.h2a.mgtserver.filter.field.DataField;
import com.garlatec.h2a.mgtserver.filter.literal.IntegerLiteral;
import com.garlatec.h2a.mgtserver.filter.literal.TextLiteral;
import com.garlatec.h2a.mgtserver.filter.logic.AndExpression;
import com.garlatec.reports.layout.PdfLayoutOptions;
import com.garlatec.smcgw.server.QueryConverter;
import com.garlatec.util.errors.DataException;
import com.garlatec.util.text.StringValue;

import java.rmi.RemoteException;

public class FilteredLogQuery extends AbstractLogQuery {
  
  private final int logIndex;
  private final long timestamp;
  private final long recordId;
  private final long creationTime;
  private final String filterValue;
  
  /**
   * Exactly one column id reaches the base class, so getColumns returns a one-element array.
   */
  protected FilteredLogQuery(final int logIndex, final long timestamp, final long recordId, final long creationTime, final String filterValue, final int columnId) {
    super(columnId);
    
    this.logIndex = logIndex;
    this.timestamp = timestamp;
    this.recordId = recordId;
    this.creationTime = creationTime;
    this.filterValue = filterValue;
  }
  
  public final long getTimestamp() {
    return timestamp;
  }
  
  public final int getLogIndex() {
    return logIndex;
  }

  /**
   * Returns the same value as getStartTime, so the start and end of the range are identical.
   */
  @Override
  public final long getEndTime() {
    return timestamp;
  }
  
  public final long getRecordId() {
    return recordId;
  }
  
  @Override
  public final String getFilter() throws RequestException, FilterException, SessionException, RemoteException, DataException {
    
    // Registry lookups and query conversion can throw; the checked exceptions propagate to the
    // caller unchanged.
    final DataDefinitionRegistry registry = DataDefinitionRegistry.getInstance();
    
    final DataField fieldRef1 = new DataField();
    fieldRef1.setField(registry.getDefinition(4));
    
    final TextLiteral literalRef = new TextLiteral();
    literalRef.setLiteralValue(new StringValue(filterValue));
    
    final EqualsComparison senderComparison = new EqualsComparison();
    senderComparison.addOperand(fieldRef1);
    senderComparison.addOperand(literalRef);

    // After the if/else below, exactly one of these is non-null, and the AND expression picks
    // whichever one was set.
    EqualsComparison recordIdComparison = null, creationTimeComparison = null;
    
    // A record id of 0 counts as absent. For example, recordId 0 with creationTime 5000 yields
    // "definition 2 equals 5000" in place of a record id match.
    if (recordId != 0) {
      final DataField fieldRef2 = new DataField();
      fieldRef2.setField(registry.getDefinition(1030));
      
      final IntegerLiteral literalRef2 = new IntegerLiteral();
      literalRef2.setLiteralValue(new Long(recordId));

      recordIdComparison = new EqualsComparison();
      recordIdComparison.addOperand(fieldRef2);
      recordIdComparison.addOperand(literalRef2);
    }
    else {
      final DataField fieldRef2 = new DataField();
      fieldRef2.setField(registry.getDefinition(2));
      
      final IntegerLiteral literalRef2 = new IntegerLiteral();
      literalRef2.setLiteralValue(new Long(creationTime));
      
      creationTimeComparison = new EqualsComparison();
      creationTimeComparison.addOperand(fieldRef2);
      creationTimeComparison.addOperand(literalRef2);
    }
    
    // The AND always gets two operands: the sender match and one of the two id matches.
    final FilterExpression andExpression = new AndExpression();
    
    andExpression.addOperand(senderComparison);
    if (recordIdComparison != null)
      andExpression.addOperand(recordIdComparison);
    else
      andExpression.addOperand(creationTimeComparison);
    
    // The option is marked temporary, and only its root expression and undefined-value policy are
    // passed to the converter.
    final LogFilterOption filterOption = new LogFilterOption();
    filterOption.setRootExpression(andExpression);
    filterOption.setTemporary(true);
    
    return QueryConverter.getInstance().toQuery(filterOption.getRootExpression(), filterOption.getUndefPolicy());
  }

  /**
   * Built once when the class loads and shared by every instance, so getOrdering always returns
   * this same object.
   */
  private static final PdfLayoutOptions DEFAULT_ORDERING = PdfLayoutOptions.forDetailsLayout(true, true, true);
  
  @Override
  public final PdfLayoutOptions getOrdering() {
    return DEFAULT_ORDERING;
  }
  
  public final long getCreationTime() {
    return creationTime;
  }
  
  public final String getFilterValue() {
    return filterValue;
  }
  
  @Override
  public final long getStartTime() {
    return timestamp;
  }
  
}
