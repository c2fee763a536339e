/*
 * Wraps commons-beanutils. It reads the first present property out of a list of alternative names,
 * and it clones a bean, turning reflective failures into an unchecked exception.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Bean property helpers over commons-beanutils.
 */
public final class SSMBeanUtils {

    private SSMBeanUtils() {
    }

    /**
     * The first of the named properties that the bean has with a value, as text; null when none.
     */
    public static String getPropertyString(Object aBean, String[] aNames) {
        for (String name : aNames) {
            try {
                // BeanUtils gives the value converted to text. A failure only moves on to the next
                // name: for names {"host", "address"} on a bean that has only an address, the
                // address value is returned.
                String value = BeanUtils.getProperty(aBean, name);
                if (value != null) {
                    return value;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not a readable property of this bean
            }
        }
        return null;
    }

    /** A shallow copy made through the bean's properties. */
    public static Object cloneBean(Object aBean) {
        try {
            return BeanUtils.cloneBean(aBean);
        } catch (ReflectiveOperationException e) {
            // Every checked failure of cloneBean is a reflective one, so callers only ever see the
            // unchecked UnhandledException.
            throw new UnhandledException(e);
        }
    }
}
