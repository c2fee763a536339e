/*
 * Reads all licenses through LicenseManagerController and converts each one into the BMC-level
 * License, keeping only its ID, name and create date; a request or parse failure is mapped through
 * BmcCmdRequestExceptionMapper into a BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.license;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * <h1>RedfishQueryLicenseCommand</h1>
 *
 * <p>Implementation of redfish query license commands.</p>
 */
@Order(1)
public class RedfishQueryLicenseCommand extends AbstractRedfishCommand implements QueryLicenseCommand {
    @Override
    public List<com.velvera.ssm.bmc.license.License> queryKey() throws BMCCommandRequestException {
        LicenseManagerController licenseManagerController = resourceCtrlProvider.provide(LicenseManagerController.class, bmcConfig);

        try {
            return licenseManagerController.queryLicenses()
                    .stream().map(RedfishQueryLicenseCommand::createLicense).toList();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Expects each parsed license to have a ProductKey with a Node; the signature and any other
     * fields are not carried over.
     */
    private static com.velvera.ssm.bmc.license.License createLicense(License lic) {
        return com.velvera.ssm.bmc.license.License.createLicense(lic.getProductKey().getNode().getLicenseID(),
                lic.getProductKey().getNode().getLicenseName(),
                lic.getProductKey().getNode().getCreateDate());
    }
}
