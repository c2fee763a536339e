/*
 * Constants shared by the Gaudi GPU checks; the GD2 and GD3 model strings are matched as
 * substrings of a PCIe device's model by the two model predicates.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gaudi;

public interface GaudiConsts {

  String GD2_MODEL = "Intel HL-225";
  String GD3_MODEL = "Intel HL-325";
  String OEM_GPU_SLOT = "GPUSlot";
  String GPU_NAME_PREFIX = "GPU";
  String DEVICE_THERMAL_NAME_PREFIX = "OAM";
  String NO_FW_VERSION_ID = "GPU-NO_VERSION";
  String NO_TEMP_ID = "GPU-NO_Temperature";
  String INVALID_TEMP_ID = "GPU-INVALID_Temperature";
  int GD2_GPU_START_INDEX = 5;
  int GD3_GPU_START_INDEX = 1;
  String NON_OPERATIONAL_EVENT_ID = "GPU-0000";
}
