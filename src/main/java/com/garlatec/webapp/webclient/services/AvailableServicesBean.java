/*
 * Provides the services a user may open. Four service entries are built once in a static block and
 * shared by all instances. Each call to getServices filters that shared list through each
 * service's permission check and returns a new list of the allowed ones, logging the result at
 * debug level.
 */
package com.garlatec.webapp.webclient.services;

import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.ArrayList;
import java.util.List;

@ManagedBean
public final class AvailableServicesBean
{
    /**
     * Available services.
     */
    private static final List<ServiceBean> services;

    static
    {
        // Sized for the four entries added below, in the order they are displayed.
        services = new ArrayList<ServiceBean>(4);

        services.add(new ServiceBean("service_policies", "/resources/icons/element/policy_48.png", "/policies/policies.jsf", ServicePermission.PERMISSION_POLICIES, true));

        services.add(new ServiceBean("service_reports", "/resources/icons/element/report_file_48.png", "/reports/reports.jsf", ServicePermission.PERMISSION_REPORTS, true));

        services.add(new ServiceBean("service_logs", "/resources/icons/view/logs_48.png", "/logs/log_browser.jsf", ServicePermission.PERMISSION_LOGS, true));

        // This is the only entry created with toolbar display turned off.
        services.add(new ServiceBean("service_user_preferences", "/resources/icons/misc/preshared_key_48.png", "/user_preferences/user_preferences.jsf", ServicePermission.PERMISSION_PASSWORD, false));
    }

    /**
     * Default constructor.
     */
    public AvailableServicesBean()
    {
        // nothing special to do
    }

    /**
     * Return the list of available services.
     * 
     * @return available services
     */
    public final List<ServiceBean> getServices()
    {
        // A fresh list on every call keeps the shared static list unchanged, and each call
        // reflects the current user's permissions.
        final List<ServiceBean> result = new ArrayList<ServiceBean>(services.size());

        for (final ServiceBean service : services)
        {
            // A permission check that throws counts as not allowed, so the service is left out
            // instead of the call failing.
            if (service.isAllowed())
            {
                result.add(service);
            }
        }
        ServerLogs.SERVICE.debug("services: " + result);

        return result;
    }
}
