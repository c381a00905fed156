package com.garlatec.webapp.webclient.localization;

import com.garlatec.webserver.properties.LocalizedProperties;

import java.util.Comparator;
import java.util.Locale;

/**
 * This comparator orders properties by their locale, bringing English first and then comparing the languages.
 * 
 * @see EnglishFirstLocaleComparator
 *
 */
class PropertiesLocaleComparator implements Comparator<LocalizedProperties> {

    PropertiesLocaleComparator(final LocalizationLookup pManager) {
        manager = pManager;
    }

    @Override
    public final int compare(final LocalizedProperties pProp1, final LocalizedProperties pProp2) {
        // Ordering uses only each entry's locale, so English comes first and the others sort by
        // language code.
        final Locale l1 = pProp1.getLocaleForProperties();
        final Locale l2 = pProp2.getLocaleForProperties();
        return EnglishFirstLocaleComparator.instance.compare(l1, l2);
    }

    private final LocalizationLookup manager;
}
