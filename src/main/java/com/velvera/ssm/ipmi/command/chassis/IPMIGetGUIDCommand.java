/*
 * Fetches the system GUID through the shared ConnectionChecker using this command's IPMI
 * configuration. A null result becomes a BMCCommandRequestException, so callers never receive
 * null. IPMI runtime errors are mapped to BMC exceptions against bmcConfig. canExecute lets KCS
 * connections run directly and sends every other protocol through IPMI detection.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.connection.ConnectionChecker;

@Order(3)
public class IPMIGetGUIDCommand extends AbstractIPMICommand implements GetGUIDCommand {

    /*
     * (非 Javadoc)
     * 
     * @see com.velvera.ssm.bmc.chassis.GetGUIDCommand#getGUID()
     */
    @Override
    public byte[] getGUID() throws BMCCommandRequestException {
        // The internal call returns null when no GUID is available; that case is turned into an
        // exception below.
        byte[] guid = getGUIDInternel();
        
        if (null == guid) {
            throw new BMCCommandRequestException("Failed to get GUID.");
        }

        return guid;
    }

    /**
     * get guid information by command
     */
    private byte[] getGUIDInternel() throws BMCCommandRequestException {
        try {
            return ConnectionChecker.get().getGUID(ipmiConfig);
        } catch (IPMIRuntimeException re) {
            // Rewraps the IPMI-level failure as the BMC exception type that callers of getGUID
            // declare.
            throw ExceptionConverter.map(bmcConfig, re);
        }

    }

    @Override
    public boolean canExecute(ErrorCollector errCollector) {
        // KCS connections skip detection and are always treated as able to run this command.
        if(bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return true;
        }
        // For other protocols, detection decides; any failure details are added to errCollector
        // for the caller.
        return DetectIPMIUtility.detectIPMI(bmcConfig, errCollector, sessionControllerHandler, this.getClass());
    }

    @Override
    public String getCmdCheckType() {
        return "RMCP";
    }

}
