package com.velvera.ssm.common;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 
 * byte utility
 *
 */
public class ByteUtil {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ByteUtil() {
        
    }
    
    /**
     * Parse byte string to Byte[]. The format of the string must be like 33 4d b4
     * @param aLine byte string
     * @return Byte[]
     */
    public static Byte[] parseBytesStringToBytes(String aLine) {
        return parseBytesStringToBytes(' ', aLine);
    }
    
    /**
     * Parse byte string to byte[]. The format of the string must be like 33 4d b4
     * @param aLine byte string
     * @return byte[]
     */
    public static byte[] parseBytesStringToUnboxingBytes(String aLine) {
        return parseBytesStringToUnboxingBytes(' ', aLine);
    }
    
    /**
     * Parse byte string to Byte[]. The format of the string must be like 0x33 0x4d 0xb4 or 0x33 4d b4.
     * Default separator is space.
     * 
     * @param aLine byte string
     * @return Byte[]
     */
    public static Byte[] parseBytesStringToBytesWith0x(String aLine) {
        aLine = aLine.toLowerCase(Locale.ENGLISH);
        // The string is lower-cased first so that "0X" prefixes are stripped as well as "0x".
        aLine = aLine.replace("0x", "");
        return parseBytesStringToBytes(' ', aLine);
    }
    
    /**
     * Parse byte string to byte[]. The format of the string must be like 0x33 0x4d 0xb4 or 0x33 4d b4.
     * Default separator is space.
     * 
     * @param aLine byte string
     * @return byte[]
     */
    public static byte[] parseBytesStringToUnboxingBytesWith0x(String aLine) {
        aLine = aLine.toLowerCase(Locale.ENGLISH);
        aLine = aLine.replace("0x", "");
        return parseBytesStringToUnboxingBytes(' ', aLine);
    }
    
    /**
     * Parse byte string to byte[]. The format of the string must be like 33,4d,b4.
     * 
     * @param aSeparator byte string separator
     * @param aLine byte string
     * @return byte[]
     */
    public static byte[] parseBytesStringToUnboxingBytes(char aSeparator, String aLine) {
        Byte[] values = parseBytesStringToBytes(aSeparator, aLine);
        
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        
        return result;
    }
    
    /**
     * Parse byte string to Byte[]. The format of the string must be like 33,4d,b4
     * 
     * @param aSeparator byte string separator
     * @param aLine byte string
     * @return Byte[]
     */
    public static Byte[] parseBytesStringToBytes(char aSeparator, String aLine) {
        aLine = aLine.trim();
        // The separator is passed to split as a regular expression, so it must not be a regex
        // metacharacter such as '.'. A blank line ends up as one empty token, which is skipped, so
        // the result is an empty array.
        String[] byteStrs = aLine.split(String.valueOf(aSeparator));
        
        List<Byte> byteList = new ArrayList<>();
        for (String byteStr : byteStrs) {
            byteStr = byteStr.trim();
            if(!byteStr.isEmpty()) {
                // Only the low 8 bits are kept, so "ff" and "1ff" both give -1. A token that is
                // not hex throws NumberFormatException.
                byte parseVal = (byte) Integer.parseInt(byteStr, 16);
                byteList.add(parseVal); 
            }     
        }
        
        return byteList.toArray(new Byte[0]);
    }
    
    /**
     * Transform byte to string with hex representation. The format of the string
     * surround with 0x.
     *
     * @param aByte byte data
     * @return string surrounded with 0x
     */
    public static String getHexStr(byte aByte) {
        // The width of 4 includes the "0x" prefix, and a negative byte prints as its unsigned
        // value: 10 gives "0x0a" and -1 gives "0xff".
        return String.format("%1$0#4x", aByte);
    }

    /**
     * Transform byte to string with hex representation. The format of the string
     * do not surround with 0x.
     *
     * @param aByte byte data
     * @return string not surrounded with 0x
     */
    public static String getHexStrWithNo0x(byte aByte) {
        // Always two lower-case digits, for example -1 gives "ff" and 5 gives "05".
        return String.format("%1$02x", aByte);
    }
    
    /**
     * Transform bytes to string with hex representation, without 0x prefixes
     * and without separator between bytes.
     *
     * @param aBytes bytes data
     * @return string with length hex digit
     */
    public static String getHexStrWithNo0x(byte... aBytes) {
        return getHexStrWithNo0x('\0', aBytes);
    }
    
    /**
     * Transform bytes to string with hex representation, without 0x prefixes.
     * A separator of '\0' means no separator.
     *
     * @param aSeparator separator for each hex digit
     * @param aBytes bytes data
     * @return string with length hex digit
     */
    public static String getHexStrWithNo0x(char aSeparator, byte... aBytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < aBytes.length; i++) {
            strBuf.append(ByteUtil.getHexStrWithNo0x(aBytes[i]));
            // A '\0' separator means the digits are joined with nothing between them: {0x12, 0x34}
            // gives "1234".
            if ((i + 1) < aBytes.length && (aSeparator != '\0'))
                strBuf.append(aSeparator);
        }
        return strBuf.toString().trim();
    }
    
    /**
     * Transform bytes to string with hex representation. Bytes are separated by
     * space. The format of each hex digit surround with 0x.
     *
     * @param aBytes bytes data
     * @return string with length hex digit
     */
    public static String getHexStr(byte... aBytes) {
        return getHexStr(' ', aBytes);
    }
    
    /**
     * Transform bytes to string with hex representation. Bytes are separated by
     * the given separator. The format of each hex digit surround with 0x.
     *
     * @param aSeparator separator for each hex digit
     * @param aBytes bytes data
     * @return string with length hex digit
     */
    public static String getHexStr(char aSeparator, byte... aBytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < aBytes.length; i++) {
            strBuf.append(ByteUtil.getHexStr(aBytes[i]));
            if ((i + 1) < aBytes.length)
                strBuf.append(aSeparator);
        }
        return strBuf.toString().trim();
    }
	
	public static byte[] parseHextringtoBytes(String hexStr) {
		
	    // Every "0x" or "0X" is removed, wherever it appears, before the digits are paired.
	    hexStr = hexStr.replaceAll("0[x|X]", "");
	    
	    // Odd-length input is padded on the left: "abc" becomes "0abc", giving {0x0a, 0xbc}.
	    if(hexStr.length() % 2 != 0) {
            hexStr = "0".concat(hexStr);
        }
		
		char[] hexChars = hexStr.toCharArray();
		byte[] b = new byte[hexStr.length()/2];
		for(int i = 0; i < b.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(String.valueOf(Arrays.copyOfRange(hexChars, index, index + 2)), 16);
			b[i] = (byte) v;
		}
		
		return b;
	}
	
	public static byte parseHexStringtoByte(String hexStr) {
        byte[] b = parseHextringtoBytes(hexStr);
        // Empty or prefix-only input yields a zero-length array. Otherwise only the first byte is
        // returned, so "1234" gives 0x12.
        if(b.length < 1) {
            throw new RuntimeException("Can not get empty byte.");
        }
        return b[0];
    }
	
	public static short getUnsignedShort(byte aByte) {
        // Masking gives an unsigned value from 0 to 255: (byte) 0x80 gives 128.
        return (short)((short)aByte & 0xFF);
	}
	
	public static short getUnsignedShort(byte[] buf, int offset) {
        return (short)((short)buf[offset] & 0xFF);
	}
	
	public static boolean byteToBoolean(byte[] aByte ) {
        // Returns false only for exactly one zero byte; {0, 0}, an empty array and null all give
        // true.
        return !Arrays.equals(aByte, new byte[] {0});
	}
	
	/**
     * One byte to int
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return int data
     */
    public static int byteToInt(byte[] buf, int offset) {
        return (buf[offset] & 0x00FF);
    }
    
    /**
     * Two byte to int (Little-endian)
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return int data
     */
    public static int wordToInt(byte[] buf, int offset) {
        // Little-endian: {0x34, 0x12} gives 0x1234, which is 4660.
        int word = (buf[offset + 1] & 0x00FF);
        word <<= 8;
        word |= (buf[offset] & 0x00FF);
        return word;
    }
    
    /**
     * Two byte to short (Little-endian)
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return short data
     */
    public static short wordToShort(byte[] buf, int offset) {
        // Values of 0x8000 and above come back negative, for example {0xFF, 0xFF} gives -1.
        return (short) wordToInt(buf, offset);
    }
    
    /**
     * 4 Byte To Int (Little-endian)
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return int data
     */
    public static int dwordToInt(byte[] buf, int offset) {
        if (buf.length < (offset + 4))
            throw new RuntimeException("buffer size must > offset + 4");
        
        // Bytes are appended most significant first and the digits parsed as hex: {0x78, 0x56,
        // 0x34, 0x12} gives 0x12345678.
        StringBuilder sb = new StringBuilder();
        sb.append(ByteUtil.toHexString(buf, offset + 3, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 2, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 1, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 0, 1));
        return Integer.parseUnsignedInt(sb.toString(), 16);
    }
	
	/**
     * 4 Byte To Long (Little-endian)
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return long data
     */
	public static Long dwordToLong(byte[] buf, int offset) {
        // The full unsigned 32-bit range fits in a long: {0xFF, 0xFF, 0xFF, 0xFF} gives
        // 4294967295.
        if (buf.length < (offset + 4))
            throw new RuntimeException("buffer size must > offset + 4");
        
        StringBuilder sb = new StringBuilder();
        sb.append(ByteUtil.toHexString(buf, offset + 3, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 2, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 1, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 0, 1));
        
        return Long.parseLong(sb.toString(),16);
    }
	
	/**
     * 8 Byte To Long (Little-endian)
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @return long data
     */
    public static Long qwordToLong(byte[] buf, int offset) {
        if (buf.length < (offset + 8))
            throw new RuntimeException("buffer size must > offset + 4");
        
        // Byte offset+7 becomes the most significant pair of digits, mirroring dwordToLong over
        // eight bytes.
        StringBuilder sb = new StringBuilder();
        sb.append(ByteUtil.toHexString(buf, offset + 7, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 6, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 5, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 4, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 3, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 2, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 1, 1));
        sb.append(ByteUtil.toHexString(buf, offset + 0, 1));
        
        return Long.parseUnsignedLong(sb.toString(),16);
    }
    
    /**
     * Byte array to HexString
     *
     * @param buf byte array
     * @param offset start location for buffer's offset
     * @param len string len
     * @return hex String
     */
    public static String toHexString(byte[] buf, int offset, int len) {
        // Each of len bytes starting at offset becomes two upper-case digits.
        if (buf.length < (offset + len))
            throw new RuntimeException("buffer size must > offset + len");
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(ByteUtil.toHexString(buf[offset + i]));
        }  
        return sb.toString().trim();
    }
    
    public static String toHexString(byte data) {
        StringBuilder sb = new StringBuilder();
        // The byte is sign-extended to an int before >>>, and masking with 0x0F keeps only the
        // high nibble: -1 gives 'F', 'F'.
        sb.append(toHexChar((data >>> 4) & 0x0F));
        sb.append(toHexChar(data & 0x0F));
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }
    
    /**
     * toHexString(byte[] data)
     * 
     * @param data byte array
     * @return an upper-case hex String without "0x" prefix
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(toHexChar((data[i] >>> 4) & 0x0F));
            sb.append(toHexChar(data[i] & 0x0F));
        }  
        
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    
    public static String toReversedHexString(byte[] value) {
        StringBuilder hex = new StringBuilder();
        
        // Walks from the last byte to the first: {0x12, 0x34} gives "3412".
        for (int i =  Array.getLength(value) - 1; i >=0; i--) {
            // For a negative byte, Integer.toHexString gives eight digits, for example "ffffff80",
            // and keeping the last two yields "80". The leading "0" pads single digits such as "5"
            // to "05".
            String sTemp = "0" + Integer.toHexString(value[i]);
            sTemp = sTemp.substring(sTemp.length() - 2);
            hex.append(sTemp);
        }
        
        return hex.toString().toUpperCase(Locale.ENGLISH);
    }
    
    public static String toReversedHexString(String aHexStr) {
        return ByteUtil.toReversedHexString(parseHextringtoBytes(aHexStr));
    }
    
    public static byte[] reverseBytes(byte[] bytes) {
        if(bytes == null) {
            return bytes;
        }
        
        // ArrayUtils.reverse works in place, so the caller's array is changed and the same
        // instance is returned.
        ArrayUtils.reverse(bytes);
        return bytes;
    }
    
    public static String getHexString(byte[] value) {
        StringBuilder hex = new StringBuilder();
        
        // Same formatting as toReversedHexString, but keeps the bytes in their given order.
        for (int i = 0; i < Array.getLength(value); i++) {
            String sTemp = "0" + Integer.toHexString(value[i]);
            sTemp = sTemp.substring(sTemp.length() - 2);
            hex.append(sTemp);
        }
        
        return hex.toString().toUpperCase(Locale.ENGLISH);
    }
	 
	/**
     * toHexChar(int i)
     * 
     * @param i integer
     * @return a hex char
     */
    public static char toHexChar(int i) {
        // Only meaningful for 0 to 15. Letters come out lower-case, and callers upper-case them as
        // needed.
        if ((0 <= i) && (i <= 9))
            return (char) ('0' + i);
        else
            return (char) ('a' + (i - 10));
    }	
    
    /**
     * Format an address as "0x" followed by upper-case hex, zero-padded to aLen digits
     */
    public static String displayFullAddress(long aAddress, int aLen) {
        StringBuilder sb = new StringBuilder("0x");
        
        String address = Long.toHexString(aAddress).toUpperCase(Locale.ENGLISH);
        // Pads with zeros to aLen digits but never truncates: 0x1F with aLen 4 gives "0x001F".
        for (int i = 0; i < (aLen - address.length()); i++)
            sb.append("0");
        
        sb.append(address.toUpperCase(Locale.ENGLISH));
        return sb.toString();
    }
    
    /**
     * Format an address as "0x" hex followed by its decimal value in parentheses
     */
    public static String displayAddress(long aAddress) {
        // 255 gives "0xFF(255)"; a negative address prints its two's-complement hex.
        return new StringBuilder().append("0x").append(Long.toHexString(aAddress).toUpperCase(Locale.ENGLISH))
                                  .append("(").append(aAddress).append(")").toString();
    }
    
    /**
     * Combine four hex strings, most significant first, into one value
     */
    public static long hexStringToLong(String[] aVal) {
        long first = Integer.parseInt(aVal[0], 16);
        long second = Integer.parseInt(aVal[1], 16);
        long third = Integer.parseInt(aVal[2], 16);
        long fourth = Integer.parseInt(aVal[3], 16);
        
        // Each part should be 00 to FF, because larger values overlap the next field. Example:
        // {"C0", "A8", "01", "02"} gives 0xC0A80102.
        return (first << 24) + (second << 16) + (third << 8) + fourth;
    }
    
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        
        // No "0x" stripping is done here, and odd-length input throws
        // StringIndexOutOfBoundsException on the last character.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] =
                    (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        
        return data;
    }
    
    /**
     * Check whether every UTF-8 byte of the string is between 32 (space) and 126 (~)
     * 
     * @param str string 
     * @return boolean
     */
    public static boolean isNormalChars(String str) {            
        // Any non-ASCII character encodes to UTF-8 bytes of 128 or more, so it gives false. Tab
        // and newline give false too.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        for (byte b : bytes) {
            if((b & 0xFF) < 32 || (b & 0xFF) > 126) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Remove those UTF-8 bytes which are outside 32 (space) to 126 (~)
     * 
     * 
     * @param str string which want to remove
     * @return string which unnormal characters removed
     */
    public static String removeUnnormalChars(String str) {
        return ByteUtil.removeUnnormalChars(str, 32, 126);
    }
    
    /**
     * Remove those UTF-8 bytes which are outside min to max
     * 
     * 
     * @param str string which want to remove
     * @param min minimun value in Ascii
     * @param max maxmun value in Ascii
     * @return string which unnormal characters removed
     */
    public static String removeUnnormalChars(String str, int min, int max) {
        List<Byte> newBytes = new ArrayList<>();
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        for (byte b : bytes) {
            // Filtering is done byte by byte. With the default range, every byte of a multi-byte
            // character is removed, so the whole character disappears.
            if((b & 0xFF) >= min && (b & 0xFF) <= max) {
                newBytes.add(Byte.valueOf(b));            
            }
        }
        
        return new String(
                ArrayUtils.toPrimitive(newBytes.stream().toArray(Byte[]::new)), 
                StandardCharsets.UTF_8);
    }
}
