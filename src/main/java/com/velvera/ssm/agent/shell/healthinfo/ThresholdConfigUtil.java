/*
 * Builds the file name for a threshold export from the current time. The stamp has no
 * milliseconds, so two exports within the same second get the same name.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.DateUtil;

import java.util.Date;

/**
 * Names of the threshold configuration files the command line exports.
 */
public class ThresholdConfigUtil {

	private ThresholdConfigUtil() {
	}

	/**
	 * A new name for each second, e.g. threshold_20260101120000.properties.
	 */
	public static String getOutputFileName() {
		return "threshold_" + DateUtil.toDateTimeString(new Date(), "yyyyMMddHHmmss") + ".properties";
	}
}
