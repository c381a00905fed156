package com.garlatec.webapp.webclient.support;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.webapp.webclient.HeaderBean;
import com.garlatec.webapp.webclient.log.LogBrowserPageBean;
import com.garlatec.webapp.webclient.login.LoginBean;
import com.garlatec.webapp.webclient.policy.EngineIdBean;
import com.garlatec.webapp.webclient.policy.PolicyPairBean;
import com.garlatec.webapp.webclient.scope.BeanAttribute;
import com.garlatec.webapp.webclient.scope.ClassKeyedAttribute;
import com.garlatec.webapp.webclient.scope.SessionAttribute;
import com.garlatec.webapp.webclient.services.AvailableServicesBean;

/**
 * The typed handles of the portal's session entries. Beans are keyed by their simple class name,
 * the name they have as managed beans, so JSF and these handles see the same objects.
 */
public final class SessionKeys {
	/** The ticket of the logged-in user; a domain ticket once a domain is chosen. */
	public static final SessionAttribute<AuthTicket> ticket = new SessionAttribute<AuthTicket>("portal.ticket");

	/** True once the user has logged into a domain. */
	public static final SessionAttribute<Boolean> domainChosen = new SessionAttribute<Boolean>("portal.domainChosen");

	/** The page (URI and query) asked for before the login, to be opened after the domain choice. */
	public static final SessionAttribute<String> requestedPage = new SessionAttribute<String>("portal.requestedPage");

	public static final BeanAttribute<LoginBean> loginBean = new BeanAttribute<LoginBean>(LoginBean.class);

	public static final BeanAttribute<LogBrowserPageBean> logBrowserBean = new BeanAttribute<LogBrowserPageBean>(LogBrowserPageBean.class);

	/** The request's header; an export servlet fixes it to the domain of its files. */
	public static final ClassKeyedAttribute<HeaderBean> headerBean = new ClassKeyedAttribute<HeaderBean>(HeaderBean.class);

	public static final BeanAttribute<EngineIdBean> engineIdBean = new BeanAttribute<EngineIdBean>(EngineIdBean.class);

	public static final BeanAttribute<PolicyPairBean> policyPairBean = new BeanAttribute<PolicyPairBean>(PolicyPairBean.class);

	public static final BeanAttribute<AvailableServicesBean> servicesBean = new BeanAttribute<AvailableServicesBean>(AvailableServicesBean.class);
}
