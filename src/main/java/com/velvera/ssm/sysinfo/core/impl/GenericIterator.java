/*
 * Builds one element bean per record lazily, as next is called: the element class comes from the
 * SysInfoNameEnum constant, a fresh instance is made through its no-argument constructor, and each
 * attribute's value, taken from the record at the attribute's index, is passed to a matching
 * String setter found by reflection. The cursor walks the record list that was passed in, which is
 * held by reference.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Turns each record into the element bean of the SysInfoNameEnum constant. For each mapped
 * attribute, the value at its index is passed to the bean's setter named after the attribute
 * ("Serial Number" calls setSerialNumber); attributes without a setter are skipped.
 *
 * @param <T> the element type handed out
 */
public class GenericIterator<T extends IElement> implements Iterator<T> {

    private final Class<? extends IElement> mElementClass;
    private final IAttribute[] mAttributes;
    private final List<String[]> mRecords;
    private int mCursor = 0;

    public GenericIterator(SysInfoNameEnum aName, IAttribute[] aAttributes, List<String[]> aRecords) {
        mElementClass = aName.getElementClass();
        mAttributes = aAttributes;
        mRecords = aRecords;
    }

    @Override
    public boolean hasNext() {
        // A constant with no element class iterates over nothing, whatever records are given.
        return null != mElementClass && mCursor < mRecords.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The cursor moves before reflection starts, so a bean that fails to build still uses up
        // its record.
        String[] record = mRecords.get(mCursor++);
        try {
            IElement element = mElementClass.getDeclaredConstructor().newInstance();
            for (IAttribute attribute : mAttributes) {
                Method setter = findSetter(attribute.getName());
                // An index past the record's end is skipped, so a short record leaves that
                // property unset; e.g. index 7 on a 6-entry record.
                if (null != setter && attribute.getIndex() < record.length) {
                    setter.invoke(element, record[attribute.getIndex()]);
                }
            }
            return (T) element;
        } catch (ReflectiveOperationException e) {
            // Every reflective failure, including a setter that throws, becomes the unchecked
            // SysInfoRuntimeException.
            throw new SysInfoRuntimeException("Fails to create " + mElementClass.getSimpleName() + ": " + e);
        }
    }

    /**
     * Characters that can not be in a method name ("Boot-up State") are left out, and case is
     * ignored ("UUID" finds setUuid or setUUID).
     */
    private Method findSetter(String aName) {
        // Example: "Release Date" becomes "setreleasedate", which matches setReleaseDate. Public
        // methods, inherited ones included, are scanned and the first match wins.
        String setterName = ("set" + aName.replaceAll("[^A-Za-z0-9]", "")).toLowerCase(Locale.ENGLISH);
        for (Method method : mElementClass.getMethods()) {
            if (method.getName().toLowerCase(Locale.ENGLISH).equals(setterName) && 1 == method.getParameterCount()
                    && String.class.equals(method.getParameterTypes()[0])) {
                return method;
            }
        }
        return null;
    }
}
