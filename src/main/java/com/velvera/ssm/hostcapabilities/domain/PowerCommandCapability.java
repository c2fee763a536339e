/*
 * Records which of six power reset operations a host supports, and converts that set to and from
 * an int bitmask that uses bits 0 through 5 in component order. supports maps a reset-type string
 * through BmcResetType and answers from the matching field. fromFlags and toFlags are inverses
 * over the low six bits.
 */
package com.velvera.ssm.hostcapabilities.domain;

import com.velvera.ssm.powermgt.domain.BmcResetType;

public record PowerCommandCapability(
        boolean isPowerCycleSupported,
        boolean isAcCycleSupported,
        boolean isForceOffSupported,
        boolean isForceOnSupported,
        boolean isGracefulShutdownSupported,
        boolean isForceRestartSupported) implements CommandCapability {

    /**
     * One bit per component, in declaration order; fromFlags ignores bits above 0b100000 and
     * toFlags never sets them.
     */
    private static final int POWER_CYCLE_FLAG = 0b1;
    private static final int AC_CYCLE_FLAG = 0b10;
    private static final int FORCE_OFF_FLAG = 0b100;
    private static final int FORCE_ON_FLAG = 0b1000;
    private static final int GRACEFUL_SHUTDOWN_FLAG = 0b10000;
    private static final int FORCE_RESTART_FLAG = 0b100000;

    public static final PowerCommandCapability NONE_SUPPORTED =
            new PowerCommandCapability(false, false, false, false, false, false);

    @Override
    public CommandType getCommandType() {
        return CommandType.POWER_CONTROL;
    }

    public boolean supports(String resetTypeValue) {
        BmcResetType resetTypeEnum = BmcResetType.parseFromValue(resetTypeValue);
        // A reset string that parses to null is reported as unsupported rather than raising an
        // error.
        if (resetTypeEnum == null) {
            return false;
        }

        return switch (resetTypeEnum) {
            case POWER_CYCLE -> isPowerCycleSupported;
            case AC_CYCLE -> isAcCycleSupported;
            case FORCE_OFF -> isForceOffSupported;
            case FORCE_ON -> isForceOnSupported;
            case GRACEFUL_SHUTDOWN -> isGracefulShutdownSupported;
            case FORCE_RESTART -> isForceRestartSupported;
        };
    }

    /**
     * Each bit is tested on its own, e.g. flags 0b100001 (33) gives power cycle and force restart
     * as supported and every other field false.
     */
    public static PowerCommandCapability fromFlags(final int flags) {
        return new PowerCommandCapability(
                (flags & POWER_CYCLE_FLAG) != 0,
                (flags & AC_CYCLE_FLAG) != 0,
                (flags & FORCE_OFF_FLAG) != 0,
                (flags & FORCE_ON_FLAG) != 0,
                (flags & GRACEFUL_SHUTDOWN_FLAG) != 0,
                (flags & FORCE_RESTART_FLAG) != 0
        );
    }

    /**
     * ORs in one bit per true field, so NONE_SUPPORTED yields 0 and a capability with all six
     * fields true yields 0b111111 (63).
     */
    public int toFlags() {
        int flags = 0;
        flags |= this.isPowerCycleSupported ? POWER_CYCLE_FLAG : 0;
        flags |= this.isAcCycleSupported ? AC_CYCLE_FLAG : 0;
        flags |= this.isForceOffSupported ? FORCE_OFF_FLAG : 0;
        flags |= this.isForceOnSupported ? FORCE_ON_FLAG : 0;
        flags |= this.isGracefulShutdownSupported ? GRACEFUL_SHUTDOWN_FLAG : 0;
        flags |= this.isForceRestartSupported ? FORCE_RESTART_FLAG : 0;
        return flags;
    }
}
