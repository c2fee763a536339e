package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps NMCommand and turns every BMCCommandRequestException into NMException, so callers handle a
 * single checked exception type. The wrapped command is created once per instance and is bound to
 * the configuration passed to the constructor.
 */
public class NodeManagerCommand {
    private static Logger logger = LoggerFactory.getLogger(NodeManagerCommand.class);
    private NMCommand nmCommand;

    /**
     * Initializes all of private members
     *
     * @param aConfig BMC interface configuration
     */
    public NodeManagerCommand(BmcInterfaceConfig aConfig) {
        // getBmcInterfaceConfig reads the configuration back from this command, not from a field
        // of this class.
        this.nmCommand = BMCCommandProvider
                .get()
                .createCommand(aConfig, NMCommand.class);
    }

    /**
     * get NM statistics
     *
     * @return A Node manager statistics object
     * @throws NMException
     */
    public NMStatisticsBean getNMStatistics() throws NMException {
        // Every public call below follows this pattern, so callers never see
        // BMCCommandRequestException directly.
        try {
            return nmCommand.getNMStatistics();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get SelfTestResult
     *
     * @return A SelfTest Result object
     * @throws NMException
     */
    public SelftestResultBean getSelfTestResult() throws NMException {
        try {
            return nmCommand.getSelfTestResult();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get Version type
     *
     * @param verStr Version string
     * @return Version type
     * @throws NMException
     */
    public String getVersionType(String verStr) throws NMException {
        try {
            return nmCommand.getVersionType(verStr);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get Version type
     *
     * @return Version type
     * @throws NMException
     */
    public String getVersionType() throws NMException {
        // This makes two requests: the version string is fetched first and then passed to the
        // overload that derives the type. A failure in either request surfaces as NMException.
        String version = getVersion();
        return getVersionType(version);
    }

    /**
     * get Firmware Version
     *
     * @return Firmware Version
     * @throws NMException
     */
    public String getFirmwareVersion() throws NMException {
        try {
            return nmCommand.getFirmwareVersion();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get Version with specification version string
     *
     * @return Version with specification
     * @throws NMException
     */
    public String getVersion() throws NMException {
        try {
            return nmCommand.getVersion();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * check the psys is enabled
     *
     * @return True indicate that the feature is enabled; otherwise is
     * disable.
     * @throws NMException
     */
    public Boolean isPsysEnabled() throws NMException {
        try {
            // The boxed result is passed through as is and is not unboxed here.
            return nmCommand.isPsysEnabled();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * check the psys is supported
     *
     * @return True indicate that the feature is supported; otherwise is
     * unsupported.
     * @throws NMException
     */
    public Boolean isPsysSupported() throws NMException {
        try {
            return nmCommand.isPsysSupported();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get NM Policy
     *
     * @param aDomainID domain ID
     * @param aPolicyID Policy ID
     * @return A Node manager policy object
     */
    public NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID)
            throws NMException {
        try {
            return nmCommand.getNMPolicy(aDomainID, aPolicyID);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * This method always uses domain id 0 ("Entire platform").
     *
     * @param aPolicyID Policy ID
     * @return A Node manager policy object
     * @throws NMException
     */
    public NodeManagerPolicy getNMPolicy(int aPolicyID) throws NMException {
        try {
            // The domain is fixed at 0, and the policy ID is narrowed to a byte before the call.
            // Only IDs 0 to 127 pass through unchanged; for example, 200 arrives as -56.
            return nmCommand.getNMPolicy(0, (byte) aPolicyID);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * Clear all policies.
     *
     * @throws NMException
     */
    public void clearPolicies() throws NMException {
        try {
            nmCommand.clearPolicies();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * get Domain Number to get all policy.
     *
     * @param aPolicyId Policy ID
     * @return count of policy number
     * @throws NMException
     */
    public int getDomainNumber(int aPolicyId) throws NMException {
        try {
            return nmCommand.getDomainNumber(aPolicyId);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * delete policy.
     *
     * @param aDomainID domain ID
     * @param aPolicyId Policy ID
     * @throws NMException
     */
    public void deletePoilcy(int aDomainID, int aPolicyId) throws NMException {
        // Both IDs are passed unchanged; unlike the single-ID overloads, the domain does not
        // default to 0.
        try {
            nmCommand.deletePolicy(aDomainID, aPolicyId);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * This method always uses domain id 0 ("Entire platform")
     *
     * @param aPolicyId      Policy ID
     * @param aLimiit        power limit
     * @param aCorrectTime   correct time
     * @param aPeriod        reporting period
     * @param aIsEnabledFlag enable flag
     * @throws NMException
     */
    public void updatePolicy(int aPolicyId, int aLimiit, int aCorrectTime,
                             int aPeriod, boolean aIsEnabledFlag) throws NMException {
        try {
            // Domain 0 is passed explicitly, and the enabled flag is forwarded as given.
            nmCommand.updatePolicy(
                    0,
                    aPolicyId,
                    aLimiit,
                    aCorrectTime,
                    aPeriod,
                    aIsEnabledFlag);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * update poilcy.
     *
     * @param aDomainId      domain id
     * @param aPolicyId      Policy ID
     * @param aLimiit        power limit
     * @param aCorrectTime   correct time
     * @param aPeriod        reporting period
     * @param aIsEnabledFlag enable flag
     * @throws NMException
     */
    public void updatePolicy(int aDomainId, int aPolicyId, int aLimiit,
                             int aCorrectTime, int aPeriod, boolean aIsEnabledFlag)
            throws NMException {
        try {
            nmCommand.updatePolicy(
                    aDomainId,
                    aPolicyId,
                    aLimiit,
                    aCorrectTime,
                    aPeriod,
                    aIsEnabledFlag);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * add poilcy.
     *
     * @param aDomainId domain id
     * @param aPolicyId policy id
     * @param aLimiit   power limit
     * @param aCorrect  correct time
     * @param aPeriod   reporting period
     * @throws NMException
     */
    public void addPolicy(int aDomainId, int aPolicyId, int aLimiit,
                          int aCorrect, int aPeriod) throws NMException {
        // No enable flag is sent when adding, unlike in updatePolicy.
        try {
            nmCommand.addPolicy(
                    aDomainId,
                    aPolicyId,
                    aLimiit,
                    aCorrect,
                    aPeriod);
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * Get NM capabilities
     *
     * @return A Node manager information object
     * @throws NMException
     */
    public NMCapabilitiesBean getNMCapabilities() throws NMException {
        try {
            return nmCommand.getNMCapabilities();
        } catch (BMCCommandRequestException e) {
            throw convertToNMException(e);
        }
    }

    /**
     * Returns the BMC interface configuration
     *
     * @return this BMC interface configuration
     */
    public BmcInterfaceConfig getBmcInterfaceConfig() {
        // Returns the configuration held by the wrapped command.
        return nmCommand.getBMCInterfaceConfig();
    }

    /**
     * Converts {@link BMCCommandRequestException} to {@link NMException}
     * @param e    The BMCCommandRequestException to be converted
     * @return     The converted NMException
     */
    private NMException convertToNMException(BMCCommandRequestException e) {
        // If the BMC layer already carries an NMException as the cause, that same instance is
        // returned, so its type and message reach the caller unchanged. Any other cause, including
        // a null cause, is wrapped with e.
        NMException result;
        if (e.getCause() instanceof NMException) {
            result = (NMException) e.getCause();
        } else {
            result = new NMException(e);
        }

        return result;
    }
}
