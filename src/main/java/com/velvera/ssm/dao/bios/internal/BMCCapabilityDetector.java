/*
 * Detects whether the BMC supports RoT and caches the answer in a static field shared by all
 * instances. The probe uses IPMI over KCS, and a KCS that is not ready, an X9 board or any
 * exception gives false, which is also cached. reset clears the cache so that the next call probes
 * again.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BMCCapabilityDetector {

    private volatile static Boolean isRoT = null;
    private final static Logger logger = LoggerFactory.getLogger(
            BMCCapabilityDetector.class);

    public boolean isRoTSupport() {
        // The class lock means concurrent first calls run only one probe.
        synchronized (BMCCapabilityDetector.class) {
            if (isRoT != null) {
                return isRoT;
            }
            // Create IPMI by using KCS protocol
            SsmIPMI ssmipmi = SsmIPMIProvider.get().provideWithKCSProtocol();
            try {
                if (IpmiUtil.isKcsReady() && !ssmipmi.isX9()) {
                    isRoT = ssmipmi.isRoTSupport();
                } else {
                    isRoT = false;
                }
            } catch (Exception e) {
                logger.error("", e);
                isRoT = false;
            }
            return isRoT;
        }
    }

    void reset() {
        synchronized (BMCCapabilityDetector.class) {
            isRoT = null;
        }
    }

    /**
     * Not cached; it asks IpmiUtil on every call.
     */
    public boolean hasBMC() {
        return IpmiUtil.isKcsReady();
    }

}
