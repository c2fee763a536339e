/*
 * Validates the SNMP trap part of alert settings and copies only the accepted keys into a second
 * Properties object. checkSNMPTrapProperity walks the settings in a fixed order, and getValue
 * requires each mandatory key to be present and non-empty. The first failure throws, so aValidProp
 * may already hold the settings checked before it.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.ConfigValidUtil.AlertCfgEnum;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;
import com.velvera.ssm.tool.sendtrap.SnmpAuthType;

import java.util.Properties;

/**
 * Checks the SNMP trap settings of an imported alert configuration (group 5 of AlertCfgEnum).
 */
public class SNMPConfigValidateUtil {

	private static final String TRAP_V1 = "v1";
	private static final String TRAP_V3 = "v3";
	private static final String TRAP_ENGINE_ID = "trapengineid";

	private SNMPConfigValidateUtil() {
	}

	/**
	 * Copies the checked trap settings to aValidProp: trapreceiver; trapversion v1 or v3 (v1 when
	 * absent, as the alert page saves it). Version 3 also needs trapuser, authprotocol (None,
	 * SHA224, SHA256, SHA384, SHA512) and privprotocol (None, AES128, AES192, AES256), and the
	 * password of each protocol that is not None; the passwords are kept encoded, as the trap
	 * sender reads them. A given trapengineid is copied too.
	 *
	 * @throws Exception naming the first missing or invalid setting
	 */
	public static void checkSNMPTrapProperity(Properties aProp, Properties aValidProp) throws Exception {
		aValidProp.setProperty(AlertCfgEnum.trapreceiver.getName(), getValue(AlertCfgEnum.trapreceiver, aProp));

		// A missing trapversion defaults to v1, but an empty one is rejected because it equals
		// neither v1 nor v3.
		String version = aProp.getProperty(AlertCfgEnum.trapversion.getName(), TRAP_V1);
		if (!TRAP_V1.equals(version) && !TRAP_V3.equals(version)) {
			throw new Exception("The " + AlertCfgEnum.trapversion.getName() + " is not valid value.(Must be v1 or v3)");
		}
		aValidProp.setProperty(AlertCfgEnum.trapversion.getName(), version);
		// A v1 setting stops here, so any user, protocols, passwords or engine ID given with it
		// are neither checked nor copied.
		if (TRAP_V1.equals(version)) {
			return;
		}

		aValidProp.setProperty(AlertCfgEnum.trapuser.getName(), getValue(AlertCfgEnum.trapuser, aProp));

		String auth = getValue(AlertCfgEnum.authprotocol, aProp);
		// A protocol is accepted only when the name of the type that get returns equals the input
		// exactly, so any other text fails.
		if (!SnmpAuthType.get(auth).getName().equals(auth)) {
			throw new Exception("The " + AlertCfgEnum.authprotocol.getName()
					+ " is not valid value.(Must be None, SHA224, SHA256, SHA384 or SHA512)");
		}
		aValidProp.setProperty(AlertCfgEnum.authprotocol.getName(), auth);
		// The password is required only when the protocol is not None; with None, a given
		// authpassword is left out of aValidProp.
		if (SnmpAuthType.get(auth) != SnmpAuthType.NONE) {
			aValidProp.setProperty(AlertCfgEnum.authpassword.getName(),
					EncryptorUtil.encode(getValue(AlertCfgEnum.authpassword, aProp)));
		}

		String priv = getValue(AlertCfgEnum.privprotocol, aProp);
		if (!PrivProtocolEnum.get(priv).getName().equals(priv)) {
			throw new Exception("The " + AlertCfgEnum.privprotocol.getName()
					+ " is not valid value.(Must be None, AES128, AES192 or AES256)");
		}
		aValidProp.setProperty(AlertCfgEnum.privprotocol.getName(), priv);
		if (PrivProtocolEnum.get(priv) != PrivProtocolEnum.NONE) {
			aValidProp.setProperty(AlertCfgEnum.privpassword.getName(),
					EncryptorUtil.encode(getValue(AlertCfgEnum.privpassword, aProp)));
		}

		// The engine ID is optional and read directly rather than through getValue: a blank value
		// is skipped and any other is trimmed.
		String engineId = aProp.getProperty(TRAP_ENGINE_ID);
		if (engineId != null && !engineId.trim().isEmpty()) {
			aValidProp.setProperty(TRAP_ENGINE_ID, engineId.trim());
		}
	}

	/**
	 * The value of a setting that must be present and not empty.
	 */
	private static String getValue(AlertCfgEnum aCfg, Properties aProp) throws Exception {
		String key = aCfg.getName();
		if (!aProp.containsKey(key)) {
			throw new Exception("The " + key + " can not be found.");
		}
		String value = aProp.getProperty(key);
		// Only an empty string is rejected here; a value made of spaces passes.
		if (value.isEmpty()) {
			throw new Exception("The value of " + key + " can not be empty.");
		}
		return value;
	}
}
