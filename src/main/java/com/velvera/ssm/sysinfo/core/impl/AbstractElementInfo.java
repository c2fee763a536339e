/*
 * Shared base for element infos: subclasses supply getRecords() and getDisplayFields(), and this
 * class lays each record out as alternating display field and value, then selects from those
 * records by 1-based number or by field values. Command outputs are cached per object under a name
 * through the content-provider map, so one instance reuses an output across calls. Subclasses call
 * containsNullObject before reading SMBIOS, which lazily fetches the provider from mSysInfoSupport
 * and keeps answering true while either object is missing.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the element infos: builds the flat records from the display fields and selects
 * records by number or by value.
 */
public abstract class AbstractElementInfo implements IElementInfo {

    /**
     * Must be set before containsNullObject can fetch a provider; while it is null,
     * containsNullObject always reports true.
     */
    protected ISysInfoSupport mSysInfoSupport = null;
    protected ISmBiosProvider mSmBiosProvider = null;

    /**
     * Command outputs and parsed results kept by name for the life of this object.
     */
    private final Map<String, Object> mContentProviders = new HashMap<String, Object>();

    /**
     * Fetches the SMBIOS provider from the support object on first use.
     *
     * @return true when the support object or the SMBIOS provider is missing
     */
    protected boolean containsNullObject() {
        if (null == mSysInfoSupport) {
            return true;
        }
        if (null == mSmBiosProvider) {
            mSmBiosProvider = mSysInfoSupport.getSmBiosProvider();
        }
        return null == mSmBiosProvider;
    }

    /**
     * @return the value, or "" for null
     */
    protected String fVal(String aValue) {
        return null == aValue ? "" : aValue;
    }

    /**
     * Adds one record: each display field followed by the value at the same position. Fields
     * without a value get "", so every record has the full length.
     */
    protected void combineResult(List<String[]> aResult, String[] aValues) {
        // Example: display fields {"Name","Size"} with values {"sda"} give
        // {"Name","sda","Size",""}; values beyond the display fields are dropped.
        String[] fields = getDisplayFields();
        String[] record = new String[fields.length * 2];
        for (int i = 0; i < fields.length; i++) {
            record[2 * i] = fields[i];
            record[2 * i + 1] = (i < aValues.length) ? aValues[i] : "";
        }
        aResult.add(record);
    }

    protected String[][] returnResult(List<String[]> aResult) {
        return aResult.toArray(new String[aResult.size()][]);
    }

    /**
     * Copies into a mutable ArrayList, so callers can add or remove records without touching the
     * array.
     */
    protected List<String[]> returnList(String[][] aRecords) {
        List<String[]> result = new ArrayList<String[]>();
        Collections.addAll(result, aRecords);
        return result;
    }

    protected Object getContentProvider(String aName) {
        return mContentProviders.get(aName);
    }

    /**
     * A second call with the same name replaces the earlier content.
     */
    protected void addContentProvider(String aName, Object aContent) {
        mContentProviders.put(aName, aContent);
    }

    /**
     * Numbers start at 1; numbers without a record are skipped.
     */
    @Override
    public String[][] getRecords(Integer[] aIndexes) {
        String[][] records = getRecords();
        List<String[]> result = new ArrayList<String[]>();
        for (Integer index : aIndexes) {
            // Example: with 3 records, numbers {2, 0, 5, null} give only record 2; a repeated
            // number adds the same record again, and the output follows the order of aIndexes.
            if (null != index && index >= 1 && index <= records.length) {
                result.add(records[index - 1]);
            }
        }
        return returnResult(result);
    }

    /**
     * A record is kept when, for every entry, it holds the key as a display field and that
     * field's value equals the entry's value.
     */
    @Override
    public String[][] getRecords(Map<String, String> aFilter) {
        List<String[]> result = new ArrayList<String[]>();
        // getRecords() runs once per call; an empty filter keeps every record.
        for (String[] record : getRecords()) {
            boolean matched = true;
            for (Map.Entry<String, String> entry : aFilter.entrySet()) {
                if (!entry.getValue().equals(getValue(record, entry.getKey()))) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                result.add(record);
            }
        }
        return returnResult(result);
    }

    private static String getValue(String[] aRecord, String aKey) {
        // Only even positions are read as keys, so a value that happens to equal the key is never
        // taken for a field, and a trailing unpaired entry is skipped by the i + 1 bound. A
        // missing key gives null, which never equals a filter value.
        for (int i = 0; i + 1 < aRecord.length; i += 2) {
            if (aKey.equals(aRecord[i])) {
                return aRecord[i + 1];
            }
        }
        return null;
    }

    /**
     * Elements without a bean iterate over nothing; the infos that have one override this.
     */
    @Override
    public Iterator<IElement> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public IElement getFirst() {
        // A subclass iterator that returns null gives null here, the same as an empty iterator.
        Iterator<IElement> iterator = iterator();
        return (null != iterator && iterator.hasNext()) ? iterator.next() : null;
    }
}
