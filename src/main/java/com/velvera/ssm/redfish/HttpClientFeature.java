/*
 * Declares feature toggles for the Redfish HTTP client. Each one names a configuration key and its
 * default value, and both constants default to off.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.common.Features;

public enum HttpClientFeature implements Features.IFeature
{
    HTTP_LOGGER_ENABLE("redfish.http.log.enabled", false),
    BASIC_HTTP_CLIENT_ENABLE("redfish.basic.httpclient.enable", false);

    private String key;
    private boolean defaultBoolean;

    /**
     * A constant declared with a key only defaults to enabled.
     */
    HttpClientFeature(String aKey)
    {
        this(aKey, true);
    }

    HttpClientFeature(String aKey, boolean aDefaultBoolean)
    {
        key = aKey;
        defaultBoolean = aDefaultBoolean;
    }
    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public boolean getDefaultBoolean()
    {
        return defaultBoolean;
    }
}
