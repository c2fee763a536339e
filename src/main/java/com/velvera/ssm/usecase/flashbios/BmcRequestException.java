/*
 * Flash BIOS failure thrown when a BMC command request fails, keeping that failure as its cause.
 */
package com.velvera.ssm.usecase.flashbios;

public class BmcRequestException extends FlashBiosException {

    private static final long serialVersionUID = 1L;

    public BmcRequestException(String message, Throwable cause) {
        super(message, cause);
    }

}
