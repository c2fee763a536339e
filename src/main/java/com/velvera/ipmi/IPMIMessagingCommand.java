/*
 * Issues App messaging commands and classifies BMCs by their system GUID. getSystemGUID fetches
 * the bytes over whatever interface the command holds. getSystemGUIDByIP builds a throwaway
 * session-less LAN interface for one request and always closes its socket. Classification compares
 * the GUID's leading bytes with ASCII prefixes taken from the BMCGUIDEnum rows attached to each
 * enum constant. getIPMIGUIDType scans the constants in declaration order, while each is* helper
 * tests a single constant.
 */
package com.velvera.ipmi;

import com.velvera.ssm.bmc.utilities.BMCGUIDEnum;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * App (netFn 06h) messaging commands: Get System GUID, Set Session Privilege Level, Close
 * Session; and the BMC model rules read from the first bytes of the system GUID.
 */
public class IPMIMessagingCommand extends IPMICommand {

	private static final int NETFN_APP = 0x06;
	private static final int GET_SYSTEM_GUID = 0x37;
	private static final int SET_SESSION_PRIVILEGE_LEVEL = 0x3B;
	private static final int CLOSE_SESSION = 0x3C;

	/**
	 * BMC models told apart by their GUID. A model matches a GUID that starts with one of its
	 * prefixes; the prefixes are the rows of BMCGUIDEnum whose firmware name is that model. Models
	 * with no such row have no prefix and match no GUID.
	 */
	public enum IPMIGUIDType {
		ATEN,
		AMI_X9,
		AMI_ASPEED,
		AMI,
		AMI_SIMBL,
		CMM,
		OSA,
		PEPPERCON,
		PEPPERCON_NONE_KVM,
		RENESAS_ADDON_ATEN(BMCGUIDEnum.GUID_B001MS),
		RENESAS_ATEN,
		SIMBL,
		ATEN_ASPEED,
		MICROBLADE_CMM,
		MICROBLADE_NODE,
		CB3,
		ATEN_SUPERBLADE,
		SAS3_946E90,
		AST2400,
		P8DTU,
		SUPERBLADE_8U,
		POWER9,
		BEFORE_X12(BMCGUIDEnum.GUID_E301MS, BMCGUIDEnum.GUID_4201MS),
		H12,
		H12_ROT(BMCGUIDEnum.GUID_3301MS, BMCGUIDEnum.GUID_4301MS),
		H12_SSFF,
		H12_SSFR,
		H12_SSG,
		H12_DSG,
		X12(BMCGUIDEnum.GUID_D201MS, BMCGUIDEnum.GUID_5401MS),
		X12_ROT,
		X12_ROT_HW1,
		X12_AST2600_NON_ROT,
		X12_AST2600_NON_ROT_HW1,
		X12_DSC,
		X12_DGQ,
		X12_DGO,
		AST2600(BMCGUIDEnum.GUID_D601MS),
		AST2600_HW1,
		AST2600_HW1_ROT20,
		B12_ROT_HW1,
		B12_AST2600,
		B12_AST2600_MAC1,
		M12,
		UNKNOWN;

		/**
		 * Computed once per constant from its rows; the array is empty for constants declared
		 * without rows.
		 */
		private final String[] prefixes;

		IPMIGUIDType(BMCGUIDEnum... rows) {
			// Each row contributes its prefix string; the order of the rows does not matter,
			// because any one matching prefix is enough.
			prefixes = Arrays.stream(rows).map(BMCGUIDEnum::getGuidPrefixStr).toArray(String[]::new);
		}

		boolean matches(byte[] guid) {
			// A null GUID never matches, and anyMatch over an empty prefix array is false.
			return guid != null && Arrays.stream(prefixes).anyMatch(prefix -> {
				// The prefix text is compared with the raw GUID bytes one byte per ASCII
				// character; it is encoded again on every call.
				byte[] p = prefix.getBytes(StandardCharsets.US_ASCII);
				// A GUID shorter than the prefix fails before comparing, which keeps the ranged
				// Arrays.equals within bounds; that call would throw otherwise.
				return guid.length >= p.length && Arrays.equals(guid, 0, p.length, p, 0, p.length);
			});
		}
	}

	public IPMIMessagingCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * The 16 GUID bytes as the BMC sent them; empty when the request failed (the reason is in
	 * MessageCenter).
	 */
	public byte[] getSystemGUID() {
		IPMIMessage response = sendForData(NETFN_APP, GET_SYSTEM_GUID);
		// The response data is returned as it came, with no check for 16 bytes, so a short answer
		// passes through.
		return response == null ? new byte[0] : response.data;
	}

	/**
	 * Session-less Get System GUID to ip with the default timeout and GlobalDefine.retryCount.
	 */
	public static byte[] getSystemGUIDByIP(String ip) {
		// The timeout is read from a fresh config, so it follows that class's default of 8
		// seconds.
		return getSystemGUIDByIP(ip, new IPMIInterfaceConfig().getTimeout(), GlobalDefine.retryCount);
	}

	/**
	 * Session-less Get System GUID to ip, waiting timeout seconds for each of retry attempts.
	 * Empty when no GUID came; an unknown host is thrown (UncheckedIOException).
	 */
	public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setTimeout(timeout);
		IPMINetworkInterface lan = new IPMINetworkInterface();
		// Set before initialize so that every exchange on this interface uses the given attempt
		// count; a value below 1 still makes one attempt.
		lan.setRetryCount(retry);
		// If the host can't be resolved or the socket can't open, initialize closes the socket and
		// throws before the try is reached.
		lan.initialize(config);
		try {
			return new IPMIMessagingCommand(lan).getSystemGUID();
		} finally {
			// Runs after a result and after an exception alike, so the socket never outlives this
			// call.
			lan.closeSocket();
		}
	}

	/**
	 * Sends the privilege byte as the only data, numbered as in IPMIInterfaceConfig.
	 */
	public IPMIMessage setSessionPrivilegeLevelCommand(byte privilege) {
		return sendCommand(NETFN_APP, SET_SESSION_PRIVILEGE_LEVEL, privilege);
	}

	/**
	 * Closes the RMCP+ session this command's interface runs in.
	 */
	public IPMIMessage closeSessionCommand() {
		// The session ID is read from the interface's current RMCP+ session; any other interface
		// type makes the cast throw ClassCastException.
		return sendCommand(NETFN_APP, CLOSE_SESSION, ((RMCPPlus) getIPMIInterface()).rmcpPlusSession.sessionID);
	}

	/**
	 * The first model whose rule the GUID matches, or UNKNOWN.
	 */
	public static IPMIGUIDType getIPMIGUIDType(byte[] guid) {
		// Declaration order settles ties: when a GUID fits prefixes of two constants, the earlier
		// one wins. Constants without rows are passed over because they never match.
		return Arrays.stream(IPMIGUIDType.values()).filter(type -> type.matches(guid)).findFirst()
				.orElse(IPMIGUIDType.UNKNOWN);
	}

	/**
	 * Each helper tests one constant and ignores declaration order, so more than one can be true
	 * for the same GUID; for a constant without rows the helper always returns false.
	 */
	public static boolean isATENGUID(byte[] guid) {
		return IPMIGUIDType.ATEN.matches(guid);
	}

	public static boolean isAMIX9GUID(byte[] guid) {
		return IPMIGUIDType.AMI_X9.matches(guid);
	}

	public static boolean isAMIAspeedGUID(byte[] guid) {
		return IPMIGUIDType.AMI_ASPEED.matches(guid);
	}

	public static boolean isAMIGUID(byte[] guid) {
		return IPMIGUIDType.AMI.matches(guid);
	}

	public static boolean isAMISIMBLGUID(byte[] guid) {
		return IPMIGUIDType.AMI_SIMBL.matches(guid);
	}

	public static boolean isCMMGUID(byte[] guid) {
		return IPMIGUIDType.CMM.matches(guid);
	}

	public static boolean isOSAGUID(byte[] guid) {
		return IPMIGUIDType.OSA.matches(guid);
	}

	public static boolean isPepperconGUID(byte[] guid) {
		return IPMIGUIDType.PEPPERCON.matches(guid);
	}

	public static boolean isPepperconNoneKVMGUID(byte[] guid) {
		return IPMIGUIDType.PEPPERCON_NONE_KVM.matches(guid);
	}

	public static boolean isRenesasAddOnATENGUID(byte[] guid) {
		return IPMIGUIDType.RENESAS_ADDON_ATEN.matches(guid);
	}

	public static boolean isRenesasATENGUID(byte[] guid) {
		return IPMIGUIDType.RENESAS_ATEN.matches(guid);
	}

	public static boolean isSIMBL(byte[] guid) {
		return IPMIGUIDType.SIMBL.matches(guid);
	}

	public static boolean isATENAspeedGUID(byte[] guid) {
		return IPMIGUIDType.ATEN_ASPEED.matches(guid);
	}

	public static boolean isMicroBladeCMMGUID(byte[] guid) {
		return IPMIGUIDType.MICROBLADE_CMM.matches(guid);
	}

	public static boolean isMicroBladeNodeGUID(byte[] guid) {
		return IPMIGUIDType.MICROBLADE_NODE.matches(guid);
	}

	public static boolean isCB3GUID(byte[] guid) {
		return IPMIGUIDType.CB3.matches(guid);
	}

	public static boolean isATENSuperBladeGUID(byte[] guid) {
		return IPMIGUIDType.ATEN_SUPERBLADE.matches(guid);
	}

	public static boolean isSAS3_946E90GUID(byte[] guid) {
		return IPMIGUIDType.SAS3_946E90.matches(guid);
	}

	public static boolean isAST2400GUID(byte[] guid) {
		return IPMIGUIDType.AST2400.matches(guid);
	}

	public static boolean isP8DTUGUID(byte[] guid) {
		return IPMIGUIDType.P8DTU.matches(guid);
	}

	public static boolean is8USuperBladeGUID(byte[] guid) {
		return IPMIGUIDType.SUPERBLADE_8U.matches(guid);
	}

	public static boolean isPOWER9GUID(byte[] guid) {
		return IPMIGUIDType.POWER9.matches(guid);
	}

	public static boolean isBeforeX12(byte[] guid) {
		return IPMIGUIDType.BEFORE_X12.matches(guid);
	}

	public static boolean isH12GUID(byte[] guid) {
		return IPMIGUIDType.H12.matches(guid);
	}

	public static boolean isH12RoTGUID(byte[] guid) {
		return IPMIGUIDType.H12_ROT.matches(guid);
	}

	public static boolean isH12SSFFGUID(byte[] guid) {
		return IPMIGUIDType.H12_SSFF.matches(guid);
	}

	public static boolean isH12SSFRGUID(byte[] guid) {
		return IPMIGUIDType.H12_SSFR.matches(guid);
	}

	public static boolean isH12SSGGUID(byte[] guid) {
		return IPMIGUIDType.H12_SSG.matches(guid);
	}

	public static boolean isH12DSGGUID(byte[] guid) {
		return IPMIGUIDType.H12_DSG.matches(guid);
	}

	public static boolean isX12GUID(byte[] guid) {
		return IPMIGUIDType.X12.matches(guid);
	}

	public static boolean isX12RoTGUID(byte[] guid) {
		return IPMIGUIDType.X12_ROT.matches(guid);
	}

	public static boolean isX12RoTHW1GUID(byte[] guid) {
		return IPMIGUIDType.X12_ROT_HW1.matches(guid);
	}

	public static boolean isX12AST2600NonRoT(byte[] guid) {
		return IPMIGUIDType.X12_AST2600_NON_ROT.matches(guid);
	}

	public static boolean isX12AST2600NonRoTHW1(byte[] guid) {
		return IPMIGUIDType.X12_AST2600_NON_ROT_HW1.matches(guid);
	}

	public static boolean isX12DSCGUID(byte[] guid) {
		return IPMIGUIDType.X12_DSC.matches(guid);
	}

	public static boolean isX12DGQGUID(byte[] guid) {
		return IPMIGUIDType.X12_DGQ.matches(guid);
	}

	public static boolean isX12DGOGUID(byte[] guid) {
		return IPMIGUIDType.X12_DGO.matches(guid);
	}

	public static boolean isAST2600GUID(byte[] guid) {
		return IPMIGUIDType.AST2600.matches(guid);
	}

	public static boolean isAST2600HW1GUID(byte[] guid) {
		return IPMIGUIDType.AST2600_HW1.matches(guid);
	}

	public static boolean isAST2600HW1ROT20GUID(byte[] guid) {
		return IPMIGUIDType.AST2600_HW1_ROT20.matches(guid);
	}

	public static boolean isB12RoTHW1GUID(byte[] guid) {
		return IPMIGUIDType.B12_ROT_HW1.matches(guid);
	}

	public static boolean isB12AST2600GUID(byte[] guid) {
		return IPMIGUIDType.B12_AST2600.matches(guid);
	}

	public static boolean isB12AST2600MAC1GUID(byte[] guid) {
		return IPMIGUIDType.B12_AST2600_MAC1.matches(guid);
	}

	public static boolean isM12GUID(byte[] guid) {
		return IPMIGUIDType.M12.matches(guid);
	}
}
