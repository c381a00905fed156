/*
 * Converts comma-separated port numbers between text and a List<Integer>. getAsObject splits the
 * text on commas, trims each segment, skips blank ones and parses the rest as ints. Any parse
 * failure rejects the whole input with a localized ConverterException. getAsString joins a list
 * back with ", ". Because getAsObject trims segments, that output parses again to the same list.
 * Unlike the IP converter, null or blank input gives an empty list instead of null.
 */
package com.garlatec.webapp.webclient.convert;

import com.garlatec.util.Integers;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * Converter for a comma separated list of ints as string to an instance of <code>List < Integer ></code>.
 * 
 *
 */
public final class PortsConverter implements Converter {

    /**
     * {@inheritDoc}
     * 
     * @throws ConverterException if a conversion error occurs
     */
    @Override
    public final Object getAsObject(final FacesContext pFacesContext, final UIComponent pComponent,
            final String pValue) throws ConverterException {
        if (pFacesContext == null) {
            throw new NullPointerException("facesContext");
        }
        if (pComponent == null) {
            throw new NullPointerException("uiComponent");
        }

        // The result is never null; null or blank input returns it empty.
        final List<Integer> result = new ArrayList<Integer>();

        if (pValue != null && pValue.trim().length() > 0) {
            try {
                // For example, " 80, ,443," splits into " 80", " " and "443", since split drops
                // the trailing empty segment. The blank segment is skipped, giving [80, 443].
                final String[] ports = pValue.split(",");
                for (final String port : ports) {
                    final String portTrimmed = port.trim();
                    try {
                        if (portTrimmed.length() > 0) {
                            // A non-numeric segment such as "http" makes parseInt throw
                            // NumberFormatException. The outer catch turns it into the
                            // "ports_syntax_advice" error, discarding any ports already added.
                            result.add(Integers.valueOf(Integer.parseInt(portTrimmed)));
                        }
                    } catch (final Exception e) {
                        throw e;
                    }
                }
            } catch (final Exception e) {
                String msg = LocalizationLookup.getInstance().getString("ports_syntax_advice");
                throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg), e);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public final String getAsString(final FacesContext pFacesContext, final UIComponent pComponent,
            final Object pObj) throws ConverterException {
        if (pFacesContext == null) {
            throw new NullPointerException("facesContext");
        }
        if (pComponent == null) {
            throw new NullPointerException("uiComponent");
        }

        if (pObj == null) {
            return "";
        }

        if (pObj instanceof String) {
            return (String) pObj;
        }

        try {
            final List<Integer> ports = (List<Integer>) pObj;
            // Worked example: [80, 443] gives "80, 443", a single-element list gives just that
            // number, and an empty list gives "".
            String result = "";
            for (final Iterator<Integer> i = ports.iterator(); i.hasNext();) {
                result += i.next();
                if (i.hasNext()) {
                    result += ", ";
                }
            }
            return result;
        } catch (final Exception e) {
            // A value that is not a List fails the cast above and lands here. The localized text
            // is followed by the object's string form.
            final String msg = LocalizationLookup.getInstance().getString("wrong_ip_message") + pObj;
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg), e);
        }
    }
}
