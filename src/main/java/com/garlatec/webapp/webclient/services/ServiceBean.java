package com.garlatec.webapp.webclient.services;

import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Identity is the label alone: equals compares only labels.
 */
@ManagedBean
public final class ServiceBean
{
    /**
     * Variable for the label.
     */
    private final String label;

    /**
     * Variable for the icon URL.
     */
    private final String iconUrl;

    /**
     * Variable for the link to the service.
     */
    private final String link;

    /**
     * Variable for the path of the link to the service.
     */
    private final String linkPath;

    /**
     * Variable for the permission level.
     */
    private final ServicePermission permission;

    /**
     * <code>true</code> if the service is to be displayed in the toolbar, otherwise <code>false</code>.
     */
    private final boolean displayInToolbar;

    /**
     * Constructor.
     * 
     * @param label
     *            The service label.
     * @param iconUrl
     *            The service icon URL.
     * @param link
     *            The link to the service.
     * @param permission
     *            The permission level required to access the service.
     * @param displayInToolbar
     *            <code>true</code> if the service is to be displayed in the tool bar, otherwise <code>false</code>.
     */
    public ServiceBean(final String label, final String iconUrl, final String link, final ServicePermission permission, final boolean displayInToolbar)
    {
        this.label = label;
        this.iconUrl = iconUrl;
        this.link = link;
        // linkPath is the text between the first and the last slash. For example,
        // "/reports/reports.jsf" has its last slash at index 8, which gives "reports". If the last
        // slash is at index 0 or 1, the whole link is kept.
        final int lastSlashIndex = this.link.lastIndexOf('/');
        this.linkPath = lastSlashIndex > 1 ? this.link.substring(1, lastSlashIndex) : this.link;
        this.permission = permission;
        this.displayInToolbar = displayInToolbar;
    }

    /**
     * Return the label of the service.
     * 
     * @return the label of the service.
     */
    public final String getLabel()
    {
        return this.label;
    }

    /**
     * Return the URL to the service icon.
     * 
     * @return the URL to the service icon.
     */
    public final String getIconURL()
    {
        return this.iconUrl;
    }

    /**
     * Return the link to the service.
     * 
     * @return the link to the service.
     */
    public final String getLink()
    {
        return this.link;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    /**
     * Return whether the service can be accessed by the user.
     * 
     * @return <code>true</code> if the service can be accessed by the user, otherwise <code>false</code>.
     */
    public final boolean isAllowed()
    {
        boolean result;
        try
        {
            // Any failure, including a runtime error, hides the service and adds a warning instead
            // of breaking the page.
            result = this.permission.isAllowed();
        }
        catch (Throwable e)
        {
            result = false;
            ServerLogs.ERROR.error("Error while checking if service [" + this.label + "] is allowed, set to false.", e);
            FacesMessages.addMessage(FacesMessage.SEVERITY_WARN, e);
        }
        return result;
    }

    /**
     * Getter.
     * <p>
     * Compare the request path with the current service path. Upon a match, add a style class to display it as having already been clicked.
     * 
     * @return The style class name.
     */
    public final String getStyleClass()
    {
        final FacesContext fContext = FacesContext.getCurrentInstance();
        final String servletPath = fContext.getExternalContext().getRequestServletPath();

        // Substring test: any servlet path that contains linkPath, such as "/reports/report.jsf"
        // for "reports", marks this service as current.
        return servletPath.indexOf(this.linkPath) != -1 ? "smc_current_service" : "";
    }

    /**
     * Getter.
     * 
     * @return <code>true</code> if the service is to be displayed in the tool bar, otherwise <code>false</code>.
     */
    public final boolean getDisplayInToolbar()
    {
        return this.displayInToolbar;
    }

    /**
     * Getter.
     * 
     * @return <code>true</code> if the service has to be displayed as the last one in the tool bar, otherwise <code>false</code>.
     */
    public final boolean getIsLastInToolbar()
    {
        boolean result = this.displayInToolbar;

        if (result)
        {
            // Uses the session's bean if there is one, otherwise a temporary one. Both filter the
            // same static list.
            AvailableServicesBean servicesBean = SessionKeys.servicesBean.getValue();
            if (servicesBean == null)
            {
                servicesBean = new AvailableServicesBean();
            }

            final List<ServiceBean> services = servicesBean.getServices();

            if (!services.isEmpty())
            {
                // Walks back from the end to the last service shown in the toolbar, stopping at
                // index 0. With all four services allowed, i goes from 3 to 2, and only the logs
                // service returns true.
                int i = services.size() - 1;
                ServiceBean service = services.get(i);
                while ((!service.getDisplayInToolbar()) && (i > 0))
                {
                    service = services.get(--i);
                }
                // If the list is empty or has no toolbar entry, the result keeps the value of
                // displayInToolbar.
                if (service.getDisplayInToolbar())
                {
                    result = this.equals(service);
                }
            }
        }
        return result;
    }

    /**
     * Compare this <code>ServiceBean</code> with another object.
     * 
     * @param obj
     *            The <code>Object</code> this <code>ServiceBean</code> has to be compared.
     * @return <code>false</code> if <code>obj</code> is <i>is not</i> a <code>ServiceBean</code> or does not have the same label, otherwise <code>true</code>.
     */
    @Override
    public boolean equals(final Object obj)
    {
        return (obj instanceof ServiceBean) ? ((ServiceBean) obj).label.equals(this.label) : false;
    }
}
