package com.garlatec.webapp.webclient.scope;

/**
 * An application scoped bean.
 * 
 *
 *
 * @param BeanType the bean type
 */
public final class ApplicationBeanVariable<BeanType> extends ApplicationScopedVariable<BeanType> {

    /**
     * Initialize a new <code>ApplicationBeanVariable</code>.
     * 
     * @param beanClass the bean's class
     */
    public ApplicationBeanVariable(final Class<?> beanClass) {
        // Keyed by simple class name, so same-named classes in different packages share one entry.
        super(beanClass.getSimpleName());
    }
}
