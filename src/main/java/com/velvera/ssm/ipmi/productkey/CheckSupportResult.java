/*
 * Result that also tells whether storing is supported; the flag is false until setIsSupported sets
 * it, and the setter returns this for chaining.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.common.Result;

/**
 * Whether a tool can store the given keys on the BMC.
 */
public class CheckSupportResult extends Result {
    private boolean supported;

    public boolean isSupported() {
        return supported;
    }

    public CheckSupportResult setIsSupported(boolean supported) {
        this.supported = supported;
        return this;
    }
}
