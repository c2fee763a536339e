/*
 * Single-constant enum supplying the configuration key and the default folder for staged Redfish
 * resources. Callers read it through Features.value or value(). The default is bmcResource inside
 * the web app under the SSM home.
 */
package com.velvera.ssm.redfish.swfru;

import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SsmHomeUtil;

import java.nio.file.Paths;

public enum RedfishResourcePathEnum implements Features.IFeature {
    RESOURCE_BASE_PATH("redfish.resource.path", Paths.get(SsmHomeUtil.getSsmHomePath(), SSMConsts.WEB_APP_NAME, "bmcResource").toString());

    private String key;
    private String value;

    private RedfishResourcePathEnum(String aKey, String aValue) {
        this.key = aKey;
        this.value = aValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getDefaultValue() {
        return value;
    }
}
