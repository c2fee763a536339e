package com.velvera.ssm.plugin;

import com.velvera.ssm.common.json.JacksonUtil;

/**
 * One element of the JSON entries array. The value holds the JSON text of the value node, or null
 * when the element had no value.
 */
public class JsonEntry implements IEntry {
    private String mType;

    private String mValue;

    private String mSeverity;

    /**
     * Constructor.
     *
     * @param aType the type
     * @param aValue the value
     * @param aSeverity the severity
     */
    public JsonEntry(String aType, String aValue, String aSeverity) {
        this.mType = aType;
        this.mValue = aValue;
        this.mSeverity = aSeverity;
    }

    /**
     * Getter to return type.
     *
     * @return type
     */
    @Override
    public String getType() {
        return mType;
    }

    /**
     * Getter to return value.
     *
     * @return value data
     */
    @Override
    public <T> T getValue(Class<T> type) {
        // Deserializes the stored JSON text again on each call. With a null value, the result
        // depends on JacksonUtil.
        return JacksonUtil.fromJson(mValue, type);
    }

    /**
     * Getter to return severity.
     *
     * @return severity
     */
    @Override
    public String getSeverity() {
        return mSeverity;
    }

    /**
     * Getter to return value.
     *
     * @return value data
     */
    @Override
    public String getValue() {
        return mValue;
    }
}
