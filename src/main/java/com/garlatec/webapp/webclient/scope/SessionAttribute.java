package com.garlatec.webapp.webclient.scope;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A Java EE servlet attribute, which exists in session scope.
 * 
 *
 *
 * @param VariableType the variable type
 */
public class SessionAttribute<VariableType> extends ScopedVariable<VariableType> {

    /**
     * Initialize a new <code>SessionAttribute</code>.
     * 
     * @param key the session attribute's key
     */
    public SessionAttribute(final String key) {
        super(key);
    }

    /**
     * Get the session attribute's value from an <code>HttpServletRequest</code>.
     * 
     * @param pRequest the servlet request
     * @return the value
     */
    public final VariableType getValueFromRequest(final HttpServletRequest pRequest) {
        // getSession() creates a session when none exists, so even this read can start one.
        HttpSession session = pRequest.getSession();
        return getValueFromSession(session);
    }

    /**
     * Get the session attribute's value from an <code>HttpSession</code>.
     * 
     * @param pSession the HTTP session
     * @return the value
     */
    public final VariableType getValueFromSession(final HttpSession pSession) {
        // This key is the one the Faces session map sees, so values set either way are visible to
        // both.
        return (VariableType) pSession.getAttribute(getKey());
    }

    /**
     * 
     * Remove a session variable from an <code>HttpServletRequest</code>.
     * 
     * @param pRequest the servlet request
     */
    public final void removeFromRequest(final HttpServletRequest pRequest) {
        // A session is created if absent, even though only a removal follows.
        final HttpSession session = pRequest.getSession();
        removeFromSession(session);
    }

    /**
     * 
     * Remove a session variable from an <code>HttpSession</code>.
     * 
     * @param pSession the HTTP session
     */
    public final void removeFromSession(final HttpSession pSession) {
        pSession.removeAttribute(getKey());
    }

    /**
     * 
     * Set a session variable via an <code>HttpServletRequest</code>.
     * 
     * @param pRequest the servlet request
     * @param pValue value
     */
    public final void setValueInRequest(final HttpServletRequest pRequest, final VariableType pValue) {
        // A new session is created if needed before the value is stored.
        final HttpSession session = pRequest.getSession();
        setValueInSession(session, pValue);
    }

    /**
     * 
     * Set a session variable in an <code>HttpSession</code>.
     * 
     * @param pSession the HTTP session
     * @param pValue value
     */
    public final void setValueInSession(final HttpSession pSession, final VariableType pValue) {
        pSession.setAttribute(getKey(), pValue);
    }

    @Override
    protected final Map<String, Object> getMap() {
        // Backs the inherited getValue, setValue and remove, which need a current FacesContext;
        // the HttpSession methods above work without one.
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
    }
}
