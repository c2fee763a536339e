/*
 * Activates a product key on a BMC through either an out-of-band path or a SWFRU path, depending
 * on the key, and rejects fetch and clear requests. storeKeyInternal first confirms that the BMC
 * answers over the default interface and is not in system lockdown. It then runs activateOOBKey
 * and storeSwfruKeys, and for a given key only one of them does any work. It merges the two
 * results or picks the one that reports execution. storeSwfruKeys prefers a Redfish connection and
 * falls back to RMCP+ IPMI, where it also checks admin privilege and SWFRU support. isSupport
 * tells callers whether this tool fits: the key must be a LegacyKeyInfo, the BMC must be
 * reachable, and the firmware's HSM check must report no HSM support.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.productkey.exception.NoSupportSWFRUException;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyActivateTool extends ProductKeyTool {
    private static Logger logger = LoggerFactory.getLogger(LegacyActivateTool.class);

    /**
     * Static and replaceable through setBmcCommandProvider, so a provider set there is used by
     * every instance.
     */
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();

    /**
     * Builds the connection from a clone of bmcConfig with the protocol set to Redfish;
     * createIPMISsmIpmi does the same with RMCP+.
     */
    SsmIPMI createRedfishSsmIpmi() {
        BmcInterfaceConfig config = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.REDFISH);
        return ssmIpmiProvider.provide(config);
    }

    SsmIPMI createIPMISsmIpmi() {
        BmcInterfaceConfig config = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.RMCPPLUS);
        return ssmIpmiProvider.provide(config);
    }

    public LegacyActivateTool(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public LegacyActivateTool(BmcInterfaceConfig bmcConfig, BmcKeyInfo keyInfo) {
        this.bmcConfig = bmcConfig;
        this.keyInfo = keyInfo;
    }

    @Override
    public ProductKeyResult fetch() {
        // This tool only stores keys; fetch, clear and clearAll all throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clear(int... productIDs) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clearAll() {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    /**
     * OOB keys go through IPMIProductKeyTool over RMCP+. Any other key gets an empty
     * StoreKeyResult, which storeKeyInternal uses as the "nothing done" marker.
     */
    private StoreKeyResult activateOOBKey(BmcKeyInfo info) {
        if (IPMIProductKeyTool.isOOBKey(info)) {
            SsmIPMI ipmi = createIPMISsmIpmi();
            IPMIProductKeyTool tool = new IPMIProductKeyTool(ipmi);
            return tool.storeKeyInternal(info);
        }

        return new StoreKeyResult();
    }

    @Override
    protected StoreKeyResult storeKeyInternal(BmcKeyInfo info) {
        SsmIPMI defaultSsmIPMI = getDefaultSsmIPMI();
        Result result = checkBmcIsAlive(defaultSsmIPMI);
        // If the default interface is down, the result reports its errors, or a
        // BMCNoResponseException when it gave none, so the failure never carries an empty error
        // list. The BMC exceptions are then turned into a readable message.
        if (result.isFail()) {
            StoreKeyResult result1 = new StoreKeyResult();
            if (result.getErrors().size() > 0) {
                result1.addErrors(result.getErrors());
            } else {
                result1.addErrors(new BMCNoResponseException(bmcConfig));
            }
            convertBmcExceptionMessage(result1);

            return result1;
        }

        // A lockdown or lockdown-query failure returns before either store path runs, so nothing
        // is written.
        result = preCheckSystemLockdown(defaultSsmIPMI);
        if (result.isFail()) {
            return (StoreKeyResult) result;
        }

        // isOOBKey splits keys so that for one key only one of these two calls does work. The
        // branches below return whichever executed, merge both if both did, and report CRITICAL if
        // neither did.
        StoreKeyResult activateOOBKeyRes = activateOOBKey(info);
        StoreKeyResult storeSwfruKeysRes = storeSwfruKeys(info);
        if (activateOOBKeyRes.isExecuted() && storeSwfruKeysRes.isExecuted()) {
            return StoreKeyResult.merge(activateOOBKeyRes, storeSwfruKeysRes);
        } else if (activateOOBKeyRes.isExecuted() && !storeSwfruKeysRes.isExecuted()) {
            return activateOOBKeyRes;
        } else if (!activateOOBKeyRes.isExecuted() && storeSwfruKeysRes.isExecuted()) {
            return storeSwfruKeysRes;
        } else {
            return (StoreKeyResult) new StoreKeyResult().setStatus(ExitCodeEnum.CRITICAL);
        }
    }

    private StoreKeyResult storeSwfruKeys(BmcKeyInfo info) {
        if (IPMIProductKeyTool.isOOBKey(info)) {
            return new StoreKeyResult();
        }

        Result redfishResult;
        SsmIPMI redfishSsmIpmi = createRedfishSsmIpmi();
        // Redfish is tried first, and its result is kept so its errors can be reported if IPMI
        // also fails.
        if ((redfishResult = checkBmcIsAlive(redfishSsmIpmi)).isSuccess()) {
            ProductKeyToolInternal tool = new ProductKeyToolInternal(redfishSsmIpmi);
            return tool.storeKeyInternal(info);
        }

        Result ipmiResult;
        SsmIPMI ipmiIPMI = createIPMISsmIpmi();
        if ((ipmiResult = checkBmcIsAlive(ipmiIPMI)).isSuccess()) {
            StoreKeyResult res;
            // SWFRU storage over IPMI needs an admin session and SWFRU support on the BMC. Each
            // failed check returns its own result before IPMIProductKeyTool is created.
            if ((res = checkPrivilege(ipmiIPMI)).isFail()) {
                return res;
            }

            try {
                if (!ipmiIPMI.isSWFRUSupported()) {
                    logger.info("[{}] {}", bmcConfig.getIp(), "SWFRU feature is unsupported.");
                    return new StoreKeyResult(new NoSupportSWFRUException());
                }
            } catch (BMCCommandRequestException ex) {
                logger.error("[{}] {}", bmcConfig.getIp(), ex.getMessage(), ex);
                return new StoreKeyResult(ex);
            }

            IPMIProductKeyTool tool = new IPMIProductKeyTool(ipmiIPMI);
            return tool.storeKeyInternal(info);
        }

        // Both interfaces failed, so the errors from both are reported. The result is marked
        // executed so that storeKeyInternal returns it rather than a bare CRITICAL.
        List<Exception> errors = new ArrayList<>(redfishResult.getErrors());
        errors.addAll(ipmiResult.getErrors());
        StoreKeyResult result = (StoreKeyResult) new StoreKeyResult().setExecuted().addErrors(errors);
        convertBmcExceptionMessage(result);

        return result;
    }

    /**
     * A BMC that does not respond gives CRITICAL with no errors, which callers replace with
     * BMCNoResponseException. A responding BMC gives whatever checkManageable returns.
     */
    private Result checkBmcIsAlive(SsmIPMI ipmi) {
        if (!ipmi.isAlive()) {
            return new Result().setStatus(ExitCodeEnum.CRITICAL);
        }

        return ipmi.checkManageable();
    }

    /**
     * The checks run in order (key format, then BMC reachability, then the firmware HSM query),
     * and the first failure is returned.
     */
    public CheckSupportResult isSupport() {
        if (!(this.keyInfo instanceof LegacyKeyInfo)) {
            return (CheckSupportResult) new CheckSupportResult().setIsSupported(false).setMessage("BMC cannot support the keyfile format.");
        }

        CheckSupportResult bmcIsAvaliableResult = checkBmcIsAvaliable();
        if (!bmcIsAvaliableResult.isSupported()) {
            return bmcIsAvaliableResult;
        }

        CheckSupportResult finalResult = checkIsLegacyFw();

        return finalResult;
    }

    /**
     * Supported means the firmware reports no HSM support. If the query throws, the tool is still
     * reported as supported, with the exception attached.
     */
    private CheckSupportResult checkIsLegacyFw() {
        CheckSupportResult result = new CheckSupportResult();

        CheckHsmSupportCommand cmd;
        try {
            cmd = (CheckHsmSupportCommand) bmcCmdProvider.createCommand(bmcConfig, CheckHsmSupportCommand.class);
            result.setIsSupported(!cmd.isHsmSupported());
        } catch (Exception e) {
            logger.warn("[{}] Check fw isHsmSupported failed. Ex: {}", bmcConfig.getIp(), e.getMessage(), e);
            result.setIsSupported(true).addErrors(e);
        }

        return result;
    }

    private CheckSupportResult checkBmcIsAvaliable() {
        SsmIPMI localSsmIPMI = getDefaultSsmIPMI();
        Result result = checkBmcIsAlive(localSsmIPMI);
        CheckSupportResult checkSupportResult = new CheckSupportResult();
        if (result.isFail()) {
            checkSupportResult.setIsSupported(false);
            if (result.getErrors().size() > 0) {
                checkSupportResult.addErrors(result.getErrors());
            } else {
                checkSupportResult.addErrors(new BMCNoResponseException(bmcConfig));
            }
            convertBmcExceptionMessage(checkSupportResult);

            return (CheckSupportResult) checkSupportResult;
        }

        checkSupportResult.setIsSupported(true);

        return checkSupportResult;
    }

    void setBmcCommandProvider(BMCCommandProvider bmcCmdProvider) {
        LegacyActivateTool.bmcCmdProvider = bmcCmdProvider;
    }
}
