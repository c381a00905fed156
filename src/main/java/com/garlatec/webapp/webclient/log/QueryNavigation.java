/*
 * Five constants that name navigation steps, with no state or behavior.
 */
package com.garlatec.webapp.webclient.log;

enum QueryNavigation {
  
  BEGIN_QUERY, PREVIOUS_QUERY, NEXT_QUERY, LAST_QUERY, RECORD_NUMBER_CHANGE;
}
