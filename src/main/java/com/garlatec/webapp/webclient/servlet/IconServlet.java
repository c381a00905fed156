package com.garlatec.webapp.webclient.servlet;

import com.garlatec.mpf.runtime.Platform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.trinidad.util.URLUtils;

/**
 * This servlet serves icons and sends them back to the JSF client.
 *
 */
@SuppressWarnings("serial")
public final class IconServlet extends ReportResourceServlet<URL, URL>
{
    /**
     * An icon has a single variant, so the loaded URL is served unchanged.
     */
    @Override
    protected URL selectResource(final HttpServletRequest aHttpServletRequest, final URL aIcon)
    {
        return aIcon;
    }


    @Override
    protected String getFileName(final URL anIcon)
    {
        return anIcon.getFile();
    }


    @Override
    protected Long getContentLength(final URL anIcon)
    {
        // No length is given, because it is not known without opening the URL.
        return null;
    }


    @Override
    protected long getLastModified(final URL anIcon)
    {
        // Fallback order: the URL's own date, then the platform startup time if the lookup throws,
        // then the current time.
        long timestamp = -1;
        try
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("asking for date of icon: " + anIcon);
            }
            timestamp = URLUtils.getLastModified(anIcon);
        }
        catch (final Exception aneAnyException)
        {
            LOGGER.error("Failed to find date for icon " + anIcon + ".", aneAnyException);
            timestamp = Platform.getInstance().getStartupTime();
        }
        // A zero or negative result from either source becomes the current time, so the value
        // returned is always positive.
        if (timestamp <= 0)
        {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }


    @Override
    protected String getContentType(final URL anIcon)
    {
        return guessContentType(anIcon.getFile());
    }


    @Override
    protected URL loadResource(final HttpServletRequest aHttpRequest) throws FileNotFoundException
    {
        // Icons are resolved on the classpath under /icons/. The leading '/' makes getResource
        // start from the classpath root rather than this class's package.
        final String localPath = "/icons/" + getRequestPath(aHttpRequest);
        final URL result = IconServlet.class.getResource(localPath);
        if (result == null)
        {
            throw new FileNotFoundException(aHttpRequest.getRequestURI());
        }
        return result;
    }


    /**
     * Sends an icon back to the client by writing it in the {@link HttpServletResponse}.
     *
     * @param aHttpServletResponse the HTTP response on which to write the icon.
     * @param anIcon               the icon to write.
     * @throws IOException if the icon could not be read or written to the response.
     */
    @Override
    protected void writeResource(final HttpServletResponse aHttpServletResponse, final URL anIcon) throws IOException
    {
        InputStream in = null;
        try
        {
            in = anIcon.openStream();
            writeStream(aHttpServletResponse, in);
        }
        finally
        {
            // in is null only when openStream threw. A failing close is ignored so it cannot
            // replace an exception from the write.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (final IOException ioe)
                {
                    // Ignore
                }
            }
        }
    }
}
