/*
 * Builds the Apache Commons CLI Options for the system information tool. The -e help text lists
 * every SysInfoNameEnum and SysInfoShortnameEnum constant by name, so adding a constant updates
 * the help without changes here.
 */
package com.velvera.ssm.sysinfo.cli;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Command line options of SysInfoMain.
 */
public final class MenuHelper {

    private MenuHelper() {
    }

    /**
     * @return -h, -e element, -n record numbers, -f filter
     */
    public static Options getOptions2() {
        // Joins the constant names with ", " in declaration order, for example "computersystem,
        // baseboard, bios, ...".
        String elements = Arrays.stream(SysInfoNameEnum.values()).map(SysInfoNameEnum::name).collect(Collectors.joining(", "));
        String shortNames = Arrays.stream(SysInfoShortnameEnum.values()).map(SysInfoShortnameEnum::name).collect(Collectors.joining(", "));

        Options options = new Options();
        options.addOption(new Option("h", "help", false, "show this help"));
        options.addOption(new Option("e", "element", true, "element to list: " + elements + "; or its short name: " + shortNames));
        options.addOption(new Option("n", "index", true, "record numbers to list, from 1: 1,3 or all or *"));
        options.addOption(new Option("f", "filter", true, "list the records whose fields have these values: key=value,key=value"));
        return options;
    }
}
