/*
 * The failure thrown when the BMC's SW FRU store has not been written; it can carry the local path
 * where the SW FRU file would have been saved.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.nio.file.Path;

/**
 * Thrown when the SW FRU store on the BMC has not been written yet.
 */
public class SWFRUNotInitialedException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "The SW FRU is not initialized.";

    /**
     * Where the SW FRU file would have been saved; null when not known.
     */
    private final transient Path swfruPath;

    /**
     * Delegates with a null path.
     */
    public SWFRUNotInitialedException(BmcInterfaceConfig bmcConfig) {
        this(bmcConfig, null);
    }

    public SWFRUNotInitialedException(BmcInterfaceConfig bmcConfig, Path swfruPath) {
        super(bmcConfig, MSG);
        // The field is transient, so after serialization and deserialization the path comes back
        // null.
        this.swfruPath = swfruPath;
    }

    /**
     * Callers must handle a null path, both from the one-argument constructor and after
     * deserialization.
     */
    public Path getSwfruPath() {
        return swfruPath;
    }
}
