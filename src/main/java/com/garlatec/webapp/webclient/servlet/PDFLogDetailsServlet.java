package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportSession;
import com.garlatec.webapp.webclient.DataDirectories;
import com.garlatec.webserver.ServerLogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * This servlet generates PDF log details and sends them to the JSF client.
 *
 */
public final class PDFLogDetailsServlet extends LogDetailsServlet<PdfLogDefinition, PdfLogDetailsExport>
{
    /**
     * The file name of the log details PDF.
     */
    public static final String DEFAULT_FILE_NAME = "log_details.pdf";


    /**
     * The path of the request only contains the key of the log details.
     */
    private static final Pattern namePattern = Pattern.compile("[A-Za-z0-9_\\-]+=*");

    /**
     * Root of the stored PDF log details, a folder named pdf under the log details data directory.
     */
    private static final String pdfDirectory =
            DataDirectories.logDetailsDir + File.separator + "pdf";


    /**
     * Constructs a new empty {@link PDFLogDetailsServlet}.
     */
    public PDFLogDetailsServlet()
    {
        super("PDF_LOG_DETAILS_EXPIRATION", "PdfLogDetailsCleaner",
                ServerLogs.pdfLogDetails);
    }


    /**
     * Creates the {@link ExportSession} generating the PDF log details of the specified export.
     *
     * @param anExport the export defining the log details to generate.
     * @return an {@link ExportSession} implementation that generates the PDF log details.
     */
    @Override
    protected ExportSession createSession(final PdfLogDetailsExport anExport)
    {
        return new PdfLogDetailsTask(this, anExport);
    }


    @Override
    protected String getFileName(final File file)
    {
        // Every download is named log_details.pdf, whatever the stored file is called.
        return DEFAULT_FILE_NAME;
    }


    @Override
    protected String getContentType(final File file)
    {
        return "application/pdf";
    }


    @Override
    protected String getStorageRoot()
    {
        return pdfDirectory;
    }


    /**
     * Parses the key of the log details to display from the specified HTTP request.
     *
     * @throws FileNotFoundException if the path doesn't match the expected pattern or cannot be decoded.
     */
    @Override
    protected PdfLogDetailsExport parseRequest(final HttpServletRequest aHttpRequest) throws FileNotFoundException
    {
        final String requestPath = getRequestPath(aHttpRequest);
        // The whole path must be the key alone, with no '/' or file name. "ab-c_9=" matches and
        // "ab/x.pdf" does not.
        final Matcher pathMatcher = namePattern.matcher(requestPath);
        if (!pathMatcher.matches())
        {
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
        try
        {
            // The raw path is the key. Failing to decode it is treated as a missing file.
            return new PdfLogDetailsExport(requestPath);
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
    }
}
