/*
 * Blocks the caller until the BMC answers a connection check over KCS or the retries run out, but
 * only when the motherboard model name is exactly "SMC_IPMI_MB". A BMC that never answers produces
 * only a logged warning, never an exception. An interrupt during the wait propagates as
 * InterruptedException.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcAliveChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(BmcAliveChecker.class);
    private static final String BMC_NOT_ALIVE_RETRY_MSG = "BMC is not alive and wait for BMC to be ready.";
    private static final String BMC_NOT_ALIVE_MSG = "BMC is not alive.";

    private final IMotherboardObject mbObj;
    private final BMCCommandProvider bmcCmdProvider;
    private final int retryInterval;
    private final int retryTimes;
    
    /**
     * retryInterval is passed to Thread.sleep, so it is in milliseconds; a retryTimes of 0 or less
     * skips every check and logs the not-alive warning at once.
     */
    public BmcAliveChecker(IMotherboardObject mbObj, BMCCommandProvider bmcCmdProvider,
            int retryInterval, int retryTimes) {
        this.mbObj = mbObj;
        this.bmcCmdProvider = bmcCmdProvider;
        this.retryInterval = retryInterval;
        this.retryTimes = retryTimes;
    }

    public void waitForBmcAlive() throws InterruptedException {
        if (checkHostHasBmc()) {
            waitUntilBmcAlive();
        }
    }
    
    private boolean checkHostHasBmc() {
        String modelName = mbObj.getName();
        // The match is exact and case-sensitive; a null model name throws NullPointerException.
        return modelName.equals("SMC_IPMI_MB");
    }
    
    private void waitUntilBmcAlive() throws InterruptedException {
        boolean result = false;
        BmcInterfaceConfig bmcCfg = createBmcConfig();      
        CheckConnectionCommand cmd = bmcCmdProvider.createCommand(
                bmcCfg, CheckConnectionCommand.class);

        // With retryTimes 3 and retryInterval 1000, up to three checks run, with a 1 s sleep after
        // each failed one.
        for (int i = 1; i <= retryTimes; i++) {
            result = cmd.isConnectable();
            if (result) {
                break;
            } else {
                LOGGER.warn(BMC_NOT_ALIVE_RETRY_MSG + " Retry times: {}", i);
                // The sleep also follows the last failed attempt, so a BMC that stays down costs
                // the full retryTimes × retryInterval.
                Thread.sleep(retryInterval);
            }
        }
        
        // After doing retry, if BMC is still not alive,
        // just log a warning.
        if (!result) {
            LOGGER.warn(BMC_NOT_ALIVE_MSG);
        }        
    }

    private static BmcInterfaceConfig createBmcConfig() {
        return BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
    }
}
