/*
 * Defines the contract every BMC command shares. The target BMC is set first, then canExecute is
 * asked, and that check may be skipped when getCmdCheckType names a check that already passed on
 * this BMC.
 */
package com.velvera.ssm.bmc;

import com.velvera.ssm.bmc.exception.ErrorCollector;

/**
 * A command sent to a BMC. Implementations are registered in
 * <code>META-INF/services/&lt;command interface&gt;</code> and created by {@link BMCCommandProvider}.
 * They need a public no-argument constructor.
 */
public interface BMCCommand {

    /**
     * Checks whether this command can run against the BMC set by {@link #setBMCInterfaceConfig}.
     *
     * @param errorCollector Collects the reason when the command can't run.
     * @return true if the command can run.
     */
    boolean canExecute(ErrorCollector errorCollector);

    /**
     * The kind of check done by {@link #canExecute}. Commands of a kind that already passed on a BMC
     * are taken without checking again.
     *
     * @return The check type.
     */
    String getCmdCheckType();

    /**
     * Must be called before canExecute or any command method, since both work against this config.
     */
    void setBMCInterfaceConfig(BmcInterfaceConfig config);

    /**
     * Returns the config last set; the default of BlinkUIDLEDCommand.isBlinkingLED hands it to
     * UnsupportedCmdException.
     */
    BmcInterfaceConfig getBMCInterfaceConfig();
}
