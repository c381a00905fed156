/*
 * Converts between the text of an IP address and the List<Integer> form used by IpAddressUtil.
 * getAsObject trims the input and passes it to IpAddressUtil.parse. getAsString passes a list to
 * IpAddressUtil.format. Both directions first reject a null context or component. Either way, a
 * parse or format failure becomes a ConverterException carrying a localized error message.
 */
package com.garlatec.webapp.webclient.convert;

import com.garlatec.util.net.IpAddressUtil;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * Converter for an IP address string to an instance of <code>List < Integer ></code>, representing the IP.
 * 
 *
 */
public final class IPConverter implements Converter {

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

        List<Integer> ipAsInt = null;

        // Null, empty or whitespace-only input skips parsing and returns null, so a blank field
        // yields no value rather than an error.
        if (pValue != null) {
            final String ipAsString = pValue.trim();
            if (ipAsString.length() > 0) {
                try {
                    // Any exception from parse is wrapped below, with the cause kept. The
                    // "ip_syntax_advice" text serves as both summary and detail of the
                    // FacesMessage.
                    ipAsInt = IpAddressUtil.parse(ipAsString);
                } catch (final Exception e) {
                    String msg = LocalizationLookup.getInstance().getString("ip_syntax_advice");
                    throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg), e);
                }
            }
        }

        return ipAsInt;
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

        // A String value is returned as is, without going through format.
        if (pObj instanceof String) {
            return (String) pObj;
        }

        try {
            // The cast is checked only against List at runtime, so a value of another type throws
            // ClassCastException here and is caught below.
            return IpAddressUtil.format((List<Integer>) pObj);
        } catch (final Exception e) {
            // The localized text is followed by the rejected object's string form.
            final String msg = LocalizationLookup.getInstance().getString("wrong_ip_message") + pObj;
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg), e);
        }
    }
}
