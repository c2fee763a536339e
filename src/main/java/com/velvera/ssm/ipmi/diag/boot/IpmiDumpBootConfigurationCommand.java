/*
 * Supplies an IPMI implementation of the boot-configuration dump, marked with Order value 3, whose
 * dump method writes nothing to the given directory.
 */
package com.velvera.ssm.ipmi.diag.boot;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.boot.DumpBootConfigurationCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.nio.file.Path;

@Order(3)
public class IpmiDumpBootConfigurationCommand extends AbstractIPMICommand implements DumpBootConfigurationCommand {
    /**
     * Does nothing over IPMI.
     */
    @Override
    public void dump(Path wokringDir) {
    }
}
