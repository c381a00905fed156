/*
 * Builds the content of the log details page from the request's "id" parameter. The id is decoded
 * into an HtmlLogExport and its inner HTML file is opened through the details servlet. The file's
 * bytes become the page body and its name becomes the title. A PDF link is then built by encoding
 * a PdfLogDefinition from the same export definition, together with the logged-in user's page
 * settings. Any exception is logged and reported as a localized error message.
 */
package com.garlatec.webapp.webclient.log;

import com.garlatec.util.io.FileUtil;
import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;
import com.garlatec.webapp.webclient.login.LoginSession;
import com.garlatec.webapp.webclient.servlet.HTMLLogDetailsServlet;
import com.garlatec.webapp.webclient.servlet.HtmlLogDefinition;
import com.garlatec.webapp.webclient.servlet.HtmlLogExport;
import com.garlatec.webapp.webclient.servlet.NamedFile;
import com.garlatec.webapp.webclient.servlet.PdfLogDefinition;
import com.garlatec.webapp.webclient.servlet.PdfLogDetailsExport;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotations.WebBean;

import java.io.UnsupportedEncodingException;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

@WebBean
public final class LogDetailsBean {

  private final String title;
  private final String innerHtml;
  private final String pdfUrl;
  
  private final static Logger LOGGER = ServerLogs.ServerLog;
  
  public LogDetailsBean() {

    // These keep any value assigned before a failure. For example, an exception while building the
    // PDF definition leaves the body and title set but the PDF URL as "".
    String pInnerHTML = "";
    String pTitle = "";
    String pPdfUrl = "";
    
    try {
      
      final ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
      // A missing "id" parameter passes null to the HtmlLogExport constructor, and any resulting
      // exception lands in the outer catch.
      final String id = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("id");
      final HtmlLogExport export = new HtmlLogExport(id, HtmlLogExport.INNER_FILE_NAME);
      final HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
      final NamedFile namedFile = HTMLLogDetailsServlet.getInstance().openFile(request, export);
      
      // Reads the whole file into memory before decoding it.
      final byte[] bytes = FileUtil.readBytes(namedFile.getFile());
      
      pInnerHTML = new String(bytes, "UTF-8");
      pTitle = namedFile.getName();
      
      String uniqueId = null;

      // The user id selects both the page orientation and the page settings used for the PDF.
      final Integer userId = LoginSession.getUserId();
      final HtmlLogDefinition export_def = export.getDefinition();
      
      // Only the first column of the HTML definition is carried into the PDF definition.
      final PdfLogDefinition pdfDefinition = new PdfLogDefinition(
              
        export.getPriority(),
        export_def.getTimestamp(),
        export_def.getRecordId(),
        export_def.getCreationTime(),
        export_def.getFilterValue(),
        export_def.getColumns()[0],
        PdfPageSettings.isLandscape(userId),
        PdfPageSettings.get(userId)
      );
      
      // An encoding failure is handled here, so the outer error message is not shown. The PDF URL
      // falls back to "#" while the body and title stay.
      try {
        uniqueId = PdfLogDetailsExport.FACTORY.encode(pdfDefinition);
      } catch (UnsupportedEncodingException e) {
        LOGGER.error("Failed to encode the PDF Single Log Export Definition.", e);
      }
      
      pPdfUrl = uniqueId != null ? ("/logs/pdf/" + uniqueId) : "#";
      
    } catch (final Exception e) {
      
      // The same localized text is written to the log and shown to the user.
      final String errorText = LocalizationLookup.getInstance().getString("error_generic_message");
      
      LOGGER.error(errorText , e);
      
      FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, errorText);
    }
    
    // The final fields are assigned once, after the try block, so they are set on every path.
    innerHtml = pInnerHTML;
    title = pTitle;
    pdfUrl = pPdfUrl;
  }

  public final String getInnerHtml() {
    return innerHtml;
  }
    
  public final String getPdfUrl() {
    return pdfUrl;
  }
  
  public final String getTitle() {
    return title;
  }
}
