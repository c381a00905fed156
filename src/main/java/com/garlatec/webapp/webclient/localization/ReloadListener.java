package com.garlatec.webapp.webclient.localization;

import com.garlatec.util.reload.ReloadEvent;
import com.garlatec.util.reload.ReloadEventListener;

/**
 * Listens for a reload event.
 * 
 *
 */
public final class ReloadListener implements ReloadEventListener {

    /**
     * Initializes this listener.
     * 
     * @param pManager the localization manager
     */
    protected ReloadListener(final LocalizationLookup pManager) {
        manager = pManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reloaded(final ReloadEvent pE) {
        // Each event reloads the manager bound at construction, whatever the event contains.
        LocalizationLookup.reload(manager);
    }

    private final LocalizationLookup manager;
}
