/*
 * Loads three announcements once per bean instance: one for the management server, one for the
 * gateway server and one for the user's domain. Each announcement has a display flag and a
 * message. Every getter first calls loadAnnouncements, so whichever getter a page calls first
 * triggers the load, and later calls reuse the fields. After loading, each non-empty message is
 * HTML-escaped and its newlines are turned into "<br/>" line breaks for display. If any step
 * throws, all three announcements are hidden and emptied, and an error message is posted.
 */
package com.garlatec.webapp.webclient.services;

import com.garlatec.h2a.core.ServerContext;
import com.garlatec.h2a.mgtserver.GwServerSettings;
import com.garlatec.h2a.mgtserver.ManagementServerSettings;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.h2a.mgtserver.ha.ServerIdentity;
import com.garlatec.util.session.UserContext;
import com.garlatec.util.text.HtmlUtil;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import javax.faces.application.FacesMessage;

@ManagedBean
public final class AnnouncementBean
{
    /**
     * Set on the first load attempt, whether or not it succeeds.
     */
    private boolean loaded;
    private boolean displayManagementServerAnnouncement;
    private String managementServerAnnouncement;
    private boolean displayGWServerAnnouncement;
    private String gwServerAnnouncement;
    private boolean displayDomainAnnouncement;
    private String domainAnnouncement;

    /**
     * Getter
     * 
     * @return <code>true</code> if announcement is displayed, otherwise <code>false</code>
     */
    public final boolean getIsDisplay()
    {
        // True if any announcement is flagged. Short-circuiting may skip later getters, but the
        // first call has already loaded every field.
        return getIsDisplayGWServerAnnouncement() || getIsDisplayManagementServerAnnouncement() || getIsDisplayDomainAnnouncement();
    }

    /**
     * Getter.
     * 
     * @return the GWServerAnnouncement
     */
    public final String getGWServerAnnouncement()
    {
        loadAnnouncements();
        return this.gwServerAnnouncement;
    }

    /**
     * Getter.
     * 
     * @return <code>true</code> if announcement is displayed, otherwise <code>false</code>
     */
    public final boolean getIsDisplayGWServerAnnouncement()
    {
        loadAnnouncements();
        return this.displayGWServerAnnouncement;
    }

    /**
     * Getter.
     * 
     * @return the domainAnnouncement
     */
    public final String getDomainAnnouncement()
    {
        loadAnnouncements();
        return this.domainAnnouncement;
    }

    /**
     * Getter
     * 
     * @return <code>true</code> if announcement is displayed, otherwise <code>false</code>
     */
    public final boolean getIsDisplayDomainAnnouncement()
    {
        loadAnnouncements();
        return this.displayDomainAnnouncement;
    }

    /**
     * Getter.
     * 
     * @return the managementServerAnnouncement
     */
    public final String getManagementServerAnnouncement()
    {
        loadAnnouncements();
        return this.managementServerAnnouncement;
    }

    /**
     * Getter
     * 
     * @return <code>true</code> if announcement is displayed, otherwise <code>false</code>
     */
    public final boolean getIsDisplayManagementServerAnnouncement()
    {
        loadAnnouncements();
        return this.displayManagementServerAnnouncement;
    }

    /**
     * Load announcements and display errors if any.
     */
    private final void loadAnnouncements()
    {
        if (this.loaded == false)
        {
            // Marked as loaded before the try, so a failure is not retried each time another
            // getter is called on the same bean.
            this.loaded = true;
            try
            {
                StorableId siteId = ServerIdentity.getLocalServerId();
                // Without a local server id, the management server announcement is hidden and
                // empty, and loading continues with the gateway and domain announcements.
                if (siteId != null)
                {
                    ManagementServerSettings dmSettings = (ManagementServerSettings) FacesMessages.load(siteId);
                    this.displayManagementServerAnnouncement = dmSettings.isAnnouncementEnabled();
                    // The message is read only when the announcement is enabled. Otherwise it is
                    // "", so hidden text never reaches the escaping step.
                    this.managementServerAnnouncement = this.displayManagementServerAnnouncement ? dmSettings.getAnnouncementMessage() : "";
                }
                else
                {
                    this.managementServerAnnouncement = "";
                    this.displayManagementServerAnnouncement = false;
                }

                // Gateway settings are looked up by the server context's gateway id, whether or
                // not a local site id was found.
                GwServerSettings gwSettings = (GwServerSettings) FacesMessages.load(ServerContext.getInstance().getGwServerId());
                this.displayGWServerAnnouncement = gwSettings.isAnnouncementEnabled();
                this.gwServerAnnouncement = this.displayGWServerAnnouncement ? gwSettings.getAnnouncementMessage() : "";

                // The domain id pairs the user's domain key with a fixed type value.
                StorableId domainId = new StorableId(UserContext.getInstance().getDomainKey(), 9155);
                Domain domainSettings = (Domain) FacesMessages.load(domainId);
                this.displayDomainAnnouncement = domainSettings.isAnnouncementEnabled();
                // The domain message is taken whether or not its flag is set, unlike the two
                // server messages.
                this.domainAnnouncement = domainSettings.getAnnouncementMessage();
            }

            catch (final Throwable t)
            {
                // All six fields are reset, discarding whatever the earlier steps had already set,
                // so the page never shows a partial mix.
                ServerLogs.ERROR.error("Error while fetching announcements.", t);
                this.displayManagementServerAnnouncement = false;
                this.managementServerAnnouncement = "";
                this.displayGWServerAnnouncement = false;
                this.gwServerAnnouncement = "";
                this.displayDomainAnnouncement = false;
                this.domainAnnouncement = "";
                FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, t);
            }
            // Runs after both the success path and the failure path. The null check covers a null
            // message, and empty strings are skipped. Escaping comes before the newline
            // replacement, so the "<br/>" tags added afterwards are left as they are. For example,
            // "A\nB" becomes "A<br/>B".
            if (managementServerAnnouncement != null)
            {
                if (managementServerAnnouncement.isEmpty() == false)
                {
                    managementServerAnnouncement = HtmlUtil.escape(managementServerAnnouncement).replaceAll("\n", "<br/>");
                }
            }
            if (gwServerAnnouncement != null)
            {
                if (gwServerAnnouncement.isEmpty() == false)
                {
                    gwServerAnnouncement = HtmlUtil.escape(gwServerAnnouncement).replaceAll("\n", "<br/>");
                }
            }
            if (domainAnnouncement != null)
            {
                if (domainAnnouncement.isEmpty() == false)
                {
                    domainAnnouncement = HtmlUtil.escape(domainAnnouncement).replaceAll("\n", "<br/>");
                }
            }
        }
    }
}
