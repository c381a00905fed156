package com.garlatec.webapp.webclient.servlet;

import com.garlatec.h2a.errors.AccessException;
import com.garlatec.util.export.EmptyResultException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Serves one resource per request: loads it from the request, selects the variant to send, sets
 * the headers and writes it. A missing resource answers 404, a refused one 403 and an unavailable
 * one 503. POST is served like GET, so a form post can be forwarded here.
 *
 * @param <A> the loaded resource
 * @param <B> the variant that is sent
 */
@SuppressWarnings("serial")
public abstract class ReportResourceServlet<A, B> extends HttpServlet {

	protected static final Logger LOGGER = Logger.getLogger(ReportResourceServlet.class);

	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		try {
			final B resource = selectResource(request, loadResource(request));
			final long modified = getLastModified(resource);
			if (modified > 0) {
				// HTTP dates have whole seconds.
				if ("GET".equals(request.getMethod()) && request.getDateHeader("If-Modified-Since") >= modified / 1000 * 1000) {
					response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
					return;
				}
				response.setDateHeader("Last-Modified", modified);
			}
			final String type = getContentType(resource);
			if (type != null) response.setContentType(type);
			final Long length = getContentLength(resource);
			if (length != null) response.setContentLengthLong(length.longValue());
			final String name = getFileName(resource);
			if (name != null) response.setHeader("Content-Disposition", "inline; filename=\"" + name.substring(name.lastIndexOf('/') + 1) + '"');
			if (ServletResource.verbose) LOGGER.info("Serving " + name + " for " + request.getRequestURI());
			writeResource(response, resource);
		} catch (final FileNotFoundException e) {
			fail(response, HttpServletResponse.SC_NOT_FOUND, e);
		} catch (final AccessException e) {
			fail(response, HttpServletResponse.SC_FORBIDDEN, e);
		} catch (final UnavailableException e) {
			fail(response, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (final EmptyResultException e) {
			emptyResult(request, response);
		}
	}

	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	private static void fail(final HttpServletResponse response, final int status, final Exception e) throws IOException {
		LOGGER.debug("Answering " + status + ": " + e.getMessage());
		if (!response.isCommitted()) response.sendError(status);
	}

	/** Answers a request whose resource turned out to be empty: 404 unless overridden. */
	protected void emptyResult(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	/** Returns the request's path info without its leading '/'; a missing path or one that climbs up is not found. */
	protected String getRequestPath(final HttpServletRequest request) throws FileNotFoundException {
		final String path = request.getPathInfo();
		if (path == null || path.length() < 2 || path.contains("..")) throw new FileNotFoundException(request.getRequestURI());
		return path.substring(1);
	}

	/** Returns the content type of a file name, text types in UTF-8. */
	protected String guessContentType(final String fileName) {
		String type = getServletConfig() != null ? getServletContext().getMimeType(fileName) : null;
		if (type == null) type = URLConnection.guessContentTypeFromName(fileName);
		if (type == null) return "application/octet-stream";
		return type.startsWith("text/") ? type + ";charset=UTF-8" : type;
	}

	protected void sendFile(final HttpServletResponse response, final File file) throws IOException {
		final InputStream in = new FileInputStream(file);
		try {
			writeStream(response, in);
		} finally {
			in.close();
		}
	}

	protected void writeStream(final HttpServletResponse response, final InputStream in) throws IOException {
		final OutputStream out = response.getOutputStream();
		final byte[] buffer = new byte[8192];
		for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
			out.write(buffer, 0, read);
		}
	}

	protected abstract A loadResource(HttpServletRequest request) throws FileNotFoundException, AccessException, UnavailableException;

	protected abstract B selectResource(HttpServletRequest request, A resource);

	protected abstract String getFileName(B resource);

	protected abstract Long getContentLength(B resource);

	protected abstract long getLastModified(B resource) throws ServletException;

	protected abstract String getContentType(B resource);

	protected abstract void writeResource(HttpServletResponse response, B resource) throws IOException, UnavailableException, EmptyResultException;
}
