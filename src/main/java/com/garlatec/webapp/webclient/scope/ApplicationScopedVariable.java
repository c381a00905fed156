package com.garlatec.webapp.webclient.scope;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * A scoped variable, which exists in application scope.
 * 
 *
 *
 * @param VariableType the variable type
 */
class ApplicationScopedVariable<VariableType> extends ScopedVariable<VariableType> {

    /**
     * Initialize a new <code>ApplicationScopedVariable</code>.
     * 
     * @param key the key
     */
    public ApplicationScopedVariable(String key) {
        super(key);
    }

    @Override
    protected final Map<String, Object> getMap() {
        // Resolved on every call, so this needs a current FacesContext; the map is shared across
        // all users of the application.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        return context.getApplicationMap();
    }
}
