/*
 * Each constant gives Features a property key and a default. The default is computed on every call
 * from the SSM home, so it follows the home path at that moment.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SsmHomeUtil;

import java.nio.file.Paths;

/**
 * Settings of the IPMI checks, read through {@link Features}.
 */
public enum IPMIFeatures implements Features.IFeature {
	/**
	 * Folder under which each host keeps its SEL and sensor summaries, one sub-folder per host;
	 * by default shared/sel under the SSM home.
	 */
	SEL_BASE_PATH("ipmi.sel.base.path");

	private final String key;

	IPMIFeatures(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getDefaultValue() {
		return Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "sel").toString();
	}
}
