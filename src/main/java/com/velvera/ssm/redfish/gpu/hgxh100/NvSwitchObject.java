package com.velvera.ssm.redfish.gpu.hgxh100;

/**
 * The same NVSwitch object for the HGX H100 controllers.
 */
public class NvSwitchObject extends com.velvera.ssm.redfish.gpu.nvidia.NvSwitchObject {
}
