package com.velvera.ssm.bmc.oem.rhi;

/**
 * Indicates a problem processing a get RHI driver request.
 */
public class GetRHIDriverCommandException extends Exception {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 1L;

    public GetRHIDriverCommandException() {
        super();
    }

    public GetRHIDriverCommandException(String msg) {
        super(msg);
    }
}
