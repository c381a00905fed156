package com.garlatec.webapp.webclient.localization;

import java.util.Comparator;
import java.util.Locale;

/**
 * This comparator brings the {@link Locale#ENGLISH} first and then compares by language name.
 * 
 * @see Locale#ENGLISH
 * @see Locale#getLanguage()
 *
 */
final class EnglishFirstLocaleComparator implements Comparator<Locale> {

    private EnglishFirstLocaleComparator() {
        // singleton
    }

    /**
     * Only the exact Locale.ENGLISH with no country ranks first; en_US is compared by its language
     * code "en" like any other locale.
     */
    @Override
    public int compare(final Locale pL1, final Locale pL2) {
        // sort by language name
        return Locale.ENGLISH.equals(pL1) ? -1 : Locale.ENGLISH.equals(pL2) ? 1 : pL1.getLanguage().compareTo(
                pL2.getLanguage());
    }

    /**
     * The singleton instance.
     */
    public static final EnglishFirstLocaleComparator instance = new EnglishFirstLocaleComparator();
}
