package com.garlatec.webapp.webclient.log;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.h2a.errors.RequestException;
import com.garlatec.h2a.errors.SessionException;
import com.garlatec.h2a.mgtserver.filter.FilterExpression;
import com.garlatec.h2a.mgtserver.filter.LogFilterOption;
import com.garlatec.h2a.mgtserver.filter.conditions.FieldCondition;
import com.garlatec.h2a.errors.FilterException;
import com.garlatec.h2a.mgtserver.filter.fields.FieldReference;
import com.garlatec.h2a.mgtserver.filter.literals.LongLiteral;
import com.garlatec.h2a.mgtserver.filter.literals.StringLiteral;
import com.garlatec.h2a.mgtserver.filter.operators.AndExpression;
import com.garlatec.reports.layout.PdfLayoutOptions;
import com.garlatec.smcgw.server.QueryConverter;
import com.garlatec.util.errors.DataException;
import com.garlatec.util.text.StringValue;

import java.rmi.RemoteException;

/**
 * Query for one record. The filter matches the sender value plus one id condition.
 */
public class FilteredLogQuery extends AbstractLogQuery {
  
  private final int logIndex;
  private final long timestamp;
  private final long recordId;
  private final long creationTime;
  private final String filterValue;
  
  /**
   * Carries only a single column.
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
   * Start and end both return the timestamp, giving a zero-width range.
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
    
    final DataDefinitionRegistry registry = DataDefinitionRegistry.getInstance();
    
    final FieldReference fieldRef1 = new FieldReference();
    fieldRef1.setField(registry.getDefinition(4));
    
    final StringLiteral literalRef = new StringLiteral();
    literalRef.setLiteralValue(new StringValue(filterValue));
    
    final FieldCondition expression1 = new FieldCondition();
    expression1.add(fieldRef1);
    expression1.add(literalRef);

    FieldCondition expression2 = null, expression3 = null;
    
    // A nonzero recordId is matched on definition 1030. With 0, creationTime is matched on
    // definition 2 instead. These are the definitions LogBean reads as its node and entry ids.
    if (recordId != 0) {
      final FieldReference fieldRef2 = new FieldReference();
      fieldRef2.setField(registry.getDefinition(1030));
      
      final LongLiteral literalRef2 = new LongLiteral();
      literalRef2.setLiteralValue(new Long(recordId));

      expression2 = new FieldCondition();
      expression2.add(fieldRef2);
      expression2.add(literalRef2);
    }
    else {
      final FieldReference fieldRef2 = new FieldReference();
      fieldRef2.setField(registry.getDefinition(2));
      
      final LongLiteral literalRef2 = new LongLiteral();
      literalRef2.setLiteralValue(new Long(creationTime));
      
      expression3 = new FieldCondition();
      expression3.add(fieldRef2);
      expression3.add(literalRef2);
    }
    
    // The sender condition is ANDed with exactly one of the id conditions.
    final FilterExpression baseInfo = new AndExpression();
    
    baseInfo.add(expression1);
    if (expression2 != null)
      baseInfo.add(expression2);
    else
      baseInfo.add(expression3);
    
    final LogFilterOption filterOption = new LogFilterOption();
    filterOption.setRootExpression(baseInfo);
    // The filter is marked temporary and returned translated to a String.
    filterOption.setTemporary(true);
    
    return QueryConverter.getInstance().toQuery(filterOption.getRootExpression(), filterOption.getUndefPolicy());
  }

  /**
   * One ordering instance is shared by every query.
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
