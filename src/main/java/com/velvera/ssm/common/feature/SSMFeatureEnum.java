/*
 * Declares feature flags as enum constants, each pairing a configuration key with its default
 * value, exposed through the Features.IFeature getters; the single constant defaults to enabled.
 */
package com.velvera.ssm.common.feature;

import com.velvera.ssm.common.Features;

public enum SSMFeatureEnum implements Features.IFeature {
    ENABLE_DLC("ssm.feature.dlc.enable", true),
    ;

    private String key;
    private boolean defaultEnabled;

    private SSMFeatureEnum(String key, boolean defaultEnabled) {
        this.key = key;
        this.defaultEnabled = defaultEnabled;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public boolean getDefaultBoolean() {
        return this.defaultEnabled;
    }
}
