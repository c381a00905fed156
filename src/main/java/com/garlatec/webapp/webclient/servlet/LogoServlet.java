/*
 * Serves the stored logo image of a domain, where the request path is the domain's numeric id.
 * loadResource turns that id into a Domain, checks that the current task user may access it, and
 * loads the Logo the domain points to. The other overrides read metadata and bytes from that Logo.
 * A bad id or a missing domain ends as FileNotFoundException, a lookup or access-check failure as
 * UnavailableException, and a denied domain as AccessException.
 */
package com.garlatec.webapp.webclient.servlet;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.h2a.mgtserver.elements.Logo;
import com.garlatec.h2a.mgtserver.services.AccessControl;
import com.garlatec.h2a.mgtserver.store.ObjectStore;
import com.garlatec.h2a.mgtserver.store.VersionedObject;
import com.garlatec.h2a.errors.AccessException;
import com.garlatec.model.StoredObject;
import com.garlatec.util.Integers;
import com.garlatec.util.mime.ContentTypes;
import com.garlatec.util.service.ServiceException;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.webapp.webclient.faces.FacesMessages;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet serves domain logos and sends them back to the JSF client.
 *
 */
@SuppressWarnings("serial")
public final class LogoServlet extends ReportResourceServlet<Logo, Logo>
{
    @Override
    protected Logo selectResource(final HttpServletRequest aHttpServletRequest,
                                  final Logo aLogo)
    {
        return aLogo;
    }


    @Override
    protected String getFileName(final Logo aLogo)
    {
        return aLogo.getName();
    }


    @Override
    protected Long getContentLength(final Logo aLogo)
    {
        // The length is that of the whole byte array, which is exactly what writeResource sends.
        return new Long(aLogo.getBinary().length);
    }


    @Override
    protected long getLastModified(final Logo aLogo) throws ServletException
    {
        try
        {
            // The result is -1 when the store returns anything that is not a VersionedObject,
            // including null, so no modification time is known.
            final StoredObject storedLogo = ObjectStore.getInstance().lookup(aLogo);
            long timestamp = -1;
            if (storedLogo instanceof VersionedObject)
            {
                timestamp = ((VersionedObject) storedLogo).getLastModified();
            }
            return timestamp;
        }
        catch (final ServiceException aneServiceException)
        {
            // Store failures surface as a ServletException rather than as a default timestamp.
            throw new ServletException("Failed to retrieve the time the logo was last modified.",
                    aneServiceException);
        }
    }


    @Override
    protected String getContentType(final Logo aLogo)
    {
        // The type is detected from the logo's bytes, not from its name.
        return ContentTypes.detect(aLogo.getBinary());
    }


    @Override
    protected Logo loadResource(final HttpServletRequest aHttpRequest) throws FileNotFoundException,
                                                                          AccessException,
                                                                          UnavailableException
    {
        final String path = getRequestPath(aHttpRequest);
        final int id;
        try
        {
            // The whole path must be a decimal int: "42" parses, while "42/x", "abc" or a value
            // beyond the int range throw NumberFormatException and are answered as a missing file.
            id = Integer.parseInt(path);
        }
        catch (final NumberFormatException nfe)
        {
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
        Domain domain;
        try
        {
            // Any exception while loading is logged and reported as UnavailableException; only a
            // null result means the domain does not exist.
            domain = (Domain) FacesMessages.load(
                    new StorableId(id, 9155));
        }
        catch (final Exception e)
        {
            final String errorMessage = "Failed to retrieve the domain " + path + ".";
            LOGGER.error(errorMessage, e);
            throw new UnavailableException(errorMessage);
        }
        if (domain == null)
        {
            throw new FileNotFoundException(path);
        }
        // Access is checked only after the domain is found. An unknown id is therefore a missing
        // file, and a known but inaccessible one is AccessException.
        boolean objectAccessGranted;
        try
        {
            final TaskContext context = TaskContextHolder.current();
            // Access is granted only if the id is among the domains accessible to the task's user;
            // Integers.valueOf boxes the id so contains can compare it with the set's elements.
            objectAccessGranted = AccessControl.getInstance().getAccessibleDomains(context.getUser(),
                    true).contains(Integers.valueOf(id));
        }
        catch (final Exception e)
        {
            final String errorMessage =
                    "Failed to check whether access to the domain " + id + " is granted.";
            LOGGER.error(errorMessage, e);
            throw new UnavailableException(errorMessage);
        }
        if (!objectAccessGranted)
        {
            throw new AccessException("Access to domain " + id + " denied.");
        }
        try
        {
            // The logo is loaded by the domain's logo id; any failure here, including a domain
            // whose logo id is null, becomes UnavailableException.
            return (Logo) FacesMessages.load(
                    new StorableId(domain.getLogoFid().intValue(),
                            3012));
        }
        catch (final Exception e)
        {
            final String errorMessage = "Failed to retrieve the logo for the domain " + path + ".";
            LOGGER.error(errorMessage, e);
            throw new UnavailableException(errorMessage);
        }
    }


    /**
     * Sends a logo back to the client by writing it in the {@link HttpServletResponse}.
     *
     * @param aHttpServletResponse the HTTP response on which to write the logo.
     * @param aLogo                the {@link Logo} to write.
     * @throws IOException if the logo could not be written to the response.
     */
    @Override
    protected void writeResource(final HttpServletResponse aHttpServletResponse,
                                 final Logo aLogo) throws IOException
    {
        final ServletOutputStream out = aHttpServletResponse.getOutputStream();
        // The whole binary is written in one call and then flushed, so the bytes are pushed to the
        // client at once.
        out.write(aLogo.getBinary());
        out.flush();
    }
}
