/*
 * Turns one LogRecord into display strings for a web log table, along with a link to its details
 * page. The constructor reads several numeric id fields and the sender from the record. It stores
 * the display string of each LogFieldDefinition from the given list under its definition id. It
 * then encodes those ids into an HtmlLogDefinition to form the details URL. Each getter reads the
 * stored map by a fixed id. getStyleClass maps the action text to a CSS class, with a default
 * class for unknown actions.
 */
package com.garlatec.webapp.webclient.log;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.datadefinitions.LogFieldDefinition;
import com.garlatec.dataserver.query.LogFetchOptions;
import com.garlatec.dataserver.logs.LogRecord;
import com.garlatec.dataserver.values.FieldValue;
import com.garlatec.dataserver.values.NumberValue;
import com.garlatec.dataserver.values.TimeValue;
import com.garlatec.util.config.NodeConfig;
import com.garlatec.webapp.webclient.servlet.HtmlLogDefinition;
import com.garlatec.webapp.webclient.servlet.HtmlLogExport;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotations.WebBean;

import gnu.trove.TIntObjectHashMap;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@WebBean
public final class LogBean {
  
  /**
   * Keys are field definition ids. A listed definition with no value maps to "", while a
   * definition not in the list has no entry, so its getter returns null.
   */
  private final TIntObjectHashMap<String> fieldValues;
  
  /**
   * Keys must match the action's display string exactly, including case and spacing.
   */
  private static final HashMap<String, String> ACTION_STYLES = new HashMap<String, String>();
  
  static {
    ACTION_STYLES.put("Allow", "smc_logs_allow");
    ACTION_STYLES.put("Refuse", "smc_logs_refuse");
    ACTION_STYLES.put("Discard", "smc_logs_discard");
    ACTION_STYLES.put("Terminate", "smc_logs_terminate");
    ACTION_STYLES.put("Permit", "smc_logs_permit");
    ACTION_STYLES.put("Terminate (Passive)", "smc_logs_terminate_passive");
    ACTION_STYLES.put("Blacklist received", "smc_logs_blacklist_received");
  }

  /**
   * Holds either the details page path with the encoded id, or "#" when encoding fails.
   */
  private final String htmlDetailsUrl;
  
  public LogBean(final LogRecord log, final List<LogDataTypeDefinition> fieldDefinitions, final LogFetchOptions options) {

    fieldValues = new TIntObjectHashMap<String>();
    
    final DataDefinitionRegistry registry = DataDefinitionRegistry.getInstance();
    // Each present value must be a NumberValue or the cast throws. Absent values come back null
    // and are checked below.
    final NumberValue nodeIdField = (NumberValue) log.getFieldValue(registry.getDefinition(1030));
    final NumberValue entryIdField = (NumberValue) log.getFieldValue(registry.getDefinition(2));
    final NumberValue dataTypeField = (NumberValue) log.getFieldValue(registry.getDefinition(34));
    final NumberValue nodeIdNumberField = (NumberValue) log.getFieldValue(registry.getDefinition(38));
    final NumberValue volumeIdField = (NumberValue) log.getFieldValue(registry.getDefinition(414));
    final NumberValue volumeId2Field = (NumberValue) log.getFieldValue(registry.getDefinition(415));
    
    // An id field that is missing stays 0. The creation time also stays 0 if definition 1 is not
    // among the field definitions or has no value.
    String senderString = null;
    int logIndex = 0;
    long creationTime = 0L;
    long entryId = 0;
    long nodeId = 0;
    
    if (nodeIdField != null)
      nodeId = nodeIdField.getNumber().longValue();

    if (entryIdField != null)
      entryId = entryIdField.getNumber().longValue();

    // Fallback order is definition 414, then 38, then 415, then the node's default. For example,
    // if 414 is absent and 38 holds 3, logIndex becomes 3.
    if (volumeIdField != null)
      logIndex = volumeIdField.getNumber().intValue();
    else if (nodeIdNumberField != null)
      logIndex = nodeIdNumberField.getNumber().intValue();
    else if (volumeId2Field != null)
      logIndex = volumeId2Field.getNumber().intValue();
    else
      logIndex = NodeConfig.getInstance().getDefaultLogIndex();

    final FieldValue senderLog = log.getFieldValue(registry.getDefinition(4));
    
    // The sender is formatted with the default fetch options rather than the caller's options, so
    // the encoded link does not depend on display settings.
    if (senderLog != null)
      senderString = senderLog.getStringValue(LogFetchOptions.DEFAULT);

    for (LogDataTypeDefinition fieldDef : fieldDefinitions) {
      
      // Definitions of other types are skipped and get no map entry.
      if (fieldDef instanceof LogFieldDefinition) {
        
        final FieldValue fieldData = log.getFieldValue(fieldDef);

        // The creation time is taken in milliseconds, and only when definition 1 is in the list
        // and has a value.
        if (fieldDef.getId() == 1 && fieldData != null) // Creation time
          creationTime = ((TimeValue)fieldData).getTime().timeInMillisValue();
        
        // Display strings use the caller's fetch options, unlike the sender in the link.
        fieldValues.put(fieldDef.getId(), fieldData != null ? fieldData.getStringValue(options) : "");

      }
      
      if (AbstractLogQuery.debugMode)
        break;
    }    
    
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(creationTime);
    
    // The last argument falls back to 0 when definition 34 has no value.
    final HtmlLogDefinition htmlLogDef = new HtmlLogDefinition(logIndex, calendar.getTimeInMillis(), nodeId, entryId, senderString, dataTypeField != null ? dataTypeField.getNumber().intValue() : 0);

    String uniqueId = null;
    
    // If encoding fails, the error is logged and the bean is still built, with the link set to
    // "#".
    try {
      uniqueId = HtmlLogExport.FACTORY.encode(htmlLogDef);
    } catch (UnsupportedEncodingException e) {
      ServerLogs.ServerLog.error("Failed to encode the HTML Single Log Export Definition.", e);
    }
    
    htmlDetailsUrl = uniqueId != null ? ("/logs/log_details.jsf?id=" + uniqueId) : "#";
  }
  
  public final String getHtmlDetailsUrl() {
    return htmlDetailsUrl;
  }
    
  /**
   * Each field getter returns the stored string for its fixed definition id, or null if that id
   * was not among the field definitions.
   */
  public String getSrcAddr() {
    return getFieldValue(7);
  }
  
  public String getDstAddr() {
    return getFieldValue(8);
  }
  
  public String getSrcPort() {    
    return getFieldValue(9);    
  }
  
  public String getDstPort() {
    return getFieldValue(10);
  }
  
  public String getCreationTime() {
    return getFieldValue(1);
  }
  
  public String getSender() {
    return getFieldValue(4);
  }
  
  public String getAction() {
    return getFieldValue(14);
  }
  
  public String getEvent() {
    return getFieldValue(6);
  }
  
  public String getSituation() {
    return getFieldValue(1000);
  }
  
  public String getSeverity() {
    return getFieldValue(602);
  }
  
  public String getIpProtocol() {
    return getFieldValue(11);
  }
  
  public String getIcmpType() {
    return getFieldValue(100);
  }
  
  public String getIcmpCode() {
    return getFieldValue(101);
  }
  
  public String getInformationMessage() {
    return getFieldValue(19);
  }
  
  public String getLogicalInterface() {
    return getFieldValue(1477);
  }
  
  public String getNatSrc() {
    return getFieldValue(15);
  }
  
  public String getNatDst() {
    return getFieldValue(16);
  }
  
  public String getMacSrc() {
    return getFieldValue(1361);
  }
  
  public String getMacDst() {
    return getFieldValue(1349);
  }
  
  public String getApplication() {
    return getFieldValue(800);
  }
  
  public String getUsername() {
    return getFieldValue(3001);
  }
  
  public String getLogSeverity() {
    return getFieldValue(805);
  }
  
  public String getApplicationDetail() {
    return getFieldValue(801);
  }
  
  public String getAcknowledged() {
    return getFieldValue(29);
  }
  
  public String getAlertType() {
    return getFieldValue(25);
  }
  
  public String getAdministrator() {
    return getFieldValue(401);
  }
  
  public String getClientIpAddress() {
    return getFieldValue(403);
  }
  
  public String getOperationType() {
    return getFieldValue(404);
  }
  
  public String getElements() {
    return getFieldValue(407);
  }
  
  public String getResult() {
    return getFieldValue(405);
  }
  
  /**
   * A missing action gives null, and HashMap.get(null) then returns null. That case, and any
   * unmapped action text, falls back to "smc_logs_regular".
   */
  public final String getStyleClass() {
    final String style = ACTION_STYLES.get(getAction());
    return style == null ? "smc_logs_regular" : style;
  }
  
  private final String getFieldValue(final int field) {
    return fieldValues.get(field);
  }
}
