/*
 * Immutable request for a factory reset of the BMC. It wraps a single ResetOption, whose option
 * name is written in the BMC's own naming, so the text must match what the BMC expects.
 */
package com.velvera.ssm.bmc.oem;

/**
 * What a reset of the BMC to its factory defaults keeps.
 */
public class ResetBMCFactoryDefaultParameter {

    /**
     * A reset option, named as the BMC names it.
     */
    public static class ResetOption {
        private final String optionName;

        public ResetOption(String optionName) {
            this.optionName = optionName;
        }

        public String getOptionName() {
            return optionName;
        }
    }

    private final ResetOption resetOption;

    public ResetBMCFactoryDefaultParameter(ResetOption resetOption) {
        this.resetOption = resetOption;
    }

    public ResetOption getResetOption() {
        return resetOption;
    }
}
