package com.velvera.ssm.sysinfo.element.gpu.baseboard;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Declares no members of its own; the comments list the fields in display order.
 */
public interface IGpuBaseboardInfo extends IElementInfo{
	// Chassis Type
	// Name
	// Model
	// Serial Number
	// Part Number
	// Vendor
	// Component Info
}
