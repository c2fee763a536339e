/*
 * Frames IPMI v2.0 RMCP+ packets on top of IPMINetworkInterface as a 16-byte header built by
 * header, followed by the payload. Before a session exists, sendRAKPMessage sends bare RAKP
 * payloads under session ID 0 and sequence number 0. Afterwards wrap and unwrap read the session
 * ID and keys in rmcpPlusSession, so the controller must finish filling it before anything is sent
 * through send. Encryption and integrity are chosen per packet from the session's cipher suite,
 * and wrap takes one sequence number per packet.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.CipherAlgorithmFactory;
import com.velvera.ipmi.algo.CipherAlgorithmFactory.MacAlgorithm;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * IPMI v2.0 LAN interface: RMCP+ packets (authentication type 06h). The session controller runs
 * the RAKP exchange through sendRAKPMessage and fills rmcpPlusSession; after that send wraps each
 * request with the session ID and sequence number, encrypts it with AES-CBC-128 and appends the
 * integrity trailer when the cipher suite asks for them.
 */
public class RMCPPlus extends IPMINetworkInterface {

	/**
	 * RMCP+ and RAKP message status codes (table 13-15), indexed by code.
	 */
	public static final String[] RMCPPlusStatusCode = { "No errors",
			"Insufficient resources to create a session", "Invalid Session ID", "Invalid payload type",
			"Invalid authentication algorithm", "Invalid integrity algorithm", "No matching authentication payload",
			"No matching integrity payload", "Inactive Session ID", "Invalid role",
			"Unauthorized role or privilege level requested",
			"Insufficient resources to create a session at the requested role", "Invalid name length",
			"Unauthorized name", "Unauthorized GUID", "Invalid integrity check value",
			"Invalid confidentiality algorithm", "No Cipher Suite match with proposed security algorithms",
			"Illegal or Unrecognized parameter" };

	private static final byte AUTH_TYPE_RMCP_PLUS = 0x06;
	private static final byte PAYLOAD_IPMI = 0x00;
	/**
	 * These are the high bits of the payload type byte; the low six bits hold the type itself,
	 * which is why received type bytes are masked with 3Fh.
	 */
	private static final byte PAYLOAD_ENCRYPTED = (byte) 0x80;
	private static final byte PAYLOAD_AUTHENTICATED = 0x40;
	private static final byte NEXT_HEADER = 0x07;
	private static final int AES_BLOCK = 16;

	/**
	 * Replaced by initialize and filled in by the session controller during RAKP; wrap and unwrap
	 * read it on every packet.
	 */
	public RMCPPlusSession rmcpPlusSession;

	/**
	 * Volatile, so a stopProxy call on one thread is seen by send on another thread without
	 * locking.
	 */
	private volatile boolean stopped;

	@Override
	public void initialize(IPMIInterfaceConfig config) {
		super.initialize(config);
		rmcpPlusSession = new RMCPPlusSession(config.getCipherSuiteID());
	}

	/**
	 * Sends one pre-session RAKP payload (Open Session Request 10h, RAKP 1 12h, RAKP 3 14h) and
	 * returns the whole answering packet, whose payload type is the request's plus one; null when
	 * none came. The payload type is at byte 5 and the payload starts at byte 16.
	 */
	public synchronized byte[] sendRAKPMessage(byte payloadType, byte[] payload) {
		// Session ID and sequence number are zero because no session exists yet; the header's
		// length field counts only the payload appended next.
		byte[] packet = header(payloadType, new byte[4], 0, payload.length);
		byte[] full = Arrays.copyOf(packet, packet.length + payload.length);
		System.arraycopy(payload, 0, full, packet.length, payload.length);
		// The predicate accepts only a datagram of at least 16 bytes that is RMCP+ and carries the
		// response type, for example 11h answering an Open Session Request of 10h.
		byte[] answer = exchange(() -> full,
				datagram -> datagram.length >= 16 && datagram[4] == AUTH_TYPE_RMCP_PLUS
						&& (datagram[5] & 0x3F) == payloadType + 1);
		if (answer == null) {
			MessageCenter.getInstance().put(this, "No RAKP response from " + config.getIp());
		}
		return answer;
	}

	/**
	 * After stopProxy, requests are no longer sent and send returns null.
	 */
	@Override
	public IPMIMessage send(IIPMIMessage ipmiMessage) {
		if (stopped) {
			MessageCenter.getInstance().put(this, "The session to " + config.getIp() + " is closed");
			return null;
		}
		return super.send(ipmiMessage);
	}

	/**
	 * Ends the use of this session: later requests are refused without touching the socket.
	 */
	public void stopProxy() {
		stopped = true;
	}

	@Override
	protected byte[] wrap(byte[] message) {
		RMCPPlusSession session = rmcpPlusSession;
		// Only confidentiality algorithm 01h (AES-CBC-128) encrypts; for any other value the
		// message goes in clear.
		boolean encrypt = CipherSuite.getConfidentialityAlgorithmByID(session.cipherSuite) == 0x01;
		MacAlgorithm integrity = CipherAlgorithmFactory.createIntegrityAlgorithm(session.cipherSuite);
		byte[] payload = encrypt ? encrypt(message, session.K2) : message;

		byte payloadType = (byte) (PAYLOAD_IPMI | (encrypt ? PAYLOAD_ENCRYPTED : 0)
				| (integrity != null ? PAYLOAD_AUTHENTICATED : 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header carries the current sequence number, and the number is advanced right after,
		// so the next packet gets a new one.
		out.writeBytes(header(payloadType, session.sessionID, session.getSessionSeq(), payload.length));
		out.writeBytes(payload);
		session.IncreaseSessionSeq();
		if (integrity != null) {
			// Pad so the bytes from the authentication type through the next header are a multiple of 4.
			int pad = (4 - (out.size() - 4 + 2) % 4) % 4;
			// Example: a 16-byte header and a 32-byte payload leave 44 bytes after the RMCP
			// header. Adding the 2 trailer bytes gives 46, so pad = (4 - 46 % 4) % 4 = 2, and the
			// signed span becomes 48.
			for (int i = 0; i < pad; i++) {
				out.write(0xFF);
			}
			out.write(pad);
			out.write(NEXT_HEADER);
			byte[] signed = out.toByteArray();
			// The check value is keyed with K1 and covers everything after the 4-byte RMCP header,
			// up to and including the next-header byte.
			out.writeBytes(integrity.mac(session.K1, Arrays.copyOfRange(signed, 4, signed.length)));
		}
		return out.toByteArray();
	}

	/**
	 * The IPMI message of an RMCP+ IPMI payload packet, checked against the integrity trailer and
	 * decrypted when marked so; null for any other packet or a wrong check value.
	 */
	@Override
	protected byte[] unwrap(byte[] packet) {
		// Only RMCP+ packets whose low six payload type bits are 00h (IPMI) are taken; RAKP
		// replies and other payloads give null.
		if (packet.length < 16 || packet[4] != AUTH_TYPE_RMCP_PLUS || (packet[5] & 0x3F) != PAYLOAD_IPMI) {
			return null;
		}
		RMCPPlusSession session = rmcpPlusSession;
		// The payload length is read least significant byte first; a length running past the end
		// of the datagram gives null.
		int length = (packet[14] & 0xFF) | (packet[15] & 0xFF) << 8;
		if (16 + length > packet.length) {
			return null;
		}
		MacAlgorithm integrity = CipherAlgorithmFactory.createIntegrityAlgorithm(session.cipherSuite);
		boolean encrypt = CipherSuite.getConfidentialityAlgorithmByID(session.cipherSuite) == 0x01;
		// If the suite has an integrity algorithm, the authenticated bit must be set; if it uses
		// AES, the encrypted bit must be set. Otherwise the packet gives null.
		if ((integrity != null && (packet[5] & PAYLOAD_AUTHENTICATED) == 0)
				|| (encrypt && (packet[5] & PAYLOAD_ENCRYPTED) == 0)) {
			return null;
		}
		if ((packet[5] & PAYLOAD_AUTHENTICATED) != 0 && integrity != null) {
			// HMAC-SHA1-96 gives 12 bytes, HMAC-MD5-128 16
			int codeLength = CipherSuite.getIntegrityAlgorithmByID(session.cipherSuite) == 0x01 ? 12 : 16;
			// The check value is the last codeLength bytes. It must begin at or after the
			// payload's end, and it is compared with the MAC of bytes 4 up to its start.
			int signedEnd = packet.length - codeLength;
			if (signedEnd < 16 + length || !MessageDigest.isEqual(Arrays.copyOfRange(packet, signedEnd, packet.length),
					integrity.mac(session.K1, Arrays.copyOfRange(packet, 4, signedEnd)))) {
				return null;
			}
		}
		byte[] payload = Arrays.copyOfRange(packet, 16, 16 + length);
		return (packet[5] & PAYLOAD_ENCRYPTED) != 0 ? decrypt(payload, session.K2) : payload;
	}

	/**
	 * RMCP header, authentication type, payload type, session ID, sequence number and payload
	 * length (both least significant byte first).
	 */
	private static byte[] header(byte payloadType, byte[] sessionID, int sequence, int payloadLength) {
		// Example: sequence number 5 is written at bytes 10-13 as 05 00 00 00, and a payload
		// length of 32 at bytes 14-15 as 20 00.
		byte[] header = new byte[16];
		System.arraycopy(RMCP_HEADER, 0, header, 0, 4);
		header[4] = AUTH_TYPE_RMCP_PLUS;
		header[5] = payloadType;
		System.arraycopy(sessionID, 0, header, 6, 4);
		ByteUtility.intTo4Bytes(header, 10, sequence);
		ByteUtility.intTo2Bytes(header, 14, payloadLength);
		return header;
	}

	/**
	 * AES-CBC-128 payload: a random IV, then the message padded with 1, 2, 3... and the pad
	 * length up to a multiple of 16 bytes, encrypted with the first 16 bytes of K2.
	 */
	private static byte[] encrypt(byte[] message, byte[] k2) {
		// Message, pad bytes and the pad-length byte together fill whole blocks. Example: a
		// 20-byte message gives (16 - 21 % 16) % 16 = 11 pad bytes, and 20 + 11 + 1 = 32.
		int pad = (AES_BLOCK - (message.length + 1) % AES_BLOCK) % AES_BLOCK;
		byte[] plain = Arrays.copyOf(message, message.length + pad + 1);
		for (int i = 0; i < pad; i++) {
			plain[message.length + i] = (byte) (i + 1);
		}
		plain[plain.length - 1] = (byte) pad;
		// A fresh IV for every packet travels in front of the ciphertext, so decrypt takes it from
		// the payload and needs no other state.
		byte[] iv = ByteUtility.random16Bytes();
		byte[] encrypted = aes(Cipher.ENCRYPT_MODE, k2, iv, plain);
		byte[] payload = Arrays.copyOf(iv, AES_BLOCK + encrypted.length);
		System.arraycopy(encrypted, 0, payload, AES_BLOCK, encrypted.length);
		return payload;
	}

	private static byte[] decrypt(byte[] payload, byte[] k2) {
		// The payload must hold the IV block plus at least one data block, in whole blocks.
		if (payload.length < 2 * AES_BLOCK || payload.length % AES_BLOCK != 0) {
			return null;
		}
		byte[] plain = aes(Cipher.DECRYPT_MODE, k2, Arrays.copyOf(payload, AES_BLOCK),
				Arrays.copyOfRange(payload, AES_BLOCK, payload.length));
		// The last plain byte is the pad length, and the message is what comes before the pad and
		// that byte. Example: 32 plain bytes ending in 0Bh leave 32 - 1 - 11 = 20 bytes.
		int length = plain.length - 1 - (plain[plain.length - 1] & 0xFF);
		return length < 0 ? null : Arrays.copyOf(plain, length);
	}

	private static byte[] aes(int mode, byte[] k2, byte[] iv, byte[] data) {
		try {
			// NoPadding, because the IPMI pad is added and removed by hand in encrypt and decrypt.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			// Only the first 16 bytes of the key are used, so a 20-byte K2 becomes an AES-128 key.
			cipher.init(mode, new SecretKeySpec(k2, 0, AES_BLOCK, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES-CBC-128 is not available", e);
		}
	}
}
