/*
 * Streams a PDF export of filtered logs straight into the HTTP response. The log query arrives as
 * a request attribute; loadResource wraps it, together with the current task context, in an
 * ExportFileName. writeResource builds the export session, the log query and the column layout,
 * sets the headers, runs the export, and audits the attempt with its success flag. An empty result
 * is rethrown as EmptyResultException, which emptyResult answers by forwarding the request again
 * with a marker attribute.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportCommand;
import com.garlatec.reporting.export.ExportSession;
import com.garlatec.reporting.export.ReportKind;
import com.garlatec.dataserver.query.LogFetchOptions;
import com.garlatec.dataserver.query.LogRecordFields;
import com.garlatec.dataserver.datadefinitions.DataDefinitionView;
import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.dataserver.datadefinitions.ServerDataDefinitions;
import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.audit.AuditMessages;
import com.garlatec.h2a.events.LogExportAuditEntry;
import com.garlatec.h2a.util.logging.AuditLogger;
import com.garlatec.smcgw.server.DataDefinitionsProvider;
import com.garlatec.util.common.Pair;
import com.garlatec.util.export.EmptyResultException;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.logs.query.LogQuery;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.log.TimeRangeLogQuery;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet generates PDF Log exports and sends them to the JSF client.
 *
 */
public final class PDFLogExportServlet extends ReportResourceServlet<ExportFileName, ExportFileName>
{
    /**
     * The request attribute for specifying the log export definition.
     */
    public static final String LOG_EXPORT_DEF_ATTRIBUTE = "SMC_LOG_EXPORT_DEF";

    /**
     * The request attribute marking an empty log export.
     */
    public static final String EMPTY_LOG_EXPORT_ATTRIBUTE = "SMC_EMPTY_LOG_EXPORT";

    @Override
    protected ExportFileName selectResource(final HttpServletRequest aHttpServletRequest, final ExportFileName aExportFileName)
    {
        return aExportFileName;
    }


    @Override
    protected String getFileName(final ExportFileName aExportFileName)
    {
        return ExportFileName.getFileName(aExportFileName);
    }


    @Override
    protected Long getContentLength(final ExportFileName aExportFileName)
    {
        // Returns null because the PDF is generated directly into the response in writeResource,
        // so its size is not known here.
        return null;
    }


    @Override
    protected long getLastModified(final ExportFileName aExportFileName)
    {
        return aExportFileName.creationTime;
    }


    @Override
    protected String getContentType(final ExportFileName aExportFileName)
    {
        return "application/pdf";
    }


    @Override
    protected ExportFileName loadResource(final HttpServletRequest aHttpRequest)
    {
        // The query must already be stored under LOG_EXPORT_DEF_ATTRIBUTE by whatever sent the
        // request here; a missing attribute gives a null query, and an object of another type
        // causes a ClassCastException.
        return new ExportFileName(TaskContextHolder.current(),
                (TimeRangeLogQuery) aHttpRequest.getAttribute(LOG_EXPORT_DEF_ATTRIBUTE));
    }


    /**
     * Writes the PDF of a log export in the HTTP response.
     *
     * @param aHttpServletResponse the HTTP response.
     * @param anExportName         the log export to write.
     * @throws UnavailableException if the logs could not be exported.
     * @throws EmptyResultException if the export failed with this error.
     */
    @Override
    protected void writeResource(final HttpServletResponse aHttpServletResponse,
                                 final ExportFileName anExportName) throws UnavailableException, EmptyResultException
    {
        // success stays false unless the export completes; the finally block audits it either way.
        boolean success = false;
        // mask is declared outside the try so the audit entry can record it; it is still null if
        // the failure came before the mask was built.
        DataTypeMask mask = null;
        try
        {
            final TimeRangeLogQuery query = anExportName.log;
            final ExportSession exportSession = new PdfLogExportTask(this, query, aHttpServletResponse);
            exportSession.setCommand(ExportCommand.EXPORT_FILTERED_LOGS);
            exportSession.setOrdering(query.getOrdering());

            // LogDetailsServlet.initDomain uses the same field flags and query arguments. Keep the
            // two in step.
            final LogRecordFields fields = new LogRecordFields(true,
                    false,
                    false,
                    true,
                    true);
            final LogFetchOptions detailsFetchOptions = new LogFetchOptions(false, fields);
            mask = new DataTypeMask(query.getColumns());
            final LogQuery logQuery = new LogQuery(mask,
                    query.getFilter(),
                    null,
                    2,
                    false,
                    -1,
                    query.getStartTime(),
                    query.getEndTime(),
                    null,
                    null,
                    true,
                    false);
            exportSession.setQuery(detailsFetchOptions, logQuery);
            Pair<List<LogDataTypeDefinition>, float[]> columnLayout;
            // Table orderings always get the view's fields and widths; other kinds get an empty
            // pair unless ReportServlet.mode is nonzero.
            if (query.getOrdering().getKind() != ReportKind.TABLE)
            {
                columnLayout = new Pair<List<LogDataTypeDefinition>, float[]>(null, null);
                if (ReportServlet.mode != 0)
                {
                    columnLayout = buildColumnLayout(mask);
                }
            }
            else
            {
                columnLayout = buildColumnLayout(mask);
            }
            // The content type and disposition are set before export writes the body; "inline"
            // lets the browser show the PDF under the export's file name.
            aHttpServletResponse.setContentType("application/pdf");
            aHttpServletResponse.setHeader("Content-Disposition",
                    "inline; filename=" + getFileName(anExportName));
            // The 2 KB buffer is set before any output is written, as the servlet API requires.
            aHttpServletResponse.setBufferSize(2 * 1024);
            exportSession.export(query.joinColumnNames(false, ", "), columnLayout.getFirst(), columnLayout.getSecond());
            // Tells JSF that the response is already written, so it renders no page of its own.
            FacesContext.getCurrentInstance().responseComplete();

            success = true;
        }
        catch (final Exception e)
        {
            // Unwrapping lets an EmptyResultException nested inside another exception be
            // recognised and passed on unchanged; every other failure is logged and becomes
            // UnavailableException.
            final Exception mappedException = (Exception) FacesMessages.unwrap(e);
            if (mappedException instanceof EmptyResultException)
            {
                throw (EmptyResultException) mappedException;
            }
            final String message = "Failed to export logs.";
            LOGGER.error(message, mappedException);
            throw new UnavailableException(message);
        }
        finally
        {
            try
            {
                // Every attempt is audited, whether it succeeded or not; an audit failure is only
                // logged, so it never replaces the export's own outcome or exception.
                AuditService.getInstance().record(new LogExportAuditEntry(mask, success));
            }
            catch (final Exception e)
            {
                AuditLogger.LOGGER.error(
                    "Failed to audit : " + AuditMessages.LOG_EXPORT, e);
            }
        }
    }


    /**
     * Marks the request as an empty export and forwards it back to the page it came from, which
     * then shows that no log was found.
     */
    @Override
    protected void emptyResult(final HttpServletRequest aHttpRequest, final HttpServletResponse aHttpServletResponse)
            throws ServletException, IOException
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        // Clears any headers and buffered output written before the empty result was found, so the
        // forwarded request starts from a blank response.
        aHttpServletResponse.reset();
        // The attribute's value is its own name; only its presence marks the export as empty.
        aHttpRequest.setAttribute(EMPTY_LOG_EXPORT_ATTRIBUTE, EMPTY_LOG_EXPORT_ATTRIBUTE);
        final String pathInfo = aHttpRequest.getPathInfo();
        // Forwards to the same servlet path and path info, so the request reaches the same mapping
        // again with the marker set.
        aHttpRequest.getRequestDispatcher(aHttpRequest.getServletPath() + (pathInfo != null ? pathInfo : ""))
                .forward(aHttpRequest, aHttpServletResponse);
        // The forward has answered the page's faces request, and its own faces request has
        // cleared the current faces context.
        if (facesContext != null)
        {
            // The faces context captured before the forward is put back and marked complete, so
            // the outer JSF lifecycle writes nothing more.
            CurrentFaces.restore(facesContext);
            facesContext.responseComplete();
        }
    }


    /**
     * Gives access to the current faces context.
     */
    private abstract static class CurrentFaces extends FacesContext
    {
        /**
         * FacesContext.setCurrentInstance is protected, so this subclass is needed to call it from
         * outside a FacesContext.
         */
        static void restore(final FacesContext aFacesContext)
        {
            setCurrentInstance(aFacesContext);
        }
    }


    /**
     * Returns the fields of the view matching the mask, together with each field's width as a
     * percentage of their total.
     */
    private static final Pair<List<LogDataTypeDefinition>, float[]> buildColumnLayout(final DataTypeMask aMask) throws
                                                                                                                UnavailableException
    {
        final int mode = ReportServlet.mode;
        try
        {
            final ServerDataDefinitions dataDefinitions = DataDefinitionsProvider.getDefinitions();
            final Map<DataTypeMask, DataDefinitionView> customViews = dataDefinitions.getCustomViews();

            // The view is looked up in this order: a custom view for the mask, then the default
            // view for the mask, then the default view for DataTypeMask.DEFAULT; if even that is
            // missing, the resulting failure ends in UnavailableException.
            DataDefinitionView view = customViews.get(aMask);
            if (view == null)
            {
                final Map<DataTypeMask, DataDefinitionView> defaultViews = dataDefinitions.getDefaultViews();
                view = defaultViews.get(aMask);
                if (view == null)
                {
                    view = defaultViews.get(DataTypeMask.DEFAULT);
                }
            }
            final List<LogDataTypeDefinition> dataTypeDefinitions = view.getFields();
            final float columnWidths[] = new float[dataTypeDefinitions.size()];
            float totalWidth = 0.f;
            // With mode 0 this loop sums all widths; with any other mode both loops stop after the
            // first field, so only columnWidths[0] is set, to 100, and the rest stay 0.
            for (LogDataTypeDefinition definition : dataTypeDefinitions)
            {
                final float fieldWidth = definition.getLayout().getWidth();
                totalWidth += fieldWidth;
                if (mode != 0)
                {
                    break;
                }
            }
            int i = 0;
            for (LogDataTypeDefinition definition : dataTypeDefinitions)
            {
                final float fieldWidth = definition.getLayout().getWidth();
                // Each width becomes a share of the total: layout widths 30, 50 and 20 give 30, 50
                // and 20 percent, and widths 1 and 3 give 25 and 75 percent.
                columnWidths[i++] = fieldWidth / totalWidth * 100.f;
                if (mode != 0)
                {
                    break;
                }
            }
            return new Pair<List<LogDataTypeDefinition>, float[]>(dataTypeDefinitions, columnWidths);
        }
        catch (final Exception e)
        {
            final String message = "Failed to retrieve the fields and width.";
            LOGGER.error(message, e);
            throw new UnavailableException(message);
        }
    }
}
