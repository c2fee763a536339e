package com.velvera.ssm.redfish.chassis;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get the chassis GUID from BMC through the BmcInfo resource.
 */
@Order(1)
public class RedfishGetGUIDCommand extends AbstractRedfishCommand
        implements GetGUIDCommand {
    private static Logger logger =
            LoggerFactory.getLogger(RedfishGetGUIDCommand.class);
    /**
     * Filled only by checkCommandSupport. Until then getGUID() queries the BMC on every call and
     * stores nothing.
     */
    private Optional<byte[]> guidOpt = Optional.empty();

    /**
     * The function will read GUID from BMC and convert it into bytes.
     * <p>
     * Every "-" of the GUID string is dropped and the rest is parsed as a hex string,
     * so each two hex characters become one byte.
     *
     * @return The GUID value of the BMC
     * @throws BMCCommandRequestException when the GUID cannot be read from the BMC
     */
    @Override
    public byte[] getGUID() throws BMCCommandRequestException {
        if (!guidOpt.isPresent()) {
            return getGUID(bmcConfig);
        }
        return guidOpt.get();
    }

    private static byte[] convertData(String uuidStr) {
        // replaceAll takes a regex, but "-" matches only a literal dash. A 36-character GUID
        // leaves 32 hex digits, which become 16 bytes.
        return ByteUtil.parseHextringtoBytes(uuidStr.replaceAll("-", ""));
    }

    @Override
    protected boolean checkCommandSupport(ErrorCollector errorCollector) {
        try {
            // ofNullable makes a null result count as unsupported instead of throwing.
            guidOpt = Optional.ofNullable(getGUID(bmcConfig));
            return guidOpt.isPresent();
        } catch (BMCCommandRequestException e) {
            // The failure is recorded rather than thrown, so the check reports false and the
            // caller decides.
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    /**
     * Static so it can be used without a command instance. Each call builds a controller and makes
     * two BmcInfo requests through the base-uri probe.
     */
    public static byte[] getGUID(BmcInterfaceConfig bmcConfig)
            throws BMCCommandRequestException {
        BmcInfoResourceController controller =
                resourceCtrlProvider
                        .provide(BmcInfoResourceController.class, bmcConfig);
        try {
            String uuidStr = controller.getGuid();
            logger.debug("Original GUID of {} is {}", bmcConfig.getIp(), uuidStr);
            return convertData(uuidStr);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
