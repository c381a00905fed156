package com.garlatec.webapp.webclient.scope;

/**
 * A request scoped bean.
 * 
 *
 *
 * @param BeanType the bean type
 */
public final class ClassKeyedAttribute<BeanType> extends RequestScopedVariable<BeanType> {

    /**
     * Initialize a new <code>ClassKeyedAttribute</code>.
     * 
     * @param beanClass the bean's class
     */
    public ClassKeyedAttribute(final Class<?> beanClass) {
        // Keyed by simple class name; same-named classes from different packages collide.
        super(beanClass.getSimpleName());
    }
}
