/*
 * The constructor normalizes each word by trimming it, removing leading dashes and lowercasing it
 * with the root locale. That way " -IPMI" and "ipmi" mean the same. The three queries are then
 * plain membership tests, so word order and repeats do not matter.
 */
package com.velvera.ssm.agent.plugin.admin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * What the host config (-H) adds about the local BMC: the words of -check_ipmi, split on ';'.
 * "ipmi" adds the BMC's address, MAC and firmware over KCS; "nm" with it adds the Node Manager
 * power limits; "clear_policies" clears the Node Manager policies once the config is made.
 * Other words (such as an unreplaced $ARGn$) are ignored.
 */
public class CheckIPMIOptions {
    private final List<String> mWords;

    /**
     * @param aArgvs the words, or null when -check_ipmi is not given
     */
    public CheckIPMIOptions(String[] aArgvs) {
        // A null array gives an empty list, so all three queries are false.
        mWords = aArgvs == null ? List.of()
                : Arrays.stream(aArgvs).map(s -> s.trim().replaceFirst("^-+", "").toLowerCase(Locale.ROOT)).toList();
    }

    public boolean isCheckIPMI() {
        return mWords.contains("ipmi");
    }

    public boolean isCheckNM() {
        return mWords.contains("nm");
    }

    public boolean isClearPolicies() {
        return mWords.contains("clear_policies");
    }
}
