package com.velvera.ssm.bmc.oem;

/**
 * The body that changes the RAKP setting of the BMC.
 */
public class RakpCommandResource {
}
