/*
 * Binds one LocalizationLookup to lifecycle events. onStart and onStop pass the manager given at
 * construction to LocalizationLookup's static start and stop methods.
 */
package com.garlatec.webapp.webclient.localization;

import com.garlatec.h2a.lifecycle.LifecycleHook;

/**
 * Hooks for a {@link LocalizationLookup}
 * 
 *
 */
class LocalizationHooks implements LifecycleHook {

    LocalizationHooks(final LocalizationLookup pManager) {
        manager = pManager;
    }

    @Override
    public final void onStart() {
        LocalizationLookup.start(manager);

    }

    @Override
    public final void onStop() {
        LocalizationLookup.stop(manager);
    }

    private final LocalizationLookup manager;
}
