package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportSession;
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
 * This servlet generates HTML pages showing the details of the selected log records and sends them to the JSF
 * client.
 *
 */
public final class HTMLLogDetailsServlet extends LogDetailsServlet<HtmlLogDefinition, HtmlLogExport>
{
    /**
     * The path of the request: the key of the log details followed by the name of the file to display.
     */
    private static final Pattern pathPattern = Pattern.compile("([A-Za-z0-9_\\-]+=*)/([^/]+)");

    /**
     * Root of the stored HTML log details, a folder named html under the log details data
     * directory. getStorageRoot returns it.
     */
    private static final String htmlDirectory =
            DataDirectories.logDetailsDir + File.separator + "html";

    /** The singleton instance of this type of servlet. */
    private static HTMLLogDetailsServlet instance;


    /**
     * Constructs a new empty {@link HTMLLogDetailsServlet}.
     */
    public HTMLLogDetailsServlet()
    {
        // Passes the expiration setting key, the cleaner thread name key and this servlet's logger
        // on to LogDetailsServlet.
        super("HTML_LOG_DETAILS_EXPIRATION", "HtmlLogDetailsCleaner",
                ServerLogs.htmlLogDetails);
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
     * Creates the HTML log details generation session.
     *
     * @param incomingExport the definitions of the log details to generate and the way they should be exported.
     * @return {@link ExportSession} implementation responsible for generating the log details.
     */
    @Override
    protected ExportSession createSession(final HtmlLogExport incomingExport)
    {
        return new HtmlLogDetailsTask(this, incomingExport);
    }


    /**
     * Gets the singleton instance of this servlet.
     *
     * @return singleton instance of this servlet.
     */
    public static HTMLLogDetailsServlet getInstance()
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
        // Published only after super.init() returns. If initialisation throws, getInstance never
        // hands out a half-initialised servlet.
        instance = this;
    }


    /**
     * Parses the key of the log details to display from the specified HTTP request.
     *
     * @throws FileNotFoundException if the path doesn't match the expected pattern, names the inner HTML file or
     *                               cannot be decoded.
     */
    @Override
    protected HtmlLogExport parseRequest(final HttpServletRequest aHttpRequest) throws FileNotFoundException
    {
        final String requestPath = getRequestPath(aHttpRequest);
        final Matcher pathMatcher = pathPattern.matcher(requestPath);
        // The key is letters, digits, '_' or '-' with optional trailing '=', then one '/' and a
        // name with no further '/'. For example "ab_1==/page.html" matches and "ab/x/y" does not.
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
            if (HtmlLogExport.INNER_FILE_NAME.equalsIgnoreCase(fileName))
            {
                throw new FileNotFoundException(aHttpRequest.getRequestURI());
            }
            return new HtmlLogExport(key, fileName);
        }
        catch (final UnsupportedEncodingException e)
        {
            // The export constructor can fail to decode the key. That is reported as a missing
            // file, like any malformed path.
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
    }
}
