/*
 * Serves stored reports as PDF files out of the report cache kept under the reports data
 * directory. parseRequest turns the request path into a PdfReport and answers 404 for a malformed
 * or damaged key. ReportServlet.initDomain then calls createReport, whose target flattens the
 * report's texts and tables into lines with toLines and writes the PDF into the key's folder,
 * using the descriptor's paper size and orientation. The download is named after the file itself
 * and is always sent as application/pdf.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.h2a.statistics.session.StatisticsSession;
import com.garlatec.reporting.export.ExportSession;
import com.garlatec.util.export.ExportDefinition;
import com.garlatec.util.export.api.ExportTarget;
import com.garlatec.webapp.webclient.DataDirectories;
import com.garlatec.webserver.ServerLogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * This servlet serves /reports/pdf/&lt;key&gt;: the PDF of a stored report on the paper size and
 * orientation that the key carries.
 */
@SuppressWarnings("serial")
public final class PDFReportServlet extends ReportServlet<ReportDescriptor, PdfReport>
{
    /** The path of the request: the key of the report. */
    private static final Pattern keyPattern = Pattern.compile("[A-Za-z0-9_\\-]+=*");

    /** Root of the stored PDF reports, a folder named pdf under the reports data directory. */
    private static final String pdfDirectory = DataDirectories.reportsDir + File.separator + "pdf";

    public PDFReportServlet()
    {
        // The arguments are the expiration property, the cleaner thread's name and the logger.
        // ReportServlet adds 24 as a further setting.
        super("PDF_REPORT_EXPIRATION", "PdfReportsCleaner", ServerLogs.REPORT);
    }

    @Override
    protected ExportTarget createReport(final PdfReport report, final StatisticsSession session, final ExportDefinition definition)
            throws FileNotFoundException
    {
        final ReportDescriptor descriptor = report.getDefinition();
        // This is the descriptor's cache folder plus the file name "report.pdf" that PdfReport
        // gives as its description.
        final File file = new File(getReportKey(descriptor), report.getDescription());
        return new ExportTarget()
        {
            @Override
            public void write() throws IOException
            {
                // The PDF is buffered first, so the file is created only if writePdf succeeds. An
                // empty folder is then refilled by a later request.
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                ExportSession.writePdf(definition.getTitle(), toLines(definition), descriptor.getPageSettings(), descriptor.isCompressBody(), out);
                Files.write(file.toPath(), out.toByteArray());
            }
        };
    }

    /** The texts, then each table as its heading and one "name: count" line per row. */
    static List<String> toLines(final ExportDefinition definition)
    {
        // The texts are copied into a new list, so adding table lines leaves the definition's own
        // list untouched.
        final List<String> lines = new ArrayList<String>(definition.getTexts());
        for (final Map.Entry<String, Map<String, Integer>> table : definition.getTables().entrySet())
        {
            // A blank line goes before each table's heading.
            lines.add("");
            lines.add(table.getKey());
            for (final Map.Entry<String, Integer> row : table.getValue().entrySet())
            {
                // A row "login" with count 5 becomes "    login: 5".
                lines.add("    " + row.getKey() + ": " + row.getValue());
            }
        }
        return lines;
    }

    @Override
    protected String getFileName(final File file)
    {
        return file.getName();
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

    @Override
    protected PdfReport parseRequest(final HttpServletRequest request) throws FileNotFoundException
    {
        final String key = getRequestPath(request);
        // A key outside the URL-safe Base64 alphabet is answered as not found without trying to
        // decode it.
        if (key == null || !keyPattern.matcher(key).matches())
        {
            throw new FileNotFoundException(request.getRequestURI());
        }
        try
        {
            return new PdfReport(key);
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new FileNotFoundException(request.getRequestURI());
        }
    }
}
