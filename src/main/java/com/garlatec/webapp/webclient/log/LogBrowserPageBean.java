package com.garlatec.webapp.webclient.log;

import com.garlatec.reports.layout.PdfLayoutOptions;
import com.garlatec.dataserver.query.LogFetchOptions;
import com.garlatec.dataserver.query.LogRecordFields;
import com.garlatec.dataserver.records.RecordResolver;
import com.garlatec.dataserver.records.RecordSource;
import com.garlatec.dataserver.records.ResolvedRecord;
import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.dataserver.datadefinitions.FieldCategory;
import com.garlatec.dataserver.datadefinitions.ServerDataDefinitions;
import com.garlatec.dataserver.datadefinitions.DataDefinitionView;
import com.garlatec.h2a.audit.AuditEvent;
import com.garlatec.h2a.audit.AuditMessages;
import com.garlatec.h2a.gui.filter.types.DataTypeOption;
import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.mgtserver.filter.LogFilterOption;
import com.garlatec.h2a.util.logging.AuditLogger;
import com.garlatec.smcgw.server.DataDefinitionsProvider;
import com.garlatec.logs.query.LogQuery;
import com.garlatec.storage.query.records.RawRecord;
import com.garlatec.storage.query.service.LogQueryService;
import com.garlatec.util.Integers;
import com.garlatec.util.net.IpAddress;
import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;
import com.garlatec.webapp.webclient.login.LoginSession;
import com.garlatec.webapp.webclient.servlet.PDFLogExportServlet;
import static com.garlatec.webserver.ServerLogs.ServerLog;
import com.garlatec.webserver.server.beans.PageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.LifecycleException;

/**
 * The bean responsible for the Log Browser page.
 */
@PageBean
public final class LogBrowserPageBean
{
	private static final int TABLE_ONE_ROW_LAYOUT = 0;
	private static final int RECORD_LAYOUT = 1;
	private static final int DETAILS_LAYOUT = 2;

	/**
	 * Records are read in batches of up to 100, while a page needs at most one more record than
	 * the entries count.
	 */
	private static final int FETCH_BATCH_SIZE = 100;

	private static final SelectItem[] logEntriesCountOptions = new SelectItem[] {
		new SelectItem(Integers.valueOf(25)),
		new SelectItem(Integers.valueOf(50)),
		new SelectItem(Integers.valueOf(100))
	};

	/**
	 * Built once and shared by all beans; synchronized so concurrent first calls build a single
	 * map.
	 */
	private static synchronized LinkedHashMap<String, Integer> ipFieldOptions()
	{
		if (ipFieldOptions == null) {
			ipFieldOptions = new LinkedHashMap<String, Integer>();
			final DataDefinitionRegistry registry = DataDefinitionRegistry.getInstance();
			final LogDataTypeDefinition sourceIpField = registry.getDefinition(7);
			final LogDataTypeDefinition destIpField = registry.getDefinition(8);
			ipFieldOptions.put(sourceIpField.getDisplayName(), Integers.valueOf(7));
			ipFieldOptions.put(destIpField.getDisplayName(), Integers.valueOf(8));
			// The negative value keys a FieldCategory entry rather than a single field, and cannot
			// clash with the field ids used here.
			ipFieldOptions.put(FieldCategory.get(3).getName(), Integers.valueOf(LogFilterBuilder.ANY_ADDRESS_FIELD));
		}
		return ipFieldOptions;
	}

	private static LinkedHashMap<String, Integer> ipFieldOptions;

	private static synchronized LinkedHashMap<String, Integer> portFieldOptions()
	{
		if (portFieldOptions == null) {
			portFieldOptions = new LinkedHashMap<String, Integer>();
			final DataDefinitionRegistry registry = DataDefinitionRegistry.getInstance();
			final LogDataTypeDefinition sourcePortField = registry.getDefinition(9);
			final LogDataTypeDefinition destPortField = registry.getDefinition(10);
			portFieldOptions.put(sourcePortField.getDisplayName(), Integers.valueOf(9));
			portFieldOptions.put(destPortField.getDisplayName(), Integers.valueOf(10));
			// The negative value keys a FieldCategory entry rather than a single field, and cannot
			// clash with the field ids used here.
			portFieldOptions.put(FieldCategory.get(2).getName(), Integers.valueOf(LogFilterBuilder.ANY_PORT_FIELD));
		}
		return portFieldOptions;
	}

	private static LinkedHashMap<String, Integer> portFieldOptions;

	private static final Integer NO_FILTER_KEY = Integers.valueOf(-1);

	private final TimeZone timeZone;
	private LinkedHashMap<String, DataTypeMask> dataTypeMasks;
	private Map<DataTypeMask, DataTypeOption> quickFilterData;
	private DataTypeMask selectedDataTypeMask;

	private DataTypeMask lastDataTypeMask;

	private boolean lastLogsRadio;
	private Date beginDate;
	private Date endDate;

	private LinkedHashMap<String, Integer> filters;
	private HashMap<Integer, LogFilterOption> filterMap;
	private boolean applyFilter;
	private Integer selectedFilter;
	private boolean negateFilter;

	private boolean applyAddressFiltering;
	private int selectedAddressField;
	private List<IpAddress> addresses;
	private boolean excludeAddresses;

	private boolean applyPortFiltering;
	private int selectedPortField;
	private List<Integer> portInput;
	private boolean excludePorts;

	private final RecordResolver logSource;
	private LogTableModel logs;
	private LogQuery currentQuery;
	private RawRecord firstRecord;
	private RawRecord lastRecord;

	private boolean canFetchBackward;
	private boolean canFetchForward;
	private int logEntriesCount;

	private int selectedLogExportStyle;
	private String paperSize;
	private boolean landscape;

	public LogBrowserPageBean()
		throws LifecycleException
	{
		this.timeZone = TimeZone.getDefault();
		this.lastLogsRadio = true;
		this.selectedFilter = NO_FILTER_KEY;
		this.selectedAddressField = 7;
		this.selectedPortField = 9;
		// The default of 25 matches the first entry of logEntriesCountOptions.
		this.logEntriesCount = 25;
		this.selectedLogExportStyle = RECORD_LAYOUT;

		try
		{
			// Any failure to create the resolver is wrapped so bean creation fails as a
			// LifecycleException.
			this.logSource = new RecordResolver(RecordSource.LOGS, null);
		}
		catch (Throwable thrown)
		{
			throw new LifecycleException(thrown);
		}

		final Date currentDate = new Date();
		this.beginDate = new Date(currentDate.getTime() - (24L * 60L * 60L * 1000L));
		this.endDate = currentDate;

		// The initial data type mask is picked here so that lastDataTypeMask is set before any
		// query or export.
		this.syncDataTypeMask();

		final Integer userID = LoginSession.getUserId();
		this.paperSize = PdfPageSettings.get(userID).toString();
		this.landscape = PdfPageSettings.isLandscape(userID);
	}

	/**
	 * Returns the list of addresses to include/exclude.
	 */
	public final List<IpAddress> getAddresses()
	{
		return this.addresses;
	}

	/**
	 * Returns whether or not to filter on IP Addresses.
	 */
	public final boolean getApplyAddressFiltering()
	{
		return this.applyAddressFiltering;
	}

	/**
	 * Returns whether or not to apply a filter.
	 */
	public final boolean getApplyFilter()
	{
		return this.applyFilter;
	}

	/**
	 * Returns whether or not to filter on Ports.
	 */
	public final boolean getApplyPortFiltering()
	{
		return this.applyPortFiltering;
	}

	/**
	 * Returns the list of available Data Type Masks matching the needed Data Types.
	 */
	public final Map<String, DataTypeMask> getAvailableDataTypeMasks()
	{
		// The masks are built once per bean; on failure every known filter type is offered instead
		// of an empty list.
		if (this.dataTypeMasks == null) {
			this.dataTypeMasks = new LinkedHashMap<String, DataTypeMask>();
			this.quickFilterData = new HashMap<DataTypeMask, DataTypeOption>();

			List<DataTypeOption> types;
			try
			{
				types = LogFilterBuilder.getAvailableFilterTypes();
			}
			catch (Throwable thrown)
			{
				ServerLog.error("Failed to fetch available Data Types for user: display all Data Types.", thrown);
				types = Arrays.asList(LogFilterBuilder.filterTypes);
			}

			for (final DataTypeOption filterType : types) {
				final DataTypeMask mask = filterType.getDataTypeMask();
				this.dataTypeMasks.put(filterType.getName(), mask);
				this.quickFilterData.put(mask, filterType);
			}
		}
		return this.dataTypeMasks;
	}

	/**
	 * Returns the list of available log entry count.
	 */

	public final SelectItem[] getAvailableLogEntriesCount() 
	{
		return logEntriesCountOptions;
	}

	/**
	 * Returns the list of available Log Export Styles.
	 */
	public final Map<String, Integer> getAvailableLogExportStyles()
	{
		// The keys are localized display strings; two equal strings would leave a single entry.
		final LinkedHashMap<String, Integer> styles = new LinkedHashMap<String, Integer>();
		final LocalizationLookup lookup = LocalizationLookup.getInstance();
		styles.put(lookup.getString("pdf_log_details_layout"), Integers.valueOf(DETAILS_LAYOUT));
		styles.put(lookup.getString("pdf_log_record_layout"), Integers.valueOf(RECORD_LAYOUT));
		styles.put(lookup.getString("pdf_log_table_one_row_layout"), Integers.valueOf(TABLE_ONE_ROW_LAYOUT));
		return styles;
	}

	/**
	 * Returns the list of available filters for the current user.
	 */
	public final Map<String, Integer> getAvailableFilters()
	{
		// The filters are loaded once per bean; after a load error only the empty entry remains
		// and no retry is made.
		if (this.filters == null) {
			List<LogFilterOption> filterList;
			try
			{
				filterList = LogFilterBuilder.loadSortedFilters();
			}
			catch (Throwable thrown)
			{
				ServerLog.error("Error while fetching filters.", thrown);
				filterList = Collections.emptyList();

				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, thrown);
			}

			this.filters = new LinkedHashMap<String, Integer>();
			this.filterMap = new HashMap<Integer, LogFilterOption>();
			// The empty name maps to NO_FILTER_KEY and comes first, giving a no-filter choice
			// ahead of the stored filters.
			this.filters.put("", NO_FILTER_KEY);
			for (final LogFilterOption filter : filterList) {
				final Integer key = Integers.valueOf(filter.getKey());
				// Two filters with the same name keep only the later one in this map, while
				// filterMap still holds both keys.
				this.filters.put(filter.getName(), key);
				this.filterMap.put(key, filter);
			}
		}
		return this.filters;
	}

	/**
	 * Returns the list of available fields for filtering on IP Addresses.
	 */
	public final Map<String, Integer> getAvailableIPFields()
	{
		return ipFieldOptions();
	}

	/**
	 * Returns the list of available Orientation options for the PDF document.
	 */
	public final Map<String, Boolean> getAvailableOrientations()
	{
		final LinkedHashMap<String, Boolean> orientations = new LinkedHashMap<String, Boolean>();
		final LocalizationLookup lookup = LocalizationLookup.getInstance();
		orientations.put(lookup.getString("pdf_orientation_portrait"), Boolean.FALSE);
		orientations.put(lookup.getString("pdf_orientation_landscape"), Boolean.TRUE);
		return orientations;
	}

	/**
	 * Returns the list of available fields for filtering on ports.
	 */
	public final Map<String, Integer> getAvailablePortFields()
	{
		return portFieldOptions();
	}

	/**
	 * Returns the begin date.
	 */
	public final Date getBeginDate()
	{
		// With the last-24-hours option the window is computed again on each call from the current
		// time, 86,400,000 ms back, and the stored beginDate is ignored.
		if (getLastLogsRadio()) {
			final Date currentDate = new Date();
			return new Date(currentDate.getTime() - (24L * 60L * 60L * 1000L));
		}
		return this.beginDate;
	}

	/**
	 * Returns the end date.
	 */
	public final Date getEndDate()
	{
		// With the last-24-hours option the end is always now and the stored endDate is ignored.
		if (getLastLogsRadio()) {
			return new Date();
		}
		return this.endDate;
	}

	/**
	 * Returns whether or not to exclude or include addresses.
	 */
	public final boolean getExcludeAddresses()
	{
		return this.excludeAddresses;
	}

	/**
	 * Returns whether or not to exclude or include ports.
	 */
	public final boolean getExcludePorts()
	{
		return this.excludePorts;
	}

	/**
	 * Returns the filter map.
	 */
	public final HashMap<Integer, LogFilterOption> getFilterMap()
	{
		return this.filterMap;
	}

	public final boolean getIsDataTypeIpsFw()
	{
		return DataTypeMask.IPS_AND_FIREWALL.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeFw()
	{
		return DataTypeMask.FIREWALL.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeIps()
	{
		return DataTypeMask.IPS.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeAlert()
	{
		return DataTypeMask.ALERT.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeSslVpn()
	{
		return DataTypeMask.SSL_VPN.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeAudit()
	{
		return DataTypeMask.AUDIT.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeThirdParty()
	{
		return DataTypeMask.THIRD_PARTY.equals(this.selectedDataTypeMask);
	}

	public final boolean getIsDataTypeMaskEmpty()
	{
		return getAvailableDataTypeMasks().isEmpty();
	}

	/**
	 * Returns whether or not the list of logs is empty.
	 */
	public final boolean getIsLogsListEmpty()
	{
		return this.logs.getRowCount() == 0;
	}

	/**
	 * Returns whether or not to use a landscape orientation to export the logs.
	 */
	public final boolean getLandscape()
	{
		return this.landscape;
	}

	/**
	 * Returns whether or not to search in the latest 24 hours.
	 */
	public final boolean getLastLogsRadio()
	{
		return this.lastLogsRadio;
	}

	/**
	 * Returns the log list displayed in the Log Browser page.
	 */
	public final LogTableModel getLogs()
	{
		return this.logs;
	}

	/**
	 * Returns whether or not to negate the current filter's result.
	 */
	public final boolean getNegateFilter()
	{
		return this.negateFilter;
	}

	public final List<Integer> getPortInput()
	{
		return this.portInput;
	}

	/**
	 * Returns the field to filter on with the addresses.
	 */
	public final int getSelectedAddressField()
	{
		return this.selectedAddressField;
	}

	/**
	 * Returns the selected Data Type Mask.
	 */
	public final DataTypeMask getSelectedDataTypeMask()
	{
		// With no mask selected yet, the first available mask in insertion order is chosen.
		if (this.selectedDataTypeMask == null) {
			if ((getAvailableDataTypeMasks() != null) && !this.dataTypeMasks.isEmpty()) {
				this.selectedDataTypeMask = this.dataTypeMasks.entrySet().iterator().next().getValue();
			}
		}
		return this.selectedDataTypeMask;
	}

	/**
	 * Returns the selected Data Type(s).
	 */
	public final int[] getSelectedDataTypes()
	{
		return this.lastDataTypeMask.getTypeIds();
	}

	/**
	 * Returns the current selected filter.
	 */
	public final Integer getSelectedFilter()
	{
		return this.selectedFilter;
	}

	/**
	 * Returns the current selected number of log entries.
	 */
	public final Integer getSelectedLogEntriesCount()
	{
		return Integers.valueOf(this.logEntriesCount);
	}

	/**
	 * Returns the current selected Log Export Style.
	 */
	public final int getSelectedLogExportStyle()
	{
		return this.selectedLogExportStyle;
	}

	/**
	 * Returns the field to filter on with the ports.
	 */
	public final int getSelectedPortField()
	{
		return this.selectedPortField;
	}

	/**
	 * Returns the selected Quick Filter Data which corresponds to the selected DataType Mask.
	 */
	public final DataTypeOption getSelectedQuickFilterData()
	{
		// quickFilterData is filled by getAvailableDataTypeMasks; a mask not among those gives
		// null.
		return this.quickFilterData.get(this.selectedDataTypeMask);
	}

	/**
	 * Returns the default time zone of the server.
	 */
	public final TimeZone getTimeZone()
	{
		return this.timeZone;
	}

	public final void setAddresses(final List<IpAddress> addresses)
	{
		this.addresses = addresses;
	}

	/**
	 * Sets whether or not to filter on IP Addresses.
	 */
	public final void setApplyAddressFiltering(final boolean applyAddressFiltering)
	{
		this.applyAddressFiltering = applyAddressFiltering;
	}

	/**
	 * Sets whether or not to apply a filter.
	 */
	public final void setApplyFilter(final boolean applyFilter)
	{
		this.applyFilter = applyFilter;
	}

	/**
	 * Sets whether or not to filter on ports.
	 */
	public final void setApplyPortFiltering(final boolean applyPortFiltering)
	{
		this.applyPortFiltering = applyPortFiltering;
	}

	/**
	 * Sets the begin date.
	 */
	public final void setBeginDate(final Date beginDate)
	{
		this.beginDate = beginDate;
	}

	/**
	 * Sets the end date.
	 */
	public final void setEndDate(final Date endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * Sets whether or not to exclude the addresses in the list.
	 */
	public final void setExcludeAddresses(final boolean excludeAddresses)
	{
		this.excludeAddresses = excludeAddresses;
	}

	/**
	 * Sets whether or not to exclude the ports in the list.
	 */
	public final void setExcludePorts(final boolean excludePorts)
	{
		this.excludePorts = excludePorts;
	}

	/**
	 * Sets whether or not to use a landscape orientation to export the logs.
	 */
	public final void setLandscape(final boolean landscape)
	{
		this.landscape = landscape;
	}

	/**
	 * Sets whether or not to search in the latest 24 hours.
	 */
	public final void setLastLogsRadio(final boolean lastLogsRadio)
	{
		this.lastLogsRadio = lastLogsRadio;
	}

	/**
	 * Sets whether or not to negate the current filter result.
	 */
	public final void setNegateFilter(final boolean negateFilter)
	{
		this.negateFilter = negateFilter;
	}

	/**
	 * Sets the current selected Log Export Style.
	 */
	public final void setSelectedLogExportStyle(final int selectedLogExportStyle)
	{
		this.selectedLogExportStyle = selectedLogExportStyle;
	}

	public final void setPortInput(final List<Integer> portInput)
	{
		this.portInput = portInput;
	}

	/**
	 * Sets the field to filter on with the addresses.
	 */
	public final void setSelectedAddressField(final int selectedAddressField)
	{
		this.selectedAddressField = selectedAddressField;
	}

	/**
	 * Sets the selected Data Type Mask.
	 */
	public final void setSelectedDataTypeMask(final DataTypeMask selectedDataTypeMask)
	{
		this.selectedDataTypeMask = selectedDataTypeMask;
		this.syncDataTypeMask();
	}

	/**
	 * Sets the current selected filter.
	 */
	public final void setSelectedFilter(final Integer selectedFilter)
	{
		this.selectedFilter = selectedFilter;
	}

	/**
	 * Sets the current selected number of log entries.
	 */
	public final void setSelectedLogEntriesCount(final Integer count)
	{
		// count must not be null.
		this.logEntriesCount = count.intValue();
	}

	/**
	 * Sets the field to filter on with the ports.
	 */
	public final void setSelectedPortField(final int selectedPortField)
	{
		this.selectedPortField = selectedPortField;
	}

	/**
	 * While a page is shown, it is fetched again from its first record, keeping its place at the
	 * new size; with no page shown, a full load is done instead.
	 */
	public final void onLogEntriesCountChange(final ValueChangeEvent event)
	{
		final Integer count = (Integer) event.getNewValue();
		this.setSelectedLogEntriesCount(count);
		if (this.firstRecord != null) {
			this.fetchLogs(this.currentQuery, QueryNavigation.RECORD_NUMBER_CHANGE);
		} else {
			this.performLoadLogs();
		}
	}

	/**
	 * Exports all the Logs into a PDF file.
	 */
	public final String performExport()
	{
		try
		{
			final Date begin = this.getBeginDate();
			final Date end = this.getEndDate();
			final long beginDate = begin.getTime();
			final long endDate = end.getTime();
			if (LogFilterBuilder.isValidTimeRange(beginDate, endDate)) {
				final String filterQuery = LogFilterBuilder.buildLogFilterQuery(this);
				final int[] dataTypeIds = this.lastDataTypeMask.getTypeIds();

				PdfLayoutOptions layoutOptions;
				switch (this.selectedLogExportStyle)
				{
					case TABLE_ONE_ROW_LAYOUT: // Table one-row layout
						layoutOptions = PdfLayoutOptions.forTableLayout(0);
						break;
					case RECORD_LAYOUT: // Record layout
						layoutOptions = PdfLayoutOptions.forRecordLayout(true, 0);
						break;
					case DETAILS_LAYOUT: // Details layout
					// Any unknown style value falls back to the details layout.
					default:
						layoutOptions = PdfLayoutOptions.forDetailsLayout(true, true, false);
						break;
				}

				final TimeRangeLogQuery pdfExportSettings = new TimeRangeLogQuery(
						beginDate, endDate, filterQuery, layoutOptions, this.paperSize, this.landscape, dataTypeIds);

				final ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
				final Object context = ectx.getContext();
				final Object request = ectx.getRequest();
				final Object response = ectx.getResponse();
				// Outside a servlet container there is nothing to forward to, so the export
				// silently does nothing.
				if (!(context instanceof ServletContext) || !(request instanceof HttpServletRequest)
						|| !(response instanceof ServletResponse)) {
					return null;
				}

				HttpServletRequest requestContext = HttpServletRequest.class.cast(request);
				// The attribute marks an empty export on this request; it is removed so it is
				// reported once, and nothing is forwarded.
				if (PDFLogExportServlet.EMPTY_LOG_EXPORT_ATTRIBUTE.equals(requestContext.getAttribute(PDFLogExportServlet.EMPTY_LOG_EXPORT_ATTRIBUTE))) {
					requestContext.removeAttribute(PDFLogExportServlet.EMPTY_LOG_EXPORT_ATTRIBUTE);
					FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_INFO, "no_log_found");
					return null;
				}

				// The export settings reach the servlet only through this request attribute, so it
				// must be set before the forward.
				requestContext.setAttribute(PDFLogExportServlet.LOG_EXPORT_DEF_ATTRIBUTE, pdfExportSettings);
				ServletContext servletContext = ServletContext.class.cast(context);

				// The dispatcher is looked up by the servlet's simple class name, so the servlet
				// must be registered under that name.
				RequestDispatcher rd = servletContext.getNamedDispatcher(PDFLogExportServlet.class.getSimpleName());
				rd.forward(requestContext, ServletResponse.class.cast(ectx.getResponse()));
			}
		}
		catch (Throwable thrown)
		{
			ServerLog.error("Failed to print logs to PDF.", thrown);
			FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, thrown);
		}
		// Returning null keeps the user on the same page after an export, a failure or an invalid
		// time range.
		return null;
	}

	/**
	 * Loads the logs based on the query information of this page.
	 */
	public final void performLoadLogs()
	{
		// Begin and end are read by two calls, so in the 24-hour mode each is taken from its own
		// current time.
		final Date begin = this.getBeginDate();
		final Date end = this.getEndDate();
		final long beginDate = begin.getTime();
		final long endDate = end.getTime();
		if (LogFilterBuilder.isValidTimeRange(beginDate, endDate)) {
			String filterQuery = null;
			try
			{
				filterQuery = LogFilterBuilder.buildLogFilterQuery(this);
			}
			catch (Throwable thrown)
			{
				ServerLog.error("Error while building the filter.", thrown);
				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, thrown);
			}

			// A null query means the filter could not be built; the page is cleared instead of
			// showing unfiltered logs.
			if (filterQuery == null) {
				this.resetLogs();
				// Cannot proceed because of the invalid filters.
				return;
			}

			final LogQuery query = new LogQuery(
					new DataTypeMask(this.getSelectedDataTypes()), filterQuery, null, 2, false, -1,
					beginDate, endDate, null, null, true, false);

			fetchLogs(query, QueryNavigation.LAST_QUERY);
		} else {
			this.resetLogs();
		}
	}

	/**
	 * Loads all the beginning entries of the logs based on the query information of this page.
	 *
	 * @see #performLoadLogs()
	 */
	public final void performLoadBeginLogs()
	{
		// canFetchBackward and canFetchForward are true only after a successful fetch, which also
		// sets currentQuery, so these guards keep a null query from being fetched.
		if (this.canFetchBackward) {
			this.fetchLogs(this.currentQuery, QueryNavigation.BEGIN_QUERY);
		}
	}

	/**
	 * Loads all the latest entries of the logs based on the query information of this page.
	 *
	 * @see #performLoadLogs()
	 */
	public final void performLoadLastLogs()
	{
		if (this.canFetchForward) {
			this.fetchLogs(this.currentQuery, QueryNavigation.LAST_QUERY);
		}
	}

	/**
	 * Loads all the next entries of the logs based on the query information of this page.
	 *
	 * @see #performLoadLogs()
	 */
	public final void performLoadNextLogs()
	{
		if (this.canFetchForward) {
			this.fetchLogs(this.currentQuery, QueryNavigation.NEXT_QUERY);
		}
	}

	/**
	 * Loads all the previous entries of the logs based on the query information of this page.
	 *
	 * @see #performLoadLogs()
	 */
	public final void performLoadPreviousLogs()
	{
		if (this.canFetchBackward) {
			this.fetchLogs(this.currentQuery, QueryNavigation.PREVIOUS_QUERY);
		}
	}

	public final boolean getCanFetchBackward()
	{
		return this.canFetchBackward;
	}

	public final boolean getCanFetchForward()
	{
		return this.canFetchForward;
	}

	/**
	 * Loads the logs of the given query and audits the access.
	 */
	private void fetchLogs(final LogQuery query, final QueryNavigation nav)
	{
		boolean success = false;
		try
		{
			queryLogs(query, nav);
			// queryLogs handles empty results and its own Exceptions, so success stays true in
			// those cases; it is false only when an Exception escapes queryLogs.
			success = true;
		}
		catch (Exception e)
		{
			ServerLog.error("Error while fetching logs.", e);
			FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
		}
		finally
		{
			try
			{
				final AuditService auditService = AuditService.getInstance();
				auditService.record(new AuditEvent(query.getQueryRange(), success));
			}
			catch (Exception e)
			{
				AuditLogger.LOGGER.error("Failed to audit : " + AuditMessages.LOG_BROWSER_QUERY, e);
			}
		}
	}

	/**
	 * Fetches the log entries of the given query into this bean.
	 */
	private void queryLogs(final LogQuery query, final QueryNavigation nav)
	{
		boolean failed = false;
		boolean moreFollowing = false;
		final ArrayList<RawRecord> records = new ArrayList<RawRecord>(this.logEntriesCount);
		try
		{
			final LogQueryService service = LogQueryService.getInstance();

			RawRecord fromKey;
			// Previous and record-count changes start from the first shown record, next starts
			// from the last shown one, and begin or last start with no key.
			if (QueryNavigation.PREVIOUS_QUERY.equals(nav) || QueryNavigation.RECORD_NUMBER_CHANGE.equals(nav)) {
				fromKey = this.firstRecord;
			} else if (QueryNavigation.NEXT_QUERY.equals(nav)) {
				fromKey = this.lastRecord;
			} else {
				fromKey = null;
			}

			boolean moveLast = false;
			// Previous and last pages are fetched with moveLast, and only those pages are reversed
			// once fetched.
			if (QueryNavigation.PREVIOUS_QUERY.equals(nav) || QueryNavigation.LAST_QUERY.equals(nav)) {
				moveLast = true;
			}

			// One record more than the page size is requested so that a further record can be
			// detected; with 25 entries per page the query asks for 26.
			Integer querySignature = service.startQuery(query, -1L, this.logEntriesCount + 1,
					fromKey, QueryNavigation.RECORD_NUMBER_CHANGE.equals(nav), -1,
					moveLast, 0L, this.logEntriesCount + 1, null, 0, false, false, null, null);

			while (querySignature != null) {
				final List<? extends RawRecord> fetchedRecords = service.fetchRecords(querySignature, FETCH_BATCH_SIZE);
				if (fetchedRecords != null) {
					final Iterator<? extends RawRecord> iterator = fetchedRecords.iterator();
					while (iterator.hasNext()) {
						if (records.size() < this.logEntriesCount) {
							records.add(iterator.next());
						} else {
							break;
						}
					}

					// The page is full and the current batch still holds a record beyond it, so
					// more records follow the page; only this extra record is used to decide that,
					// and it is never shown.
					moreFollowing = (records.size() == this.logEntriesCount) && iterator.hasNext();

					if (!service.hasMore(querySignature)) {
						service.release(querySignature);
						querySignature = null;
					}
				} else {
					// Stop the fetching
					service.release(querySignature);
					querySignature = null;
				}
			}

			if (this.logEntriesCount < records.size()) {
				moreFollowing = true;
				records.remove(records.size() - 1);
			}

			if (records.isEmpty()) {
				FacesMessages.addLocalizedMessage(FacesMessage.SEVERITY_INFO, "no_log_found");
				failed = true;
			}
			else
			{
				// The reversal happens before firstRecord and lastRecord are taken, so both keys
				// follow the displayed order and the next navigation starts from the right end.
				if (moveLast) {
					Collections.reverse(records);
				}
			}
		}
		catch (Exception e)
		{
			failed = true;
			ServerLog.error("Error while fetching logs.", e);
			FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
		}

		if (!failed) {
			try
			{
				final LogFetchOptions fetchOptions = new LogFetchOptions(false,
						new LogRecordFields(true, false, false, true, true));

				final ServerDataDefinitions definitions = DataDefinitionsProvider.getDefinitions();

				final DataTypeMask mask = new DataTypeMask(new DataTypeMask[] {this.lastDataTypeMask});
				DataDefinitionView recordDefinition = definitions.getCustomViews().get(mask);
				// The definition is looked up in the custom definitions first, then in the
				// defaults for this mask, and last the default definition for
				// DataTypeMask.DEFAULT.
				if (recordDefinition == null) {
					final Map<DataTypeMask, DataDefinitionView> map = definitions.getDefaultViews();
					if ((recordDefinition = map.get(mask)) == null) {
						recordDefinition = map.get(DataTypeMask.DEFAULT);
					}
				}

				final ArrayList<ResolvedRecord> realRecords = new ArrayList<ResolvedRecord>(records.size());
				for (final RawRecord record : records) {
					realRecords.add(new ResolvedRecord(record));
				}

				this.logSource.resolve(realRecords, LogFetchOptions.DEFAULT.getResolveFlags(), query.getQueryRange());

				final List<LogDataTypeDefinition> schema = recordDefinition.getFields();
				final ArrayList<LogBean> beans = new ArrayList<LogBean>(records.size());
				for (final ResolvedRecord r : realRecords) {
					beans.add(new LogBean(r, schema, fetchOptions));
				}

				this.logs = new LogTableModel(beans.toArray(new LogBean[beans.size()]));
				// currentQuery, firstRecord and lastRecord are set together here and cleared
				// together in resetLogs, so a non-null firstRecord means currentQuery is non-null
				// too.
				this.currentQuery = query;
				this.firstRecord = records.get(0);
				this.lastRecord = records.get(records.size() - 1);
				// Each direction fixes the flag on the side it came from and uses moreFollowing
				// for the side it moved towards; a record-count change keeps canFetchBackward as
				// it was, because the page still starts at the same first record.
				switch (nav)
				{
					case BEGIN_QUERY: this.canFetchBackward = false; this.canFetchForward = moreFollowing; break;
					case PREVIOUS_QUERY: this.canFetchBackward = moreFollowing; this.canFetchForward = true; break;
					case NEXT_QUERY: this.canFetchBackward = true; this.canFetchForward = moreFollowing; break;
					case LAST_QUERY: this.canFetchBackward = moreFollowing; this.canFetchForward = false; break;
					case RECORD_NUMBER_CHANGE: this.canFetchForward = moreFollowing; break;
					default: break;
				}
			}
			catch (Exception e)
			{
				failed = true;
				ServerLog.error("Error while resolving logs.", e);
				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
			}
		}

		// Any failure, including an empty result, clears the page and the navigation flags rather
		// than leaving the previous page on show.
		if (failed) {
			this.resetLogs();
		}
	}

	/**
	 * Resets the list of entries.
	 */
	public final void resetLogs()
	{
		this.logs = null;
		this.currentQuery = null;
		this.firstRecord = null;
		this.lastRecord = null;
		this.canFetchBackward = false;
		this.canFetchForward = false;
	}

	/**
	 * Updates the internal reference of the Data Type Mask.
	 */
	private void syncDataTypeMask()
	{
		// lastDataTypeMask keeps the last non-null mask, so a null selection never clears the
		// types used for queries and exports.
		final DataTypeMask mask = this.getSelectedDataTypeMask();
		if (mask != null) {
			this.lastDataTypeMask = mask;
		}
	}
}
