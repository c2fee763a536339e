/*
 * Non-instantiable entry point that turns raw provision diagnostic bytes into a ProvisionDiagInfo
 * by delegating to ProvisionDiagInfoImp.parse.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;

public final class ProvisionDiagInfoFactory {
    private ProvisionDiagInfoFactory() {
        // Throws so that even a reflective instantiation fails.
        throw new IllegalStateException("ProvisionDiagInfoFactory class");
    }

    public static ProvisionDiagInfo parse(byte[] raws) {
        return ProvisionDiagInfoImp.parse(raws);
    }
}
