/*
 * Static helpers that convert between bytes, hex text, numbers, strings, serialized objects, and
 * power or size labels. None of the helpers share state, and the private constructor blocks
 * instantiation. The multi-byte readers build big-endian values through BigInteger, and the
 * parsers mostly return -1, 0, "" or null on bad input instead of throwing. Hex formatting and
 * power formatting delegate to ByteUtil and StringUtil.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.codec.binary.Hex;

public class Converter {

	private Converter() {

	}

	/**
	 * Convert byte to hex string.
	 * 
	 * @param b
	 * @return
	 */
	public static String byteToHex(byte b) {
		// Integer.toHexString sign-extends negative bytes, so (byte)0x80 gives "ffffff80" and 5
		// gives "5". The padding and the last two characters then give "80" and "05".
		String s = "000000" + Integer.toHexString(b);
		return s.substring(s.length() - 2);
	}

	public static byte hexToBytes(char[] hex) {

		// Exactly two characters are required, and the first is the high nibble.
		if (2 != hex.length) {
			throw new InternalErrorException("Only 2 characters are allowed to provided!");
		}

		final int high = Character.digit(hex[0], 16);
		final int low = Character.digit(hex[1], 16);

		// For example "ff" gives 15<<4|15 = 255, which the range check below turns into -1.
		int value = (high << 4) | low;

		if (value > 127) {
			value -= 256;
		}

		return (byte) value;
	}

	/**
	 * Combine time-low(lo) & time-high(hi) as short
	 *
	 * @param lo
	 * @param hi
	 * @return
	 */
	public static short getShortValue(byte lo, byte hi) {
		byte[] shortArray = new byte[2];
		// BigInteger reads big-endian two's complement, so hi goes first. For example hi=0x12,
		// lo=0x34 gives 4660, while hi=0xFF, lo=0xFE gives -2.
		shortArray[0] = hi;
		shortArray[1] = lo;

		return (new BigInteger(shortArray)).shortValue();

	}

	/**
	 * * Combine time-low(lo) & time-high(hi) as unsigned int
	 * 
	 * @param lo
	 * @param hi
	 * @return
	 */
	public static int getIntWithUnsignedValue(byte lo, byte hi) {
		byte[] shortArray = new byte[2];
		shortArray[0] = hi;
		shortArray[1] = lo;

		// Signum 1 treats the bytes as an unsigned magnitude, so hi=0xFF, lo=0xFE gives 65534
		// rather than -2.
		return (new BigInteger(1, shortArray)).intValue();

	}

	/**
	 * Combine four bytes to DWORD
	 *
	 * @return
	 */
	public static int getDWordValue(byte lowWordByte0, byte lowWordByte1, byte hiWordByte0, byte hiWordByte1) {
		byte[] dwordArray = new byte[4];
		// The bytes are kept in argument order, so lowWordByte0 becomes the most significant byte
		// of the signed result.
		dwordArray[0] = lowWordByte0;
		dwordArray[1] = lowWordByte1;
		dwordArray[2] = hiWordByte0;
		dwordArray[3] = hiWordByte1;

		return (new BigInteger(dwordArray)).intValue();

	}
	
	/**
	 * Return an integer from a byte array which contains a big-endian encoding of an integer.
	 * 
	 * @return a 32-bit signed value
	 */
	public static int getIntFromBytesArray(byte[] val, int off, int len) {
		byte[] bb = new byte[len];

		ByteArrayInputStream bais = new ByteArrayInputStream(val);
		// An offset past the end of the array skips fewer bytes and throws.
		long skipCount = bais.skip(off);
		if (skipCount != off) {
			throw new UnhandledException("Skip byte(s) count(" + skipCount + ") is not as expected(" + off + ")!");
		}

		// This throws if fewer than len bytes remain after the offset. If len exceeds 4, intValue
		// keeps only the lowest 32 bits.
		long readCount = bais.read(bb, 0, len);
		if (readCount != len) {
			throw new UnhandledException("Read byte(s) count(" + readCount + ") is not as expected(" + len + ")!");
		}

		return (new BigInteger(bb)).intValue();
	}
	
	public static int byteArrayToInt(byte[] val) {
		// The array is read as a signed big-endian value, keeping the low 32 bits. For example
		// {0x01,0x00} gives 256.
		return (new BigInteger(val)).intValue();
	}

	public static byte[] intToByteArray(int value) {
		// The result is big-endian, so 0x01020304 gives {1,2,3,4}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
	
	public static byte[] charArrayToByteArray(char[] charArray) {
		byte[] byteArray = new byte[charArray.length];
		int i = 0;
		for (char c : charArray) {
			// The cast keeps only the low 8 bits of each char, so chars above 0xFF lose their high
			// bits.
			byteArray[i++] = (byte) c;
		}
		return byteArray;
	}

	public static byte[] intToByteArray2(int value) {
		// This yields the same four big-endian bytes as intToByteArray.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write((byte) ((value >> 24) & 0xFF));
		baos.write((byte) ((value >> 16) & 0xFF));
		baos.write((byte) ((value >> 8) & 0xFF));
		baos.write((byte) (value & 0xFF));
		return baos.toByteArray();
	}

	public static short byteArrayToShort(byte[] b) {
		// b[0] is sign-extended and b[1] is masked, so {0x80,0x01} gives -32767.
		short ret = (short) ((b[0] << 8) | (b[1] & 0xff));
		return ret;
	}

	public static short byteArrayToShort2(byte[] b) {
		byte[] shortArray = new byte[2];
		shortArray[0] = b[0];
		shortArray[1] = b[1];
		// This gives the same signed result as byteArrayToShort, using only the first two bytes.
		return (new BigInteger(shortArray)).shortValue();
	}

	public static int byteArrayToShort3(byte[] b) {

		int i = 0;
		// Both bytes are masked, so the result is unsigned: {0x80,0x01} gives 32769.
		i |= b[0] & 0xFF;
		i <<= 8;
		i |= b[1] & 0xFF;
		return i;
	}

	public static byte[] shortToByteArray(int val) {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			// writeShort emits the low 16 bits big-endian, so 0x12345 gives {0x23,0x45}.
			dout.writeShort(val);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != dout) {
				try {
					dout.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

		return bout.toByteArray();
	}

	/**
	 * Convert the given integer to short.
	 */
	public static short getShortValue(int val) {
		// This narrows by dropping the high bits, so 70000 gives 4464.
		return (short) val;
	}

	public static String utf8ToISO8859_1(String aString) {
		String result = "";
		try {
			// Each UTF-8 byte becomes one ISO-8859-1 char, so "é" becomes two chars.
			// iso8859_1ToUTF8 reverses this.
			result = new String(aString.getBytes("UTF-8"), "ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public static String iso8859_1ToUTF8(String aString) {
		String result = "";
		try {
			result = new String(aString.getBytes("ISO8859_1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public static String clobToString(Clob cl) {

		// A null Clob yields an empty string.
		if ((cl == null)) {
			return "";
		}

		StringBuffer strOut = new StringBuffer();

		BufferedReader br = null;
		try {
			br = new BufferedReader(cl.getCharacterStream());
			String buff;
			while ((buff = br.readLine()) != null) {
				// Lines are rejoined with "\n", including after the last one, so any original line
				// terminators become "\n".
				strOut.append(buff + "\n");
			}
			return strOut.toString();
		} catch (Exception e) {
			// Any read failure prints the stack trace and returns "" rather than a partial result.
			e.printStackTrace();
			return "";
		} finally {
			Cleaner.close(br);
		}
	}

	public static Object byteArrayToObject(Byte[] ba) {

		// The boxed bytes are copied into a primitive array so the byte[] overload can deserialize
		// them.
		byte[] sba = new byte[ba.length];
		int i = 0;
		for (byte b : ba) {
			sba[i++] = b;
		}

		return byteArrayToObject(sba);
	}

	public static Object byteArrayToObject(byte[] ba) {

		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {

			bis = new ByteArrayInputStream(ba);
			ois = new ObjectInputStream(bis);
			// This uses standard Java deserialization, and any failure, including an unknown
			// class, is rethrown as a RuntimeException.
			obj = ois.readObject();

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(bis);
			Cleaner.close(ois);
		}

		return obj;
	}

	public static byte[] objectToByteArray(Object obj) {

		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;

		try {

			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// The flush ensures the whole serialized object reaches bos before its bytes are read.
			oos.flush();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(oos);
			Cleaner.close(bos);
		}
		// ByteArrayOutputStream keeps its buffer after close, so reading the bytes here still
		// works.
		return bos.toByteArray();
	}

	public static int powerNameToWatt(String powerName) {

		if (null == powerName || powerName.isEmpty()) {
			return -1;
		}

		// This matches a digit, 'K', and two digits. "1K20" gives 1*1000 + 2*100 = 1200, and the
		// last digit is ignored.
		String regex1 = "\\d[K]\\d\\d";

		String regex2 = "\\d\\d\\d";

		Pattern p = Pattern.compile(regex1);
		Matcher m = p.matcher(powerName);

		// The K form takes priority, so "1K50 300" gives 1500.
		if (m.find()) {
			String subStr = m.group();

			int powerVal = -1;
			try {

				powerVal = Character.getNumericValue(subStr.charAt(0)) * 1000
						+ Character.getNumericValue(subStr.charAt(2)) * 100;

			} catch (Exception e) {
				powerVal = -1;
			}
			return powerVal;
		}

		// This is the fallback for three digits. "650" gives 6*100 + 5*10 = 650, and "655" also
		// gives 650 because the third digit is ignored.
		p = Pattern.compile(regex2);
		m = p.matcher(powerName);

		if (m.find()) {
			String subStr = m.group();
			int powerVal = -1;
			try {
				powerVal = Character.getNumericValue(subStr.charAt(0)) * 100
						+ Character.getNumericValue(subStr.charAt(1)) * 10;

			} catch (Exception e) {
				powerVal = -1;
			}
			return powerVal;
		}

		return -1;
	}

	public static String byteToMaxPowerCapacity(String maxPowerCapacity) {

		String mpc = "";

		try {

			// A "0x"-prefixed value is first turned into a plain hex string by ByteUtil.
			if (maxPowerCapacity.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
				maxPowerCapacity = Hex
						.encodeHexString(ByteUtil.parseBytesStringToUnboxingBytesWith0x(maxPowerCapacity));
			}

			// The exact text "8000" is reported as "Unknown".
			if (maxPowerCapacity.equals("8000")) {
				mpc = "Unknown";
			} else {

				// The hex is decoded to bytes and read as a signed big-endian int with "W"
				// appended, so "01F4" gives "500W". Odd-length or non-hex text falls into the
				// catch and yields "".
				mpc = StringUtil.apendStrings(Integer.valueOf(Converter.byteArrayToInt(Hex.decodeHex(maxPowerCapacity.toCharArray()))), "W");

			}

		} catch (Exception e) {
			mpc = "";
		}

		return mpc;
	}

	public static double getAccurateThirdDecimal(double decimal) {
		// English symbols make '.' the decimal separator so parseDouble can read the output. For
		// example 1.23456 formats as "1.235" and parses to 1.235.
		DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		return Double.parseDouble(df.format(decimal));
	}

	public static Double getDoubleOfNumber(Object number) {

		// Null and any non-Number input return null.
		if (number instanceof Number) {
			return ((Number) number).doubleValue();
		}

		return null;
	}
	
	public static Integer getIntegerOfNumber(Object numberObject) {
		return getNumberOfType(numberObject, Number::intValue);
	}
	
	public static Short getShortOfNumber(Object numberObject) {
		return getNumberOfType(numberObject, Number::shortValue);
	}
	 
	private static <T> T getNumberOfType(Object numberObject, Function<Number, T> converter) {
		// The converter is applied only to Numbers, and it narrows the value: intValue turns 3.9
		// into 3.
		if(numberObject instanceof Number) {
            Number number = (Number) numberObject;
		    return converter.apply(number);
		}
		
		return null;
	}

	public static long intToUnsignedInt(int i) {
		// The mask gives the unsigned value, so -1 becomes 4294967295.
		return i & 0xFFFFFFFFL;
	}

	public static String strToHexStr(String aStr) {

		if (null == aStr || aStr.isEmpty()) {
			return "";
		}

		// The string is encoded to UTF-8 bytes and then formatted by ByteUtil using a space as the
		// separator.
		return ByteUtil.getHexStrWithNo0x(' ', aStr.getBytes(StandardCharsets.UTF_8));
	}

	public static String toHexString(short value) {

		StringBuilder sb = new StringBuilder();
		// The high byte is formatted first, then the low byte. The trim removes surrounding
		// whitespace from the joined text.
		sb.append(ByteUtil.toHexString((byte) (value >> 8)));
		sb.append(ByteUtil.toHexString((byte) (value & 0xFF)));

		return sb.toString().trim();
	}

	public static long toBytes(String aStrSize) {

		long sizeBytes = 0;

		try {

			// The units are checked in the order TB, GB, MB, KB, and the first one found wins.
			// "1.5 GB" gives 1.5*1073741824 = 1610612736.
			if (aStrSize.indexOf("TB") != -1) {
				aStrSize = aStrSize.substring(0, aStrSize.indexOf("TB")).trim();
				// 1024^3 still fits in an int, and the final factor of 1024 is applied as a
				// BigDecimal so the product does not overflow.
				sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024 * 1024 * 1024) // GB
						.multiply(new BigDecimal(1024))) // TB
						.longValue();

			} else if (aStrSize.indexOf("GB") != -1) {
				aStrSize = aStrSize.substring(0, aStrSize.indexOf("GB")).trim();
				sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024 * 1024 * 1024)) // GB
						.longValue();

			} else if (aStrSize.indexOf("MB") != -1) {
				aStrSize = aStrSize.substring(0, aStrSize.indexOf("MB")).trim();
				sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024 * 1024)) // MB
						.longValue();

			} else if (aStrSize.indexOf("KB") != -1) {

				aStrSize = aStrSize.substring(0, aStrSize.indexOf("KB")).trim();
				sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024)) // KB
						.longValue();

			} else {
				
				// No unit name given: treat the value as KB
				sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024)) // KB
						.longValue();				
			}

		} catch (Exception e) {
			// do nothing
		}

		// Parse failures, including null input, leave 0. longValue truncates fractional bytes.
		return sizeBytes;
	}
	
	public static @Nullable Integer toInteger(String text) {
		try {
			// Both null and non-numeric text cause NumberFormatException here, so both yield null.
			return Integer.parseInt(text);
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	public static @Nullable Short toShort(String text) {
		try {
			return Short.parseShort(text);
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	public static boolean isNumber(String value) {
		try {
			// Any text Double.parseDouble accepts counts as a number, such as "1e3", "NaN", or
			// text padded with whitespace.
			Double.parseDouble(value);
			return true;
		}catch(NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isLong(String value) {
		try {
			Long.parseLong(value);
			return true;
		}catch(NumberFormatException e) {
			return false;
		}
	}

	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		}catch(NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean[] longToBitArray(Long value, int arraySize) {
	    boolean[] bits = new boolean[arraySize];
	    for (int i = 0; i < bits.length; i++) {
	        // Bit i of value goes to bits[i], least significant bit first, so 5 with size 4 gives
	        // {true,false,true,false}.
	        bits[i] = (value & (1L << i)) != 0;
	    }
		return bits;
	}

}
