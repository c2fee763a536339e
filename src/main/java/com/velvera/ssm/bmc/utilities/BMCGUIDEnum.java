/*
 * Maps six-character BMC GUID prefixes to firmware names and looks up the name for a raw GUID.
 * Each constant stores its prefix both as a string and as bytes encoded once at construction.
 * getFirmwareName scans values() in declaration order and returns the first constant whose prefix
 * bytes equal the start of the GUID, or empty if none match. The prefix strings are all distinct,
 * but some firmware names repeat (4701MS and 5701MS both give "H15 AST2700"), so a name does not
 * identify a single constant. BMCInfoUtility tries this lookup first and also uses the prefix
 * strings for its own checks.
 */
package com.velvera.ssm.bmc.utilities;

import java.nio.charset.Charset;
import java.util.Optional;

public enum BMCGUIDEnum {
	GUID_C401MS("C401MS", "AST2600 RoT1+ JBOF"),
	GUID_C701MS("C701MS", "MG7 AST2700 ROT20"),
	GUID_C501MS("C501MS", "AST2600 OpenBMC"), 
	GUID_D601MS("D601MS", "AST2600"),
	GUID_4701MS("4701MS", "H15 AST2700"),
	GUID_5701MS("5701MS", "H15 AST2700"),
	GUID_6701MS("6701MS","X14 AST2600 OpenBMC"),
	GUID_4501MS("4501MS", "X14 AST2600 RoT20"),
	GUID_3501MS("3501MS", "AST2600 ROT20"),
	GUID_3801MS("3801MS", "Nvidia OpenBMC ROT2"),
	GUID_2801MS("2801MS", "AMI OpenBMC"),
	GUID_2501MS("2501MS", "AST2600 ROT20"),
	GUID_1501MS("1501MS", "X13 AST2600 non-RoT"),
	GUID_F401MS("F401MS", "AMD H13"),
	GUID_E401MS("E401MS", "H13 AST2600 RoT20"),
	GUID_D401MS("D401MS", "MicroBlade B4 AST2600 RoT20"),
	GUID_6501MS("6501MS", "H13 AST2600 Delta Next"),
	GUID_5501MS("5501MS", "X13 AST2600 Delta Next"),
	GUID_0401MS("0401MS", "H13 AST2600"),
	GUID_0801MS("0801MS", "MG6-OC018 AST2600 ROT20"),
	GUID_A101MS("A101MS", "AMD M11"),
	GUID_B001MS("B001MS", "Renesas AddOn ATEN"),
	GUID_C101MS("C101MS", "X12 SuperBlade"),
	GUID_D201MS("D201MS", "X12"),
	GUID_F301MS("F301MS", "X12 OpenBMC"),
	GUID_F501MS("F501MS", "PMC AST2600 OpenBMC"),
	GUID_F701MS("F701MS", "R14 AST2700 ROT20"),
	GUID_E301MS("E301MS", "X11 OpenBMC"),
	GUID_2301MS("2301MS", "B3 microblade AST2600 without RoT"),
	GUID_3301MS("3301MS", "H12 with CPLDRoT1.0+"),
	GUID_4201MS("4201MS", "AMD BH12 AST2500 Blade"),
	GUID_4301MS("4301MS", "H12 with AST2600RoT2.0"),
	GUID_0501MS("0501MS", "X13 AST2600 non-Rot"),
	GUID_9401MS("9401MS", "non-Rot SSE with AST2600"),
	GUID_7501MS("7501MS", "OpenBMC RoT"),
	GUID_8401MS("8401MS", "X13 OpenBMC"),
	GUID_8501MS("8501MS", "H13 AST2600 Delta Next"),
	GUID_9501MS("9501MS", "H14 AST2600 RoT2"),
	GUID_A501MS("A501MS", "H13 AST2600 nonRoT SP6 socket"),
	GUID_A701MS("A701MS", "AR3 AST2700 ROT20"),
	GUID_B501MS("B501MS", "X13 AST2600 OpenBMC"),
	GUID_B701MS("B701MS", "B15 AST2700 ROT20"),
	GUID_B601MS("B601MS", "X14 AST2600 ROT2 OpenBMC"),
	GUID_D501MS("D501MS", "X14 AST2600 ROT2"),
	GUID_D701MS("D701MS", "DC7 AST2700 ROT20"),
	GUID_E501MS("E501MS", "X13 AST2600 SBB"),
	GUID_7601MS("7601MS", "X14 AST2600 ROT20 SGMII"),
	GUID_8601MS("8601MS", "H14 AST2600 ROT2 OpenBMC"),
	GUID_8701MS("8701MS", "X15 AST2700 ROT20"),
	GUID_9601MS("9601MS", "H14 AST2600 DCSCM ROT2 OpenBMC"),
	GUID_9701MS("9701MS", "H15 AST2700 ROT20"),
	GUID_A601MS("A601MS", "H14 AST2600 ROT20 RGMII"),
	GUID_7401MS("7401MS", "R13 OpenBMC"),
	GUID_6601MS("6601MS", "X14 AST2600 DCSCM ROT2 OpenBMC"),
	GUID_6401MS("6401MS", "R12 OpenBMC"),
	GUID_5601MS("5601MS", "X14 AST2600 ROT2 OpenBMC"),
	GUID_5401MS("5401MS", "X12"),
	GUID_4601MS("4601MS", "AST2600 ROT20"),
	GUID_4401MS("4401MS", "B13 AST2600 RoT20"),
	GUID_3601MS("3601MS", "AST2600 ROT20 OpenBMC"),
	GUID_3401MS("3401MS", "X13 AST2600 RoT20"),
	GUID_2601MS("2601MS", "B14 AST2600 ROT20"),	
	GUID_2401MS("2401MS", "X13 8-ways AST2600 RoT20"),
	GUID_1601MS("1601MS", "X14 GD3 AST2600 ROT20"),
	GUID_1801MS("1801MS", "J15 AST2600 ROT20"),
	GUID_1401MS("1401MS", "H13 AST2600"),
	GUID_0601MS("0601MS", "AST2600 Lego OpenBMC"),
	GUID_0701MS("0701MS", "AST2600 ROT2 OpenBMC"),
	GUID_1701MS("1701MS", "G1SMP"),
	GUID_F601MS("F601MS", "AST2600 ROT2"),
	GUID_E601MS("E601MS", "X14 AST2600 ROT2 OpenBMC"),
	GUID_E701MS("E701MS", "H14 AST2600 ROT2"),
	GUID_C601MS("C601MS", "X14 AST2600 nonROT OpenBMC"),
	GUID_2701MS("2701MS", "H13 OpenBMC"),
	GUID_7701MS("7701MS", "H14 AST2600 nonROT"),
	GUID_3701MS("3701MS", "X14 AST2600 ROT20");

	/**
	 * Returned by getGuidPrefixStr for callers that compare with their own encoding, as
	 * BMCInfoUtility.checkGUID does with UTF-8.
	 */
	private final String guidPrefixStr;
	/**
	 * Encoded with the platform default charset when the enum loads, so lookups compare bytes
	 * without re-encoding.
	 */
	private final byte[] guidPrefix;
	private final String firmwareName;

	private BMCGUIDEnum(String guidPrefix, String firmwareName) {
		this.guidPrefixStr = guidPrefix;
		this.guidPrefix = guidPrefix.getBytes(Charset.defaultCharset());
		this.firmwareName = firmwareName;
	}

	/**
	 * Tests the prefix byte by byte. A GUID shorter than the prefix is rejected first, so the loop
	 * never indexes past the GUID, and bytes after the prefix are ignored. A null GUID throws
	 * NullPointerException at the length check.
	 */
	private static boolean containPrefixGuid(byte[] guid, byte[] guidPrefix) {
		if (guid.length < guidPrefix.length) {
			return false;
		}

		for (int i = 0; i < guidPrefix.length; i++) {
			// BMC GUID is ASCII character.
			if (guidPrefix[i] != guid[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Example: a GUID starting with the bytes of "C501MS" matches GUID_C501MS and yields "AST2600
	 * OpenBMC". A five-byte GUID matches nothing and returns Optional.empty().
	 */
	public static Optional<String> getFirmwareName(byte[] guid) {
		for (BMCGUIDEnum guidEnum : BMCGUIDEnum.values()) {
			if (containPrefixGuid(guid, guidEnum.guidPrefix)) {
				return Optional.of(guidEnum.firmwareName);
			}
		}

		return Optional.empty();
	}

	public String getGuidPrefixStr() {
		return guidPrefixStr;
	}
}
