package com.velvera.ssm.bmc.nm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.ipmi.nm.SelftestResultBean;

/*
 * Base command interface for sending node manager commands to a bmc.
 *
 */
public interface NMCommand extends BMCCommand {

    /**
     * Clear node manager policy command
     *
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    void clearPolicies() throws BMCCommandRequestException;

    /**
     * Get version command
     *
     * @return Version string
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     *                                    from) the command
     */
    String getVersion() throws BMCCommandRequestException;

    /**
     * Get ME version
     *
     * @return ME version string
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    String getFirmwareVersion() throws BMCCommandRequestException;

    /**
     * Get NM capabilities
     *
     * @return NMCapabilitiesBean object includes device ID, manufacturer ID, firmware revision
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    NMCapabilitiesBean getNMCapabilities() throws BMCCommandRequestException;

    /**
     * Get node manager statistics
     *
     * @return NMStatisticsBean object includes current value, minimal value, maximal value, average value and
     * time stamp.
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    NMStatisticsBean getNMStatistics() throws BMCCommandRequestException;

    /**
     * Get self test result of last self test
     *
     * @return SelftestResultBean object includes current selftest status, the first byte error report, and the second
     * byte error report.
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    SelftestResultBean getSelfTestResult() throws BMCCommandRequestException;

    /**
     * Update node manager policy with specified domainId and policyId
     *
     * @param domainId containment hierarchical precedence 0=platform, 1+=specific domain
     * @param policyId policy ID Identifier determined by the user
     * @param triggerType 0h Fail safety limit
     *                    10h Monitor and Logging only policy
     * @param limit       Power limit in watts
     * @param correctionTime    Correction time Integer [0..65535],  0h is Default 6 sec (or 120 sec for test mode)
     *                    (units are milliseconds)
     * @param enabled     Policy is enable or disable
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    void updatePolicy(int domainId, int policyId, int triggerType, int limit, int correctionTime, boolean enabled) throws BMCCommandRequestException;

    /**
     * Delete node manager policy with specified domainId and policyId
     *
     * @param domainId containment hierarchical precedence 0=platform, 1+=specific domain
     * @param policyId policy ID Identifier determined by the user
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     * from) the command
     */
    void deletePolicy(int domainId, int policyId) throws BMCCommandRequestException;

    /**
     * Get domain number
     *
     * @param domainId containment hierarchical precedence 0=platform, 1+=specific domain
     * @return domain number
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response from) the command
     */
    int getDomainNumber(int domainId) throws BMCCommandRequestException;

    /**
     * Get policy settings
     *
     * @param domainId containment hierarchical precedence 0=platform, 1+=specific domain
     * @param policyId policy ID Identifier determined by the user
     * @return NodeManagerPolicy object includes policy ID, specific domain ID,  policy state, policy storage,
     *         policy trigger, power limit, correction time, average time, aggressive flag, target power,
     *         minimum target power.
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response from) the command
     */
    NodeManagerPolicy getNMPolicy(int domainId, int policyId) throws BMCCommandRequestException;

    /**
     * Add Node Manager policy
     *
     * @param domainId containment hierarchical precedence 0=platform, 1+=specific domain
     * @param policyId policy ID Identifier determined by the user
     * @param triggerType 0h Fail safety limit
     *                    10h Monitor and Logging only policy
     * @param limit       Power limit in watts
     * @param correctionTime    Correction time Integer [0..65535],  0h is Default 6 sec (or 120 sec for test mode)
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response from) the command
     */
    void addPolicy(int domainId, int policyId, int triggerType, int limit, int correctionTime) throws BMCCommandRequestException;

    /**
     * Get the romUpgradeVersion or romVerifyVersion version
     *
     * @param type type of version. can be "romupgradeversion" or "romverifyversion"
     * @return version string
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response from) the command
     */
    String getVersionType(String type) throws BMCCommandRequestException;
    
    /**
     * Get whether PSYS is enabled.
     *
     */
	Boolean isPsysEnabled() throws BMCCommandRequestException;

	/**
	 * Returns the boxed Boolean rather than a primitive, as isPsysEnabled does. A null result
	 * would throw NullPointerException when unboxed in a condition. Callers that branch on it
	 * directly should allow for that. Failures in the request, or a response that is not valid,
	 * surface as BMCCommandRequestException.
	 */
	Boolean isPsysSupported() throws BMCCommandRequestException;
}
