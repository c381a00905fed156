/*
 * Builds the content of one HTML report page from the request's "id" parameter. Construction does
 * all the work: it opens the report file through the HTML report servlet, reads it as UTF-8 text,
 * takes the title from the file name, and encodes a PDF descriptor into a link. The getters only
 * return those results. Any failure logs a localized generic error and posts it as a faces
 * message, and the page then gets empty or partial values.
 */
package com.garlatec.webapp.webclient.report;

import com.garlatec.util.io.FileUtil;
import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;
import com.garlatec.webapp.webclient.login.LoginSession;
import com.garlatec.webapp.webclient.servlet.HTMLReportServlet;
import com.garlatec.webapp.webclient.servlet.IntRange;
import com.garlatec.webapp.webclient.servlet.NamedFile;
import com.garlatec.webapp.webclient.servlet.PdfReport;
import com.garlatec.webapp.webclient.servlet.ReportDescriptor;
import com.garlatec.webapp.webclient.servlet.StandardReport;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

@ManagedBean
public final class ReportBean
{

    /**
     * Report body as UTF-8 text. It is empty if opening or reading the file failed.
     */
    private final String innerHtml;
    /**
     * Relative PDF link. It is "#" when the descriptor could not be encoded, and empty when an
     * earlier step failed.
     */
    private final String pdfUrl;
    private final String title;


    /**
     * This is the default constructor
     */
    public ReportBean()
    {
        // The fields are final and can be assigned only once, so results are built in these
        // temporaries and copied after the try. If a later step throws, earlier results still
        // survive: for example, a read body is kept while the PDF link stays empty.
        String tmpInnerHtml = "";
        String tmpTitle = "";
        String tmpPdfUrl = "";
        try
        {
            Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
            String id = params.get("id");
            // The "id" value is the encoded descriptor from the report list's HTML link, paired
            // with the "inner_html" variant.
            StandardReport sr = new StandardReport(id, "inner_html");
            HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            NamedFile nf = HTMLReportServlet.getInstance().openFile(request, sr);
            // The whole file is read into memory before decoding, so the body is complete or the
            // constructor falls into the catch.
            tmpInnerHtml = new String(FileUtil.readBytes(nf.getFile()), "UTF-8");
            tmpTitle = nf.getName();
            String uuid = null;
            // The report's definition range supplies the start and end values for the PDF
            // descriptor.
            IntRange iRange = sr.getDefinition();
            Integer userId = LoginSession.getUserId();
            // Page orientation and settings come from the logged-in user, so two users viewing the
            // same report can get different PDF links.
            ReportDescriptor rd = new ReportDescriptor(iRange.getStart(), iRange.getEnd(), PdfPageSettings.isLandscape(userId), PdfPageSettings.get(userId));
            try
            {
                // An encoding failure is caught here on its own, so the HTML body and title are
                // still shown, with a "#" link in place of the PDF link.
                uuid = PdfReport.FACTORY.encode(rd);
            }
            catch (UnsupportedEncodingException e)
            {
                logger.error("Failed to encode the PDF Report Descriptor.", e);
            }
            tmpPdfUrl = uuid != null ? "/reports/pdf/" + uuid : "#";
        }
        catch (Exception e)
        {
            // The user sees only the localized generic message, while the log records it together
            // with the exception.
            String errorMessage = LocalizationLookup.getInstance().getString("error_generic_message");
            logger.error(errorMessage, e);
            FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, errorMessage);
        }
        this.innerHtml = tmpInnerHtml;
        this.title = tmpTitle;
        this.pdfUrl = tmpPdfUrl;

    }


    /**
     * @return the innerHtml
     */
    public final String getInnerHtml()
    {
        return innerHtml;
    }

    /**
     * @return the pdfUrl
     */
    public final String getPdfUrl()
    {
        return pdfUrl;
    }

    /**
     * @return the title
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * The logger of this class.
     */
    private static final Logger logger = ServerLogs.REPORT;

}
