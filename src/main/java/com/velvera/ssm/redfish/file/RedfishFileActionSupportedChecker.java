/*
 * Infers whether the BMC offers the file-action API from how it answers a GET on the generate
 * action. Success or method-not-allowed means the endpoint exists. Not-found means it does not.
 * Any other REST error is mapped and thrown. checkLegacySupported gives the opposite answer for
 * each of these outcomes.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceMethodNotAllowException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishFileActionSupportedChecker {
    private static Logger logger = LoggerFactory.getLogger(RedfishFileActionSupportedChecker.class);
    private static final String FILE_API_SUPPORT_LOG = "File Action API for X14 later is supported on {}. Ex: ";
    private static final String FILE_API_NOT_SUPPORT_LOG = "File Action API for X14 later is not supported on {}. Ex: ";
    private RedfishResourceControllerProvider provider;
    private BmcInterfaceConfig bmcConfig;

    public RedfishFileActionSupportedChecker(RedfishResourceControllerProvider provider,
                                             BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    /**
     * Method-not-allowed counts as supported because the action is a POST endpoint; a GET being
     * refused still shows the path exists.
     */
    public boolean checkSupported() throws BMCCommandRequestException {
        FileActionResourceController controller = provider.provide(FileActionResourceController.class, bmcConfig);

        try {
            controller.tryGenerateActionSupport();
            return true;
        } catch (ResourceMethodNotAllowException e) {
            logger.debug(FILE_API_SUPPORT_LOG, bmcConfig.getIp(), e);
            return true;
        } catch (ResourceNotFoundException e) {
            logger.debug(FILE_API_NOT_SUPPORT_LOG, bmcConfig.getIp(), e);
            return false;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Returns true only on not-found, the exact inverse of checkSupported for success,
     * method-not-allowed and not-found alike.
     */
    public boolean checkLegacySupported() throws BMCCommandRequestException {
        FileActionResourceController controller = provider.provide(FileActionResourceController.class, bmcConfig);

        try {
            controller.tryGenerateActionSupport();
            return false;
        } catch (ResourceMethodNotAllowException e) {
            logger.debug(FILE_API_SUPPORT_LOG, bmcConfig.getIp(), e);
            return false;
        } catch (ResourceNotFoundException e) {
            logger.debug(FILE_API_NOT_SUPPORT_LOG, bmcConfig.getIp(), e);
            return true;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
