/*
 * Reads the selected LAN configuration items from the BMC through SsmIPMI and returns them as a
 * plugin state: OK with the configuration text, or CRITICAL for bad option text or a failed BMC
 * request. The option text is fully parsed before any BMC call, so bad input never reaches the
 * BMC.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;

import java.util.Locale;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;

/**
 * -l items: the BMC's LAN configuration. Items are comma-separated LanConfigurationEnum names
 * (ip, mask, mac, gateway) or "all"; the output has one "Name=value" line per item, items not
 * asked for stay empty.
 */
public class LanConfigurationInteractor {
    private final SsmIPMI ssmIpmi;
    private final CommandLine line;

    public LanConfigurationInteractor(SsmIPMI ssmIpmi, CommandLine line) {
        this.ssmIpmi = ssmIpmi;
        this.line = line;
    }

    public IPluginState process() {
        LanConfigurationEnum[] items;
        // Because the text is upper-cased first, only upper-case constant names can match: "ip,
        // mac" becomes IP and MAC after the split and trim.
        String value = line.getOptionValue("l").trim().toUpperCase(Locale.ENGLISH);
        try {
            items = value.equals("ALL") ? LanConfigurationEnum.values()
                    : Stream.of(value.split(",")).map(String::trim).map(LanConfigurationEnum::valueOf)
                            .toArray(LanConfigurationEnum[]::new);
        } catch (IllegalArgumentException e) {
            // Reached for any unknown name, including the empty piece that input such as
            // "ip,,mask" produces.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Invalid options. The LAN configuration items should be like ip,mask,mac,gateway or all.");
        }
        try {
            LanConfiguration lan = ssmIpmi.getLanConfiguration(items);
            return new PluginStateImpl(ExitCodeEnum.OK, lan.toString());
        } catch (BMCCommandRequestException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    BmcExceptionConverter.convertBmcExceptionsToMsg(e, ssmIpmi.getBmcInterfaceConfig()));
        }
    }
}
