/*
 * Shared string constants: a slot prefix, storage names, label format patterns, and a regex for
 * parsing DIMM device locators.
 */
package com.velvera.ssm.sysinfo;

public interface Consts {
	final String SLOT_PREFIX = "Slot.";
	final String NVME = "NVMe";
	final String CONTROLLER_INTEL_VROC_STORAGE_SUBSYSTEM = "Intel VROC Storage Subsystem";
	final String HBM_BANK_LABEL_STR_FORMAT = "P%s_Bank%s";
	final String BANK_LABEL_STR_FORMAT = "P%s_Node%s_Channel%s_Dimm%s";
	final String DEVICE_LOCATOR_TO_METRIC_LOCATION_REGEX = "(P(\\d+)-)?DIMM([A-Z])(\\d+)";
}
