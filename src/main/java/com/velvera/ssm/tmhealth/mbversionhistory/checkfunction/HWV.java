/*
 * Reads one byte through HWFactory and compares the bits a mask selects with an expected value.
 * The register spec is parsed again on each check, and any malformed spec is logged and fails the
 * check.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.tmhealth.HWFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The board's hardware version straps, read from a chip register through HWFactory. The expected
 * value names the register and the strap value, in hex:
 * "&lt;bus type&gt;:&lt;slave&gt;:&lt;offset&gt;:&lt;mask&gt;=&lt;value&gt;", e.g. "4:0xA00:0x4F:0x0C=0x04". A
 * register that can't be read fails.
 */
public class HWV implements IMBHWVersionCheckFunction {
    private static final Logger logger = LoggerFactory.getLogger(HWV.class);

    private final String mExpected;

    public HWV(String aExpected) {
        mExpected = aExpected.trim();
    }

    @Override
    public boolean check() {
        try {
            String[] sides = mExpected.split("=");
            String[] register = sides[0].split(":");
            byte[] data = {0};
            // Bus type and offset are cut to a byte; the slave stays an int. Only the whole spec
            // and the value side are trimmed, so "4: 0xA00" fails to decode.
            if (!HWFactory.getDataByte(Integer.decode(register[0]).byteValue(), Integer.decode(register[1]),
                    Integer.decode(register[2]).byteValue(), data)) {
                return false;
            }
            int mask = Integer.decode(register[3]);
            // With the example spec and a read byte of 0x05, 0x05 & 0x0C = 0x04, which equals 0x04
            // & 0x0C, so the check passes.
            return (data[0] & mask) == (Integer.decode(sides[1].trim()) & mask);
        } catch (RuntimeException e) {
            logger.warn("Invalid hardware version check {}: {}", mExpected, e.toString());
            return false;
        }
    }
}
