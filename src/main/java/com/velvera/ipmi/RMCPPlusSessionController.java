/*
 * startup builds an RMCPPlus interface and a command helper on it, runs openSession, then asks for
 * the configured privilege level. openSession sends Open Session Request, RAKP 1 and RAKP 3
 * through sendRAKPMessage and checks each reply with checkReply. It verifies the BMC's RAKP 2 code
 * against the password, derives SIK, K1 and K2 into the RMCPPlus session, and checks RAKP 4 before
 * taking the first sequence number. Every failure leaves its reason in MessageCenter, and
 * closeSession returns false until startup has run.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.CipherAlgorithmFactory;
import com.velvera.ipmi.algo.CipherAlgorithmFactory.MacAlgorithm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens an RMCP+ session with the RAKP exchange as IPMI v2.0 section 13.20-13.31 lays it out:
 * Open Session Request/Response, RAKP 1-4, keyed with the user's password; then sets the session
 * privilege. {@link AutoRMCPPlusSessionController} is the variant for BMCs that place the reply
 * fields one byte later and may use the OEM key.
 */
public class RMCPPlusSessionController implements ISessionController {

	private static final byte MESSAGE_TAG = 0x01;
	private static final byte STATUS_INVALID_INTEGRITY_CHECK_VALUE = 0x0F;
	/**
	 * Shared by all controllers, so sessions opened one after another get different console
	 * session IDs; only byte 0 of the ID is ever set.
	 */
	private static final AtomicInteger consoleSessionIDCount = new AtomicInteger();

	/**
	 * The last RAKP 2 and RAKP 4 replies; a message not received keeps tag 0.
	 */
	public final RAKPMessage2 rakpMessage2 = new RAKPMessage2();
	public final RAKPMessage4 rakpMessage4 = new RAKPMessage4();

	private IPMIInterfaceConfig config;
	private RMCPPlus rmcpPlus;
	private IPMIMessagingCommand ipmiMessagingCommand;
	private final byte[] consoleSessionID = new byte[4];
	private final byte[] managedSystemSessionID = new byte[4];
	/**
	 * A fresh 16 random bytes for each openSession, used in the RAKP 2 check, the SIK and the RAKP
	 * 4 check.
	 */
	private byte[] consoleRandom;
	private byte[] userName;

	/**
	 * Fields of a RAKP 2 message; toString gives one "name = value" line each.
	 */
	public static class RAKPMessage2 {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte[] managedSystemRandomNumber = new byte[16];
		byte[] managedSystemGUID = new byte[16];
		byte[] keyExchangeAuthenticationCode = new byte[0];

		@Override
		public String toString() {
			return "\n << RAKPMessage 2: >>" + "\n messageTag = " + (messageTag & 0xFF) + "\n RMCPPlusStatusCode = "
					+ (RMCPPlusStatusCode & 0xFF) + "\n managedSystemRandomNumber = "
					+ ByteUtility.bytesToHex(managedSystemRandomNumber) + "\n managedSystemGUID = "
					+ ByteUtility.bytesToHex(managedSystemGUID) + "\n keyExchangeAuthenticationCode = "
					+ ByteUtility.bytesToHex(keyExchangeAuthenticationCode);
		}
	}

	/**
	 * Fields of a RAKP 4 message; toString gives one "name = value" line each.
	 */
	public static class RAKPMessage4 {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte[] integrityCheckValue = new byte[0];

		@Override
		public String toString() {
			return "\n << RAKPMessage 4: >>" + "\n messageTag = " + (messageTag & 0xFF) + "\n RMCPPlusStatusCode = "
					+ (RMCPPlusStatusCode & 0xFF) + "\n integrityCheckValue = "
					+ ByteUtility.bytesToHex(integrityCheckValue);
		}
	}

	/**
	 * Runs the RAKP exchange, then sets the session privilege; returns the RMCPPlus interface
	 * only if both succeed, otherwise null after putting the reason in MessageCenter.
	 */
	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		this.config = config;
		rmcpPlus = new RMCPPlus();
		rmcpPlus.initialize(config);
		// The helper sends through rmcpPlus, so the privilege and close commands travel inside the
		// session once it is open.
		ipmiMessagingCommand = new IPMIMessagingCommand(rmcpPlus);
		if (!openSession()) {
			return null;
		}
		MessageCenter.getInstance().put(this, "RAKP Open session finish");

		// A failure here returns null even though the RAKP exchange succeeded.
		IPMIMessage response = ipmiMessagingCommand.setSessionPrivilegeLevelCommand(config.getPrivilege());
		if (response == null) {
			MessageCenter.getInstance().put(this, "set Session Privilege Level Error");
		} else if (response.completionCode != 0) {
			MessageCenter.getInstance().put(this, privilegeError(response.completionCode));
		} else {
			MessageCenter.getInstance().put(this, "Set Session Privilege Level finished. Level = " + response.data[0]);
			return rmcpPlus;
		}
		return null;
	}

	/**
	 * Stops the session and closes the socket only when the BMC confirms Close Session.
	 */
	@Override
	public boolean closeSession() {
		if (ipmiMessagingCommand == null) {
			MessageCenter.getInstance().put(this, "messageingCommand is null");
			return false;
		}
		IPMIMessage response = ipmiMessagingCommand.closeSessionCommand();
		if (response == null) {
			MessageCenter.getInstance().put(this, "Close session Error");
			return false;
		}
		if (response.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(response.completionCode));
			return false;
		}
		MessageCenter.getInstance().put(this, "Close session successfully");
		// The session is stopped before the socket closes, so later sends are refused instead of
		// reaching a closed socket.
		rmcpPlus.stopProxy();
		closeSocket();
		return true;
	}

	public void closeSocket() {
		if (rmcpPlus != null) {
			rmcpPlus.closeSocket();
		}
	}

	private boolean openSession() {
		byte suite = config.getCipherSuiteID();
		// 1-255: a console session ID of 0 is reserved
		consoleSessionID[0] = (byte) (consoleSessionIDCount.getAndIncrement() % 255 + 1);
		// The name is taken as UTF-8 bytes, so the length byte sent is the byte count, not the
		// character count.
		userName = config.getUserName().getBytes(StandardCharsets.UTF_8);

		// Open Session Request: tag, privilege, 2 reserved, console session ID, then the
		// authentication, integrity and confidentiality payloads (type, 2 reserved, length 8,
		// algorithm, 3 reserved).
		byte[] reply = rmcpPlus.sendRAKPMessage((byte) 0x10, concat(new byte[] { MESSAGE_TAG, config.getPrivilege(), 0, 0 },
				consoleSessionID, algorithmPayload(0, CipherSuite.getAuthenticationAlgorithmByID(suite)),
				algorithmPayload(1, CipherSuite.getIntegrityAlgorithmByID(suite)),
				algorithmPayload(2, CipherSuite.getConfidentialityAlgorithmByID(suite))));
		// Response: tag 16, status 17, privilege 18, reserved 19, console session ID 20-23,
		// managed system session ID 24-27, algorithm payloads 28-51.
		if (!checkReply(reply, 52, "Open Session Response")) {
			return false;
		}
		// The BMC's session ID goes into RAKP 1 and RAKP 3 and, through rmcpPlusSession, into
		// every later packet header.
		System.arraycopy(reply, 24, managedSystemSessionID, 0, 4);
		System.arraycopy(managedSystemSessionID, 0, rmcpPlus.rmcpPlusSession.sessionID, 0, 4);

		// RAKP 1: tag, 3 reserved, managed system session ID, console random number, privilege,
		// 2 reserved, user name length and name.
		consoleRandom = ByteUtility.random16Bytes();
		reply = rmcpPlus.sendRAKPMessage((byte) 0x12, concat(new byte[] { MESSAGE_TAG, 0, 0, 0 }, managedSystemSessionID,
				consoleRandom, new byte[] { config.getPrivilege(), 0, 0, (byte) userName.length }, userName));
		MacAlgorithm rakp = CipherAlgorithmFactory.createRAKPAlgorithm(suite);
		// HMAC-SHA1 gives 20 bytes, HMAC-MD5 16, none 0
		byte authentication = CipherSuite.getAuthenticationAlgorithmByID(suite);
		int codeLength = authentication == 0x01 ? 20 : authentication == 0x02 ? 16 : 0;
		// RAKP 2: tag 16, status 17, reserved 18-19, console session ID 20-23, managed system
		// random number 24-39, GUID 40-55, key exchange authentication code from 56.
		if (!readRAKP2(reply, 56 + codeLength)) {
			return false;
		}
		// The password keys every RAKP code and the SIK; the user name and role enter through
		// roleAndName.
		byte[] password = config.getPassword().getBytes(StandardCharsets.UTF_8);
		// The expected RAKP 2 code covers both session IDs, both random numbers, the GUID, and the
		// role and name.
		byte[] expected = rakp.mac(password, concat(consoleSessionID, managedSystemSessionID, consoleRandom,
				rakpMessage2.managedSystemRandomNumber, rakpMessage2.managedSystemGUID, roleAndName()));
		boolean verified = MessageDigest.isEqual(expected, rakpMessage2.keyExchangeAuthenticationCode);

		// RAKP 3: tag, status of the RAKP 2 check, 2 reserved, managed system session ID, key
		// exchange authentication code. A failed check is reported to the BMC, which ends the
		// session.
		byte[] rakp3Code = rakp.mac(password, concat(rakpMessage2.managedSystemRandomNumber, consoleSessionID,
				roleAndName()));
		// The RAKP 3 code covers the BMC's random number, the console session ID, and the role and
		// name, so the BMC can check the console's password in turn.
		reply = rmcpPlus.sendRAKPMessage((byte) 0x14, concat(new byte[] { MESSAGE_TAG,
				verified ? 0 : STATUS_INVALID_INTEGRITY_CHECK_VALUE, 0, 0 }, managedSystemSessionID, rakp3Code));
		if (!verified) {
			// Read only so that rakpMessage4 keeps the reply's tag and status; the result is
			// ignored.
			readRAKP4(reply, 24);
			MessageCenter.getInstance().put(this, "RAKP Message 2 error: Verify error. Maybe the password invalid");
			return false;
		}

		// The SIK covers both fresh random numbers, and the role and name, so it differs from
		// session to session.
		byte[] sik = rakp.mac(password, concat(consoleRandom, rakpMessage2.managedSystemRandomNumber, roleAndName()));
		RMCPPlusSession session = rmcpPlus.rmcpPlusSession;
		session.SIK = sik;
		// K1 and K2 are the RAKP MAC of the SIK over 20 bytes of 01h and of 02h; with no integrity
		// algorithm both are left empty.
		session.K1 = CipherSuite.getIntegrityAlgorithmByID(suite) == 0 ? new byte[0] : rakp.mac(sik, filled(0x01));
		session.K2 = CipherSuite.getIntegrityAlgorithmByID(suite) == 0 ? new byte[0] : rakp.mac(sik, filled(0x02));

		// RAKP 4: tag 16, status 17, reserved 18-19, console session ID 20-23, integrity check
		// value from 24 (HMAC-SHA1 cut to 12 bytes, HMAC-MD5 16 bytes).
		int icvLength = authentication == 0x01 ? 12 : codeLength;
		// Example: HMAC-SHA1 gives icvLength 12, so the reply must hold 36 bytes; HMAC-MD5 gives
		// 16 and 40.
		if (!readRAKP4(reply, 24 + icvLength)) {
			return false;
		}
		// The integrity check value is keyed with the SIK over the console random number, the
		// BMC's session ID and the GUID, then cut to icvLength.
		byte[] icv = Arrays.copyOf(rakp.mac(sik, concat(consoleRandom, managedSystemSessionID,
				rakpMessage2.managedSystemGUID)), icvLength);
		if (!MessageDigest.isEqual(icv, rakpMessage4.integrityCheckValue)) {
			MessageCenter.getInstance().put(this, "RAKP4 Integrity check value error");
			return false;
		}
		// The first sequence number is taken only after RAKP 4 is confirmed, moving it from 0 to 1
		// for the first wrapped packet.
		session.IncreaseSessionSeq();
		return true;
	}

	private boolean readRAKP2(byte[] reply, int length) {
		// Tag and status are kept even from a failing reply so the caller can show them;
		// checkReply then decides.
		if (reply != null && reply.length >= 18) {
			rakpMessage2.messageTag = reply[16];
			rakpMessage2.RMCPPlusStatusCode = reply[17];
		}
		if (!checkReply(reply, length, "RAKP Message 2")) {
			return false;
		}
		System.arraycopy(reply, 24, rakpMessage2.managedSystemRandomNumber, 0, 16);
		System.arraycopy(reply, 40, rakpMessage2.managedSystemGUID, 0, 16);
		// The code runs from byte 56 up to length, so any extra bytes in a longer reply are left
		// out.
		rakpMessage2.keyExchangeAuthenticationCode = Arrays.copyOfRange(reply, 56, length);
		return true;
	}

	private boolean readRAKP4(byte[] reply, int length) {
		if (reply != null && reply.length >= 18) {
			rakpMessage4.messageTag = reply[16];
			rakpMessage4.RMCPPlusStatusCode = reply[17];
		}
		if (!checkReply(reply, length, "RAKP Message 4")) {
			return false;
		}
		rakpMessage4.integrityCheckValue = Arrays.copyOfRange(reply, 24, length);
		return true;
	}

	/**
	 * A reply must exist, carry status 0 and hold at least length bytes; otherwise the reason is
	 * put in MessageCenter.
	 */
	private boolean checkReply(byte[] reply, int length, String name) {
		if (reply == null) {
			MessageCenter.getInstance().put(this, "Send " + name + " request error");
			return false;
		}
		// The status is read only when the reply reaches byte 17; a shorter reply fails the length
		// test below, since every length asked for is at least 24.
		if (reply.length >= 18 && reply[17] != 0) {
			int status = reply[17] & 0xFF;
			// Example: status 0Dh gives "Unauthorized name", while a code past the table, such as
			// 13h, is printed as 0x13.
			MessageCenter.getInstance().put(this, name + " error: "
					+ (status < RMCPPlus.RMCPPlusStatusCode.length ? RMCPPlus.RMCPPlusStatusCode[status]
							: String.format("0x%02X", status)));
			return false;
		}
		if (reply.length < length) {
			MessageCenter.getInstance().put(this, name + " error: Invalid payload length");
			return false;
		}
		return true;
	}

	private byte[] roleAndName() {
		// Privilege byte, name length byte, then the name: the tail shared by the RAKP 2, RAKP 3
		// and SIK inputs.
		return concat(new byte[] { config.getPrivilege(), (byte) userName.length }, userName);
	}

	private static byte[] algorithmPayload(int type, byte algorithm) {
		return new byte[] { (byte) type, 0, 0, 0x08, algorithm, 0, 0, 0 };
	}

	private static byte[] filled(int value) {
		// Twenty copies of one value: the constant input from which K1 and K2 are derived.
		byte[] bytes = new byte[20];
		Arrays.fill(bytes, (byte) value);
		return bytes;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	private static String privilegeError(byte completionCode) {
		switch (completionCode) {
		// Codes 80h-82h have meanings specific to Set Session Privilege Level; other codes use the
		// general completion code text.
		case (byte) 0x80:
			return "Requested level not available for this user";
		case (byte) 0x81:
			return "Requested level exceeds Channel and/or User Privilege Limit";
		case (byte) 0x82:
			return "Cannot disable User Level authentication";
		default:
			return GlobalDefine.getCompletionCodeString(completionCode);
		}
	}
}
