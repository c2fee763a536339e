/*
 * Lazily gathers per-BMC context for decoding SEL records, keeping each item in a field after its
 * first read so that many records share one set of BMC requests. The product ID and sensors come
 * through an SsmIPMI for the same config. The NTP setting comes through its own IpmiCommandInvoker
 * call with a fresh session handler. The caching getters are synchronized, so concurrent records
 * do not repeat a read that has already succeeded.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.IPMIException;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What SEL records of one BMC need besides their own bytes: the board's product ID, the sensor
 * names, whether it has more than one CPU and its NTP setting. Each is read once, on first use;
 * one that can't be read is left out rather than failing the SEL.
 */
public class SELAddInfoProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(SELAddInfoProvider.class);
    private static final int SENSOR_TYPE_PROCESSOR = 0x07;

    private final BmcInterfaceConfig bmcConfig;
    private final SsmIPMI ssmIpmi;
    /**
     * Null means either not read yet or the read failed, so a failed read is tried again on the
     * next call.
     */
    private byte[] productID;
    /**
     * Null until the first read and set to an empty list on failure. A failed sensor read is
     * therefore never retried, and every name lookup afterwards comes back empty.
     */
    private List<SensorBean> sensors;
    /**
     * Null until a read completes. An empty Optional means the read finished with no setting, so
     * that absence is cached too.
     */
    private Optional<OEM0x68SetsCommand.NTPSetting> ntpSetting;

    public SELAddInfoProvider(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
        this.ssmIpmi = new SsmIPMI(bmcConfig);
    }

    /**
     * @return The product ID (board ID); null when it can't be read.
     */
    public synchronized byte[] getProductID() {
        if (productID == null) {
            try {
                productID = ssmIpmi.getProductID();
            } catch (BMCCommandRequestException e) {
                LOGGER.warn("{}Get product ID failed: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
            }
        }
        return productID;
    }

    private synchronized List<SensorBean> getSensors() {
        if (sensors == null) {
            try {
                sensors = ssmIpmi.getSensors();
            } catch (BMCCommandRequestException e) {
                LOGGER.warn("{}Get sensors failed: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
                sensors = Collections.emptyList();
            }
        }
        return sensors;
    }

    public Optional<String> getSensorName(byte sensorNumber) {
        // Sensor numbers are compared unsigned, so the byte 0x90 (-112) matches index 144.
        return getSensors().stream().filter(s -> s.getIndex() == (sensorNumber & 0xFF)).map(SensorBean::getName)
                .findFirst();
    }

    /**
     * More than one processor sensor.
     */
    public boolean isMultiCPU() {
        // Counts sensors of type 07h. With no sensors, or after a failed sensor read, the answer
        // is false.
        return getSensors().stream().filter(s -> s.getSensorType() == SENSOR_TYPE_PROCESSOR).count() > 1;
    }

    /**
     * The OEM NTP setting; empty when the BMC has none.
     */
    public synchronized Optional<OEM0x68SetsCommand.NTPSetting> getNTPSetting() {
        if (ntpSetting == null) {
            ntpSetting = Optional.ofNullable(IpmiCommandInvoker.get()
                    .withConfig(IpmiInterfaceConfigCreator.create(bmcConfig))
                    .withSessionHandler(SessionControllerHandlerFactory.create())
                    .withExHandler(e -> LOGGER.debug("{}No NTP setting: {}", LoggerUtil.getLogPrefix(bmcConfig),
                            e.getMessage()))
                    .invoke(iface -> {
                        // The library's checked IPMIException is caught inside the lambda and
                        // turned into null. ofNullable then caches it as empty, the same as a BMC
                        // without the setting.
                        try {
                            return new OEM0x68SetsCommand(iface).getNTPSetting();
                        } catch (IPMIException e) {
                            LOGGER.debug("{}No NTP setting: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
                            return null;
                        }
                    }));
        }
        return ntpSetting;
    }
}
