/*
 * Subtype of GetRHIDriverCommandException that adds no fields or behavior beyond its
 * serialVersionUID.
 */
package com.velvera.ssm.ipmi.command.oem.rhi;

import com.velvera.ssm.bmc.oem.rhi.GetRHIDriverCommandException;

public class NoRHIDriverDataException
    extends GetRHIDriverCommandException {
    
    private static final long serialVersionUID = 1L;
    
}
