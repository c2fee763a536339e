/*
 * Holds the policy domain name and the power limit that marks a policy disabled.
 */
package com.velvera.ssm.redfish.nm;

/**
 * Constants for NodeManager.
 */
public class RedfishNMConsts {

    public static final String ENTIRE_PLATFORM = "Entire platform";

    public static final int MAX_THRESHOLD = 32767;


}
