/*
 * Mutable result holder that the interactor fills. supported stays false until setSupported is
 * called, so an untouched output reads as unsupported.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

/**
 * Whether the BMC's events can be pushed to the monitoring instead of polled.
 */
public class IsPassiveCheckSupportedOutput {
    private boolean supported;

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }
}
