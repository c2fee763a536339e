/*
 * Drives a system's power state through a SystemResourceController that is obtained once in the
 * constructor. Each request is followed by polling with waitPowerStateChangeTo. powerOn and
 * gracefulPowerOff loop over attempts and return early as soon as the current state already
 * matches the goal. When gracefulPowerOff runs out of attempts, it falls back to a single forced
 * power off, and gracefulReboot chains the off and on steps. The retry and wait settings are
 * static and shared by every instance, and the public timeout constants are derived from them.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to check and change powerState between on and off, retrying each change
 * and polling the power state until it matches the requested one.
 */
public class PowerStateHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(PowerStateHelper.class);
    private static final String POWER_STATE = "PowerState";
    private final RedfishResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    /**
     * These counts are static and not final, but the timeout constants below are computed once
     * when the class is initialized, so changing a count later does not update the constants.
     */
    private static int maxGracefuPowerOffRetryAttemps = 12;
    private static int maxRetryAttemps = 10;
    private static int maxGetStateRetryAttemps = 10;
    private static int waitMilliSeconds = 3000;

    /**
     * 10 attempts × 10 polls × 3 s gives 300 s, and 300 / 60 gives 5 minutes. Integer division
     * drops any remainder, and waitMilliSeconds / 1000 also truncates before the multiplication.
     */
    public static final int POWER_ON_TIMEOUT_MIN = maxRetryAttemps * maxGetStateRetryAttemps * (waitMilliSeconds / 1000) / 60;

    public static final int POWER_OFF_TIMEOUT_MIN = maxRetryAttemps * maxGetStateRetryAttemps * (waitMilliSeconds / 1000) / 60;

    /**
     * The sum of the on and off timeouts: 5 + 5 gives 10 minutes.
     */
    public static final int POWER_RESET_TIMEOUT_MIN = POWER_ON_TIMEOUT_MIN + POWER_OFF_TIMEOUT_MIN;
    /**
     * 12 attempts × 10 polls × 3 s gives 360 s, which is 6 minutes.
     */
    public static final int GRACEFUL_POWER_OFF_TIMEOUT_MIN = maxGracefuPowerOffRetryAttemps * maxGetStateRetryAttemps * (waitMilliSeconds /1000) / 60;

    public static final Long TIME_INTERVAL = 5000L;

    private final SystemResourceController systemResourceController;

    public PowerStateHelper(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
        this.systemResourceController = this.provider.provide(SystemResourceController.class, bmcConfig);
    }

    public void powerOn() throws SystemPowerStateFailException {
        int currentAttempt = 1;
        // Each attempt reads the state, sends the power-on request only if the system is not on
        // yet, and then polls. A ResourceRequestException from any of these steps is logged and
        // uses up the attempt.
        while (currentAttempt <= maxRetryAttemps) {
            try {
                boolean isPowerOn = (PowerState.ON == getPowerState());
                LOGGER.debug("isPowerOn = {}", isPowerOn);
                if (isPowerOn) {
                    return;
                } else {
                    systemResourceController.powerOn();
                }

                if (waitPowerStateChangeTo(PowerState.ON)) {
                    return;
                }
            } catch (ResourceRequestException e) {
                LOGGER.debug("Failed to power on.", e);
            } finally {
                // The increment sits in finally so a failed attempt still counts toward the limit
                // of maxRetryAttemps.
                currentAttempt++;
                LOGGER.debug("Try to power On. Times: {}", currentAttempt);
            }
        }
        // Reached only after all 10 attempts end without the system reaching ON.
        throw new SystemPowerOnFailException();
    }

    public void gracefulPowerOff() throws SystemPowerStateFailException {
        int currentAttempt = 1;
        // This works like powerOn but sends the graceful request and allows up to 12 attempts.
        while (currentAttempt <= maxGracefuPowerOffRetryAttemps) {
            try {
                boolean isPowerOff = (PowerState.OFF == getPowerState());
                LOGGER.debug("isPowerOff = {}", isPowerOff);
                if (isPowerOff) {
                    return;
                } else {
                    systemResourceController.gracefulPowerOff();
                }

                if (waitPowerStateChangeTo(PowerState.OFF)) {
                    return; // return success.
                }
            } catch (ResourceRequestException e) {
                LOGGER.debug("Failed to graceful power off.", e);
            } finally {
                currentAttempt++;
                LOGGER.debug("Try to graceful power Off. Times: {}", currentAttempt);
            }

        }
        // Reached only when no graceful attempt ended with the system OFF, and it escalates to a
        // forced power off.
        handleGracefulPowerOffFailed();
    }

    /**
     * Makes one forced power-off request and runs one polling round. A request error, or a state
     * that is still not OFF after polling, ends in SystemGracefulPowerOffFailException.
     */
    private void handleGracefulPowerOffFailed() throws SystemGracefulPowerOffFailException {
        try {
            boolean isPowerOff = (PowerState.OFF == getPowerState());
            LOGGER.debug("isPowerOff = {}", isPowerOff);
            if (isPowerOff) {
                return;
            } else {
                systemResourceController.powerOff();
            }

            if (waitPowerStateChangeTo(PowerState.OFF)) {
                return;
            }
        } catch (ResourceRequestException e) {
            LOGGER.debug("Failed to handle graceful power off.", e);
        }
        throw new SystemGracefulPowerOffFailException();
    }

    /**
     * Does a graceful power off first, falling back to a forced power off if the state
     * does not change to 'off', then powers the system on.
     */
    public void gracefulReboot() throws SystemPowerStateFailException {
        try {
            gracefulPowerOff();
            powerOn();
        } catch (SystemPowerOnFailException | SystemGracefulPowerOffFailException e) {
            // Either failure is wrapped as a reset failure, so callers see one exception type for
            // the whole reboot. If the off step fails, powerOn is never called.
            throw new SystemPowerResetFailException(e);
        }
    }

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public PowerState getPowerState() throws ResourceRequestException {
        Optional<PowerState> powerState = systemResourceController.getPowerState();
        if (powerState.isPresent()) {
            return powerState.get();
        } else {
            // An absent state in the response is raised as FieldNotFoundException, which names the
            // PowerState field.
            throw new FieldNotFoundException(POWER_STATE);
        }
    }

    private boolean waitPowerStateChangeTo(PowerState state) throws ResourceRequestException {
        int retryAttempt = 1;
        // The state is checked before each sleep, so a match on the first read returns without
        // waiting. Trace: reads happen at retryAttempt 1 through 10, each failed read is followed
        // by a 3 s sleep, including the last one, so a miss costs 10 reads and about 30 s.
        do {
            if (state == getPowerState()) {
                return true;
            }
            retryAttempt++;
            ThreadUtil.sleep(waitMilliSeconds);
        } while (retryAttempt <= maxGetStateRetryAttemps);
        return false;
    }
}
