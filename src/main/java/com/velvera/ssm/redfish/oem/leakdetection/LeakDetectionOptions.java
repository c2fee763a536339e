/*
 * Immutable holder for the leak detection settings a caller wants: the power reaction, whether to
 * lock power on, and optionally the leak detector resource to target.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import java.net.URI;
import java.util.Optional;

public class LeakDetectionOptions {
    private final Optional<URI> leakDetectorUri;
    private final PowerMode powerMode;
    private final boolean powerOnLock;

    /**
     * With this constructor, getLeakDetectorUri returns an empty Optional.
     */
    public LeakDetectionOptions(PowerMode powerMode, boolean powerOnLock) {
        this.leakDetectorUri = Optional.empty();
        this.powerMode = powerMode;
        this.powerOnLock = powerOnLock;
    }

    /**
     * A null URI makes Optional.of throw NullPointerException, so use the other constructor when
     * there is no detector.
     */
    public LeakDetectionOptions(URI leakDetectorUri, PowerMode powerMode, boolean powerOnLock) {
        this.leakDetectorUri = Optional.of(leakDetectorUri);
        this.powerMode = powerMode;
        this.powerOnLock = powerOnLock;
    }

    public PowerMode getPowerMode() {
        return powerMode;
    }

    public boolean getPowerOnLock() {
        return powerOnLock;
    }

    public Optional<URI> getLeakDetectorUri() {
        return leakDetectorUri;
    }

}
