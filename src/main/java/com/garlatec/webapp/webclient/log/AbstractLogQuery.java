package com.garlatec.webapp.webclient.log;

import com.garlatec.dataserver.datadefinitions.FieldNames;
import com.garlatec.h2a.errors.RequestException;
import com.garlatec.h2a.errors.SessionException;
import com.garlatec.h2a.errors.FilterException;
import com.garlatec.reports.layout.PdfLayoutOptions;
import com.garlatec.util.errors.DataException;

import java.rmi.RemoteException;

/**
 * Contains common information shared by all queries. 
 *
 */

public abstract class AbstractLogQuery {
  
  /**
   * Held as passed, not copied, and getColumns hands out this same array.
   */
  private final int[] columnIds;
  
  /**
   * Shared by all instances. When true, only the first column is joined here, and LogBean reads
   * only its first definition.
   */
  public static boolean debugMode = false;

  protected AbstractLogQuery(final int... columnIds) {
    this.columnIds = columnIds;
  }
  
  public abstract long getStartTime();
  
  public abstract long getEndTime();
  
  public abstract String getFilter() throws RequestException, FilterException, SessionException, RemoteException, DataException; 
  
  public final int[] getColumns() {
    return columnIds;
  }
  
  public abstract PdfLayoutOptions getOrdering();
  
  /**
   * Joins names in column order, with the separator only between them, so no columns gives "".
   * With stripLogSuffix, a trailing " Log" is dropped, e.g. "Sender Log" becomes
   * "Sender", but a name that is only " Log" is kept.
   */
  public final String joinColumnNames(final boolean stripLogSuffix, final String separator) {
    final StringBuilder fieldsBuilder = new StringBuilder();
    
    for (final int columnId : columnIds) {
      
      if (fieldsBuilder.length() > 0)
        fieldsBuilder.append(separator);
      
      String name = FieldNames.getName(columnId);

      if (stripLogSuffix) {
        final String logSuffix = " Log";
        
        if (logSuffix.length() < name.length() && logSuffix.equals(name.substring(name.length() - logSuffix.length())))
          name = name.substring(0, name.length() - logSuffix.length()); // Remove Log suffix
      }
      
      fieldsBuilder.append(name);
      
      if (debugMode)
        break;
    }
    
    return fieldsBuilder.toString();
  }
}
