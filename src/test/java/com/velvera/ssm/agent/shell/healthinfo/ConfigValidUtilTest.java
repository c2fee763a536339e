/*
 * Builds an alert Properties set with alertFile, passes it to ConfigValidUtil.validConfigFormat
 * and checks the returned Properties or the thrown exception's message. Each test starts from a
 * fresh set, so a change made in one does not reach the other.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velvera.ssm.common.EncryptorUtil;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The alert file that HealthShell -ia imports.
 */
class ConfigValidUtilTest {

	/**
	 * Every switch is off except polling and trap; polling is given in upper case, and the trap
	 * settings name a user with SHA256 authentication and privacy protocol None.
	 */
	private static Properties alertFile(String aTrapVersion) {
		Properties p = new Properties();
		for (String key : new String[] { "log", "mail", "authentic", "tray", "syslog", "suppressalert" }) {
			p.setProperty(key, "false");
		}
		p.setProperty("polling", "TRUE");
		p.setProperty("pollinginterval", "30");
		p.setProperty("trap", "true");
		p.setProperty("trapreceiver", "127.0.0.1:1162");
		p.setProperty("trapversion", aTrapVersion);
		p.setProperty("trapuser", "monitor");
		p.setProperty("authprotocol", "SHA256");
		p.setProperty("authpassword", "authsecret");
		p.setProperty("privprotocol", "None");
		return p;
	}

	@Test
	void trapV3IsKeptWithItsPasswordEncodedAndNoPrivacyPassword() throws Exception {
		Properties valid = ConfigValidUtil.validConfigFormat(alertFile("v3"));
		// "TRUE" comes back as "true", so the value is lower-cased.
		assertEquals("true", valid.getProperty("polling"));
		assertEquals("30", valid.getProperty("pollinginterval"));
		assertEquals("v3", valid.getProperty("trapversion"));
		// The password is stored encoded; EncryptorUtil.decode gives back the plain text.
		assertEquals("authsecret", EncryptorUtil.decode(valid.getProperty("authpassword")));
		// With privprotocol None, no privpassword is added.
		assertEquals(null, valid.getProperty("privpassword"));
	}

	@Test
	void anInvalidTrapSettingIsNamed() {
		// v2c is refused with a message that names the setting and the allowed values.
		assertEquals("The trapversion is not valid value.(Must be v1 or v3)",
				assertThrows(Exception.class, () -> ConfigValidUtil.validConfigFormat(alertFile("v2c"))).getMessage());
		Properties noUser = alertFile("v3");
		// Removing only trapuser from a v3 file is enough for a refusal.
		noUser.remove("trapuser");
		assertEquals("The trapuser can not be found.",
				assertThrows(Exception.class, () -> ConfigValidUtil.validConfigFormat(noUser)).getMessage());
	}
}
