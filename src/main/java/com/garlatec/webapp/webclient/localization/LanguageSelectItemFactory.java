/*
 * Maps each language string to a SelectItem, using the string as both value and label. An item
 * that is not a String fails the cast in map.
 */
package com.garlatec.webapp.webclient.localization;

import com.garlatec.util.ItemMapper;

import javax.faces.model.SelectItem;

/**
 * Create a SelectItem from a String representing a language.
 *  
 */
class LanguageSelectItemFactory implements ItemMapper<SelectItem> {

    LanguageSelectItemFactory(final LocalizationBean pBean) {
        bean = pBean;
    }

    @Override
    public final SelectItem map(final Object item) {
        return new SelectItem((String) item, (String) item);
    }

    private final LocalizationBean bean;
}
