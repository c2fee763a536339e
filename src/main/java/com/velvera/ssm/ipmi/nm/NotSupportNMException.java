/*
 * Node Manager failure for a BMC that has no Node Manager; callers can also catch it as
 * NMException.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * The BMC has no Node Manager.
 */
public class NotSupportNMException extends NMException {
    private static final long serialVersionUID = 1L;

    public NotSupportNMException(String message) {
        super(message);
    }
}
