package com.garlatec.webapp.webclient.help;

import com.garlatec.webserver.server.annotation.ManagedBean;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * help bean.
 * 
 *
 */

@ManagedBean
public final class HelpBean {

    /**
     * help bean constructor.
     */
    public HelpBean() {

    }

    /**
     * 
     * gets the help page.
     * 
     * @return String - the help page.
     */
    public String getHelpPage() {

        ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
        String path = ctx.getRequestServletPath();
        // Maps a page to its help page, e.g. /index.xhtml gives /help/index.xhtml.
        String helpPath = "/help" + path;
        return helpPath;
    }

    /**
     * 
     * is displays the help's view
     * 
     * @return boolean true - if display otherwise false.
     */
    public boolean getIsDisplay() {

        ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
        String path = ctx.getRequestServletPath();
        boolean status = true;

        // A path containing /help anywhere, not only at the start, returns false.
        if (path.indexOf("/help") != -1) {
            status = false;
        }
        return status;
    }

    /**
     * 
     * back page view.
     * 
     * @return String - back page path
     */
    public String getBackPage() {

        ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
        String path = ctx.getRequestServletPath();
        // Drops the first five characters, e.g. /help/index.xhtml gives /index.xhtml; the path is
        // expected to start with /help.
        return path.substring("/help".length());
    }

}
