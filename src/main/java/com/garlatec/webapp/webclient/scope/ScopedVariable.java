package com.garlatec.webapp.webclient.scope;

import java.util.Map;

/**
 * A scoped variable.
 * 
 *
 *
 * @param VariableType the variable type
 */
abstract class ScopedVariable<VariableType> {

    /**
     * Initialize a new <code>ScopedVariable</code>.
     * 
     * @param key the key
     */
    protected ScopedVariable(final String key) {
        // The key is fixed at construction and used for every map read, write and removal.
        this.key = key;
    }

    /**
     * Get this variable's underlying scope <code>java.util.Map</code>.
     * 
     * @return the map of the scope in which this variable exists
     */
    protected abstract Map<String, Object> getMap();

    /**
     * 
     * @return the value
     */
    public final VariableType getValue() {
        // Unchecked cast: a value of another type stored under the same key only fails later,
        // where the caller uses it.
        return (VariableType) getMap().get(key);
    }

    /**
     * 
     * @return true if value exists
     */
    public final boolean hasValue() {
        // A key mapped to null counts as absent, the same as a missing key.
        return getValue() != null;
    }

    /**
     * 
     * Remove a variable.
     */
    public final void remove() {
        getMap().remove(key);
    }

    /**
     * 
     * set a value to a variable.
     * 
     * @param value
     *            - value
     */
    public final void setValue(final VariableType value) {
        getMap().put(key, value);
    }

    /**
     * Get this variable's key.
     * 
     * @return the key
     */
    public final String getKey() {
        return key;
    }

    private final String key;
}
