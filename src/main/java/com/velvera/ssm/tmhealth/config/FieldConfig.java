/*
 * Parses a config line into an ordered map of trimmed name/value pairs and writes it back.
 * Subclasses read fields through get, getInt and getDouble and change them through set. toString
 * rebuilds the line with the same prefix, so a parsed and edited line can be saved again with its
 * fields in first-seen order.
 */
package com.velvera.ssm.tmhealth.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A config line of "name:value" fields separated by ", ", e.g.
 * "Item=id:1, name:CPU Temp, category:TEMP". Numbers are decimal or 0x-prefixed hex.
 */
abstract class FieldConfig {
    private static final String SEPARATOR = ", ";

    /**
     * Cut off when the line is parsed and put back by toString.
     */
    private final String mPrefix;
    /**
     * A LinkedHashMap, so a repeated name keeps its first position but takes its last value.
     */
    protected final Map<String, String> mFields = new LinkedHashMap<>();

    /**
     * @param aPrefix what the line starts with, e.g. "Item="
     * @param aLine the fields, or the whole line with its prefix
     */
    protected FieldConfig(String aPrefix, String aLine) {
        mPrefix = aPrefix;
        // A prefix is cut only when it matches exactly at the start; a line without it is taken as
        // bare fields.
        String fields = aLine.startsWith(aPrefix) ? aLine.substring(aPrefix.length()) : aLine;
        // A value can hold no comma, since every comma splits a field.
        for (String field : fields.split(",")) {
            int i = field.indexOf(':');
            // A piece with no colon, or one that starts with the colon, is dropped.
            if (i > 0) {
                mFields.put(field.substring(0, i).trim(), field.substring(i + 1).trim());
            }
        }
    }

    protected String get(String aName) {
        String value = mFields.get(aName);
        // An empty value reads as absent, so "slave:" behaves like no slave field at all.
        return value == null || value.isEmpty() ? null : value;
    }

    protected int getInt(String aName) {
        String value = get(aName);
        // Absent gives 0. Integer.decode also reads "#" as hex and a leading 0 as octal, so "010"
        // gives 8. A malformed value throws NumberFormatException.
        return value == null ? 0 : Integer.decode(value);
    }

    protected Double getDouble(String aName) {
        String value = get(aName);
        return value == null ? null : Double.valueOf(value);
    }

    protected void set(String aName, Object aValue) {
        if (aValue == null) {
            mFields.remove(aName);
        } else {
            mFields.put(aName, aValue.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mPrefix);
        for (Map.Entry<String, String> field : mFields.entrySet()) {
            // The builder is longer than the prefix only after a field, so no separator comes
            // before the first one.
            if (sb.length() > mPrefix.length()) {
                sb.append(SEPARATOR);
            }
            sb.append(field.getKey()).append(':').append(field.getValue());
        }
        return sb.toString();
    }
}
