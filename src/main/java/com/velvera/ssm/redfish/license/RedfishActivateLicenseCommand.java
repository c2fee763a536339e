/*
 * Activates an HSM license key through LicenseManagerController. If the BMC answers with a bad
 * request whose message names the "Signature_Spare" field, it retries once with the signature
 * spare cleared. Every other failure, including a failed retry, is mapped through
 * BmcCmdRequestExceptionMapper into a BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.license;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.ActivateLicenseCommand;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>RedfishActivateLicenseCommand</h1>
 *
 * <p>Implementation of redfish activate license commands.</p>
 */
@Order(1)
public class RedfishActivateLicenseCommand extends AbstractRedfishCommand implements ActivateLicenseCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishActivateLicenseCommand.class);
    private static final String SIGNATURE_SPARE_FIELD = "Signature_Spare";


    /**
     * At most two activation requests: the first try, then one retry when the signature-spare
     * rejection is detected.
     */
    @Override
    public void activate(HsmKeyInfo hsmKeyInfo) throws BMCCommandRequestException {
        LicenseManagerController licenseManagerController = resourceCtrlProvider.provide(LicenseManagerController.class,
                bmcConfig);


        try {
            // first, try to activate the license with signatureSpare
            // if failed, Accord with the backward compatibility principle.
            // activate with signatureSpare value keep null.
            licenseManagerController.activateLicense(hsmKeyInfo);

        } catch (ResourceBadRequestException e) {

            String message = e.getMessage();
            // A null message, or one that does not name the field, is not retried and is mapped as
            // an ordinary failure.
            if (message != null && message.contains(SIGNATURE_SPARE_FIELD)) {
                LOGGER.warn("[{}]Failed to activate the license because the '{}' field is not supported.",
                        LoggerUtil.getLogPrefix(bmcConfig), SIGNATURE_SPARE_FIELD, e);
                activateWithoutSignatureSpare(hsmKeyInfo, licenseManagerController);

                LOGGER.debug("License activated successfully using the old HSM key format.");
            } else {
                throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
            }

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private void activateWithoutSignatureSpare(HsmKeyInfo hsmKeyInfo, LicenseManagerController controller) throws BMCCommandRequestException {
        // This changes the caller's HsmKeyInfo, so its signature spare stays null after this
        // method returns.
        hsmKeyInfo.setSignatureSpare(null);
        try {
            // Any failure of the retry is mapped and thrown; there is no further attempt.
            controller.activateLicense(hsmKeyInfo);
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }
}
