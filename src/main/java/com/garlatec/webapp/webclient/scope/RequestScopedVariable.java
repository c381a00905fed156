package com.garlatec.webapp.webclient.scope;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * A scoped variable, which exists in request scope.
 * 
 *
 *
 * @param VariableType the variable type
 */
public class RequestScopedVariable<VariableType> extends ScopedVariable<VariableType> {

    /**
     * Initialize a new <code>RequestScopedVariable</code>.
     * 
     * @param key the key
     */
    public RequestScopedVariable(String key) {
        super(key);
    }

    @Override
    protected final Map<String, Object> getMap() {
        // Looked up on every call; the value lives only for the current request and needs a
        // current FacesContext.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        return context.getRequestMap();
    }
}
