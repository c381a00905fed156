package com.garlatec.webapp.webclient.login;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.service.TaskContextService;
import com.garlatec.util.task.TaskContext;
import com.garlatec.webapp.webclient.support.SessionKeys;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Guards every request (web.xml maps it on /*). Only the login page and its resources are open;
 * without a login a request goes to the login page, without a chosen domain to the domain page,
 * and a page asked for with GET is remembered for after the domain choice. The requests of a
 * logged-in user run in the user's task context.
 */
public final class RequestFilter implements Filter {
	static final String LOGIN_PAGE = "/login.jsf";
	static final String DOMAIN_PAGE = "/domain.jsf";

	@Override
	public void init(final FilterConfig config) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		final String path = httpRequest.getServletPath() + (httpRequest.getPathInfo() == null ? "" : httpRequest.getPathInfo());
		final HttpSession session = httpRequest.getSession(false);
		final AuthTicket ticket = session == null ? null : SessionKeys.ticket.getValueFromSession(session);
		try {
			final TaskContext context = ticket == null ? null : TaskContextService.getInstance().createContext(ticket, true);
			final boolean loggedIn = context != null && new LoginCheckTask(this, context).call() != null;
			final boolean domainChosen = session != null && Boolean.TRUE.equals(SessionKeys.domainChosen.getValueFromSession(session));
			final String target = target(path, loggedIn, domainChosen);
			if (target != null) {
				if (isRemembered(httpRequest.getMethod(), path)) {
					final String query = httpRequest.getQueryString();
					SessionKeys.requestedPage.setValueInRequest(httpRequest, httpRequest.getRequestURI() + (query == null ? "" : "?" + query));
				}
				((HttpServletResponse) response).sendRedirect(httpRequest.getContextPath() + target);
			} else if (loggedIn) {
				new FilterChainTask(this, context, chain, request, response).run();
			} else {
				chain.doFilter(request, response);
			}
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * The page a request for the path must go to instead, or null to serve it. A help page
	 * (/help/x) is open when its page (/x) is; the domain logos are shown before the domain choice.
	 */
	static String target(final String path, final boolean loggedIn, final boolean domainChosen) {
		final String page = path.startsWith("/help/") ? path.substring("/help".length()) : path;
		if (page.equals(LOGIN_PAGE) || page.startsWith("/resources/icons/") || page.startsWith("/javax.faces.resource/") || page.endsWith(".css")) {
			return null;
		}
		if (!loggedIn) {
			return LOGIN_PAGE;
		}
		return domainChosen || page.equals(DOMAIN_PAGE) || page.startsWith("/resources/logo/") ? null : DOMAIN_PAGE;
	}

	/**
	 * Whether a redirected request is remembered to be opened after the domain choice: pages
	 * asked for with GET.
	 */
	static boolean isRemembered(final String method, final String path) {
		return "GET".equals(method) && path.endsWith(".jsf");
	}
}
