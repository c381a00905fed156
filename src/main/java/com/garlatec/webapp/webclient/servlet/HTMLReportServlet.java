package com.garlatec.webapp.webclient.servlet;

import com.garlatec.h2a.statistics.session.StatisticsSession;
import com.garlatec.util.export.ExportDefinition;
import com.garlatec.util.export.api.ExportTarget;
import com.garlatec.util.export.html.HtmlExportSettings;
import com.garlatec.util.export.html.HtmlExportTarget;
import com.garlatec.webapp.webclient.DataDirectories;
import com.garlatec.webserver.ServerLogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This servlet generates HTML reports and sends them to the JSF client.
 *
 */
public final class HTMLReportServlet extends ReportServlet<IntRange, ReportResource<IntRange>>
{
    /**
     * The path of the request: the key of the report followed by the name of the file to display.
     */
    private static final Pattern pathPattern = Pattern.compile("([A-Za-z0-9_\\-]+=*)/([^/]+)");

    /**
     * Root of the stored HTML reports, a folder named html under the reports data directory.
     */
    private static final String htmlDirectory =
            DataDirectories.reportsDir + File.separator + "html";

    /** The singleton instance of this type of servlet. */
    private static HTMLReportServlet instance;


    /**
     * Constructs a new empty {@link HTMLReportServlet}.
     */
    public HTMLReportServlet()
    {
        // Passes the expiration setting key, the cleaner thread name key and this servlet's logger
        // on to ReportServlet.
        super("HTML_REPORT_EXPIRATION", "HtmlReportsCleaner", ServerLogs.htmlReport);
    }


    @Override
    public void destroy()
    {
        // Cleared before the superclass teardown, so getInstance stops returning this servlet
        // while it is being destroyed.
        instance = null;
        super.destroy();
    }


    /**
     * The target is keyed like the cached report and writes "inner_html", the name parseRequest
     * refuses. Its link prefix is the report's key and a '/', the path parseRequest reads.
     */
    @Override
    protected ExportTarget createReport(final ReportResource<IntRange> incomingExport,
                                            final StatisticsSession session,
                                            final ExportDefinition convertedExport) throws FileNotFoundException
    {
        /* @formatter:off */
        return new HtmlExportTarget(
                getReportKey(incomingExport.getDefinition()),
                "inner_html",
                "/reports/html/" + incomingExport.getKey().getName() + '/',
                new HtmlExportSettings(getResourcesPath(), getImagesPath(), getStylesPath()),
                convertedExport);
        /* @formatter:on */
    }


    /**
     * Gets the singleton instance of this servlet.
     *
     * @return singleton instance of this servlet.
     */
    public static HTMLReportServlet getInstance()
    {
        return instance;
    }


    @Override
    protected String getFileName(final File file)
    {
        return file.getName();
    }


    @Override
    protected String getContentType(final File file)
    {
        return guessContentType(file.getName());
    }


    @Override
    protected String getStorageRoot()
    {
        return htmlDirectory;
    }


    @Override
    public void init() throws ServletException
    {
        super.init();
        // Published only after super.init() returns, so a servlet whose initialisation threw is
        // never returned.
        instance = this;
    }


    @Override
    protected ReportResource<IntRange> parseRequest(final HttpServletRequest aHttpRequest) throws FileNotFoundException
    {
        final String requestPath = getRequestPath(aHttpRequest);
        final Matcher pathMatcher = pathPattern.matcher(requestPath);
        // The key is letters, digits, '_' or '-' with optional trailing '=', then one '/' and a
        // name with no further '/'. "k-1=/a.png" matches and "k/a/b" does not.
        if (!pathMatcher.matches())
        {
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
        try
        {
            final String key = pathMatcher.group(1);
            final String fileName = pathMatcher.group(2);
            // inner_html is refused in any letter case, so that name can never be requested
            // through this servlet.
            if ("inner_html".equalsIgnoreCase(fileName))
            {
                throw new FileNotFoundException(aHttpRequest.getRequestURI());
            }
            return new StandardReport(key, fileName);
        }
        catch (final UnsupportedEncodingException e)
        {
            // Failing to decode the key is treated as a missing file.
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
    }
}
