/*
 * Talks to the local BMC through a new SsmIPMI on each call and turns every failure into a logged
 * warning plus null, or, for LAN items, a LanConfiguration of nulls. KCS readiness is a GUID query
 * whose result can be saved to kcs.properties, and isKcsReady prefers the saved value over asking
 * again.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The local BMC through the KCS channel: whether it answers, and its GUID and LAN address.
 */
public final class IpmiUtil {
	private static Logger logger = LoggerFactory.getLogger(IpmiUtil.class);

	/**
	 * Where the result of the last KCS detection is kept (key kcs_ready).
	 */
	static final String KCS_PROPERTY_FILEPATH = SsmHomeUtil.getPath("shared/config/kcs.properties");
	private static final String KCS_READY_KEY = "kcs_ready";

	private IpmiUtil() {
	}

	/**
	 * Asks the local BMC for its GUID through the KCS channel.
	 */
	public static boolean detectKCSReady() {
		// Any failure inside getGUID is logged and yields null, so this returns false instead of
		// throwing.
		return getGUID() != null;
	}

	public static void setKCSReadyToProperty(boolean ready) throws IOException {
		Properties properties = new Properties();
		properties.setProperty(KCS_READY_KEY, String.valueOf(ready));
		FileUtil.create(properties, KCS_PROPERTY_FILEPATH);
	}

	/**
	 * The stored detection result; without one the channel is asked.
	 */
	public static boolean isKcsReady() {
		String ready = FileUtil.getPropertyValue(KCS_PROPERTY_FILEPATH, KCS_READY_KEY);
		// A null or empty value means no stored result, so the BMC is queried now, and that answer
		// is not written back.
		if (ready == null || ready.isEmpty()) {
			return detectKCSReady();
		}
		// Any value other than "true", ignoring case, counts as false; "yes" gives false.
		return Boolean.parseBoolean(ready);
	}

	/**
	 * @return The local BMC's GUID; null when it does not answer.
	 */
	public static byte[] getGUID() {
		try {
			return new SsmIPMI().getGUID();
		} catch (RuntimeException e) {
			logger.warn("Get GUID over KCS failed: {}", e.getMessage());
			return null;
		}
	}

	/**
	 * @return The local BMC's IPv4 address; null when it can't be read.
	 */
	public static String getIPMIAddress() {
		// Asks only for the IP item; a failed query falls back to a LanConfiguration built from
		// four nulls.
		return getLanConfiguration(LanConfigurationEnum.IP).getIP();
	}

	/**
	 * @return The local BMC's MAC address; null when it can't be read.
	 */
	public static String getMACAddress() {
		return getLanConfiguration(LanConfigurationEnum.MAC).getMac();
	}

	private static LanConfiguration getLanConfiguration(LanConfigurationEnum item) {
		try {
			return new SsmIPMI().getLanConfiguration(new LanConfigurationEnum[] { item });
		} catch (BMCCommandRequestException | RuntimeException e) {
			logger.warn("Get LAN configuration over KCS failed: {}", e.getMessage());
			return new LanConfiguration(null, null, null, null);
		}
	}

	/**
	 * @return e.g. "01 2C FF"
	 */
	public static String getBytesStr(byte[] bytes) {
		// Null gives an empty string rather than throwing.
		return bytes == null ? "" : ByteUtil.getHexStrWithNo0x(' ', bytes);
	}
}
