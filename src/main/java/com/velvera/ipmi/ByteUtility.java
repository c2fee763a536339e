/*
 * Static helpers that turn bytes into hex text, pack and unpack little-endian integers in byte
 * arrays, format IPMI timestamps, and draw random bytes from one shared SecureRandom. None of them
 * checks that a destination array is long enough, so each offset must leave room for the bytes
 * written.
 */
package com.velvera.ipmi;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Byte helpers. Multi-byte numbers are little-endian (least significant byte first), as IPMI
 * carries them.
 */
public final class ByteUtility {

	private static final DateTimeFormatter DATE_FORMAT2 = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
			.withZone(ZoneOffset.UTC);
	private static final SecureRandom RANDOM = new SecureRandom();

	private ByteUtility() {
	}

	/**
	 * Two upper-case hex digits, e.g. 0x0A gives "0A".
	 */
	public static String byteToHex(byte b) {
		// Masking to 0-255 stops a negative byte from printing as a sign-extended value, so
		// (byte)0xFF gives "FF".
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * Two upper-case hex digits per byte with no separator; null gives "".
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(byteToHex(b));
		}
		return sb.toString();
	}

	/**
	 * A 4-byte IPMI timestamp (seconds since 1970, UTC) as "yyyy/MM/dd HH:mm:ss" in UTC; null or
	 * a shorter array gives "".
	 */
	public static String fourByteToDateFormat2(byte[] timestamp) {
		if (timestamp == null || timestamp.length < 4) {
			return "";
		}
		// Each byte is masked as a long before it is shifted, so a top byte of 80h or more stays
		// positive; for example, the bytes 80 51 01 00 give 86400 seconds, which formats as
		// "1970/01/02 00:00:00".
		long seconds = (timestamp[0] & 0xFFL) | (timestamp[1] & 0xFFL) << 8 | (timestamp[2] & 0xFFL) << 16
				| (timestamp[3] & 0xFFL) << 24;
		return DATE_FORMAT2.format(Instant.ofEpochSecond(seconds));
	}

	/**
	 * Writes the low 4 bytes of value at offset.
	 */
	public static void longTo4Bytes(byte[] dest, int offset, long value) {
		for (int i = 0; i < 4; i++) {
			// Shifts by 0, 8, 16 and 24 and keeps the low byte each time, so 0x12345678 is written
			// as 78 56 34 12.
			dest[offset + i] = (byte) (value >> (8 * i));
		}
	}

	public static void intTo4Bytes(byte[] dest, int offset, int value) {
		longTo4Bytes(dest, offset, value);
	}

	/**
	 * Writes the low 2 bytes of value at offset.
	 */
	public static void intTo2Bytes(byte[] dest, int offset, int value) {
		dest[offset] = (byte) value;
		dest[offset + 1] = (byte) (value >> 8);
	}

	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/**
	 * Reads the first 8 bytes.
	 */
	public static long eightBytesToLong(byte[] bytes) {
		long value = 0;
		// Starts from the last byte so that bytes[0] ends up least significant, which undoes
		// longToBytes.
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static byte[] random16Bytes() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
