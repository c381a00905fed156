package com.garlatec.webapp.webclient.localization;

import com.garlatec.util.collection.CollectionUtil;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.awt.ComponentOrientation;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.apache.myfaces.shared_impl.util.MessageUtils;

/**
 * Handles locale changes per viewroot scope.
 * 
 *
 * @see com.garlatec.webapp.webclient.localization.LocalizationLookup
 */
@ManagedBean
public final class LocalizationBean {

    /**
     * Initialize the instance.
     */
    public LocalizationBean() {
        // Captured once here; it changes later only in handleValueChange or through the fallback
        // in getSelectedLocale.
        currentLocale = MessageUtils.getCurrentLocale();
    }

    /**
     * Returns a list of all available languages as displayable strings.
     * 
     * @return language list
     */
    public List<SelectItem> getAvailableLanguages() {
        return CollectionUtil.mapList(LocalizationLookup.getInstance().getLanguages(),
                new LanguageSelectItemFactory(this));
    }

    /**
     * Gets the user selected language
     * 
     * @return selectedLanguage.
     */
    public String getSelectedLanguage() {

        // The display name is in the locale's own language and lower-cased, e.g. Locale.GERMAN
        // gives "deutsch".
        return currentLocale.getDisplayName(currentLocale).toLowerCase(currentLocale);

    }

    /**
     * 
     * Is With Several Available Languages
     * 
     * @return boolean True if there are several languages, otherwise false.
     */
    public boolean getIsWithSeveralAvailableLanguages() {

        // True only when two or more languages are configured.
        return 1 < getAvailableLanguages().size();
    }

    /**
     * Get the current viewroot's locale. If it was not defined in the facelet hierarchy, the first configured language
     * is the default language.
     * 
     * @return locale
     */
    public Locale getSelectedLocale() {
        final LocalizationLookup manager = LocalizationLookup.getInstance();

        Locale locale = null;
        // A stored locale that the lookup does not offer falls back to the default below.
        if (currentLocale != null && manager.isAvailable(currentLocale)) {
            locale = currentLocale;
        }
        if (locale == null) {
            // The default is the locale of the first listed language, so at least one must be
            // configured; it is stored so later calls keep it.
            locale = manager.getLocalesByLanguage().get(manager.getLanguages().get(0));
            currentLocale = locale;
        }

        return locale;
    }

    /**
     * Set a new locale.
     * 
     * @param sLanguage language as string
     */
    public void setSelectedLanguage(final String sLanguage) {
        // does nothing
    }

    /**
     * Return a map that is localized accordingly to the current viewroot's locale.
     * 
     * @return a map with current localization
     * @see LocalizationLookup#getMsg()
     */
    public Map<String, String> getMsg() {
        return LocalizationLookup.getInstance().getMsg();
    }

    /**
     * Switch to the locale selected in the language selector menu
     * 
     * @param valueChangeEvent ValueChangeEvent
     */
    public void handleValueChange(final ValueChangeEvent valueChangeEvent) {
        // set new locale
        final Object newLanguage = valueChangeEvent.getNewValue();
        final LocalizationLookup manager = LocalizationLookup.getInstance();
        // The new value is a language name as offered by getAvailableLanguages; names with no
        // matching locale are ignored.
        final Locale locale = manager.getLocalesByLanguage().get(newLanguage);

        if (locale != null) {
            ServerLogs.logger.debug("set locale to " + newLanguage);
            currentLocale = locale;

            // refresh view
            final FacesContext fCtx = FacesContext.getCurrentInstance();
            // The view root locale is also set so this response renders in the new language;
            // renderResponse skips the remaining phases.
            fCtx.getViewRoot().setLocale(locale);
            fCtx.renderResponse();
        }
    }

    /**
     * Get direction of language component
     * 
     * @return direction.
     */
    public String getDirection() {

        String direction = "ltr";

        // Orientation follows the locale, e.g. Arabic or Hebrew give "rtl".
        if (!ComponentOrientation.getOrientation(currentLocale).isLeftToRight()) {
            direction = "rtl";
        }

        return direction;
    }

    /**
     * Save current locale.
     */
    private Locale currentLocale;

}
