/*
 * Turns parsed command-line options into a BmcInterfaceConfig through its builder, resolving the
 * protocol enum first and failing fast on an unknown name.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;

import java.util.Locale;

import org.apache.commons.cli.CommandLine;

/**
 * The BMC a check addresses: -i ip, -a account, -p password and -protocol (AUTO, KCS, REDFISH or
 * RMCPPLUS; AUTO when absent).
 */
public class BmcInterfaceConfigCreator {

    /**
     * @throws IllegalArgumentException For an unknown protocol.
     */
    public BmcInterfaceConfig create(CommandLine line) {
        BmcProtocol protocol = BmcProtocol.AUTO;
        if (line.hasOption("protocol")) {
            // Trimming and English upper-casing accept input such as " redfish ". The fixed locale
            // stops the i in "redfish" from turning into a dotted capital under Turkish case
            // rules.
            String name = line.getOptionValue("protocol").trim().toUpperCase(Locale.ENGLISH);
            try {
                protocol = BmcProtocol.valueOf(name);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Invalid options. Unknown protocol: " + line.getOptionValue("protocol"));
            }
        }
        // An absent -i, -a or -p makes getOptionValue return null, which is passed to the builder
        // as it is.
        return BmcInterfaceConfig.custom()
                .withIp(line.getOptionValue("i"))
                .withId(line.getOptionValue("a"))
                .withPasswd(line.getOptionValue("p"))
                .withProtocol(protocol)
                .build();
    }
}
