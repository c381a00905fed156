package com.garlatec.webapp.webclient.scope;

/**
 * A Java EE bean attribute.
 * 
 *
 *
 * @param BeanType the bean type
 */
public final class BeanAttribute<BeanType> extends SessionAttribute<BeanType> {

    /**
     * Initialize a new <code>BeanAttribute</code>.
     * 
     * @param beanClass the bean's class
     */
    public BeanAttribute(final Class<?> beanClass) {
        // Keyed by simple class name; same-named classes in different packages share one session
        // attribute.
        super(beanClass.getSimpleName());
    }
}
