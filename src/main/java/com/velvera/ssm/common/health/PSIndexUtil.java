/*
 * Turns a PMBus slave address byte into a 1-based supply number. It accepts either the 7-bit form
 * 0x58 to 0x5F or the even 8-bit form 0xB0 to 0xBE, and gives -1 for anything else.
 */
package com.velvera.ssm.common.health;

/**
 * Power supply numbers from their PMBus addresses: 0x58 (0xB0 in 8-bit form) is supply 1, the
 * next address supply 2, and so on.
 */
public final class PSIndexUtil {

    private static final int FIRST_7BIT_ADDRESS = 0x58;

    private static final int FIRST_8BIT_ADDRESS = 0xB0;

    private static final int MAX_SUPPLIES = 8;

    private PSIndexUtil() {
    }

    /**
     * @return the 1-based supply number, or -1 for an address that is no power supply's
     */
    public static int getPSIndex(byte aSlave) {
        // Masking makes the signed byte unsigned, so 0xB0 reads as 176 rather than -80.
        int slave = aSlave & 0xFF;
        if (slave >= FIRST_7BIT_ADDRESS && slave < FIRST_7BIT_ADDRESS + MAX_SUPPLIES) {
            // Example: 0x59 gives 0x59 - 0x58 + 1 = 2.
            return slave - FIRST_7BIT_ADDRESS + 1;
        }
        // The 8-bit form is the 7-bit address shifted left one bit, so only even values are valid:
        // 0xB2 gives 2 / 2 + 1 = 2, while 0xB1 gives -1.
        if (slave >= FIRST_8BIT_ADDRESS && slave < FIRST_8BIT_ADDRESS + 2 * MAX_SUPPLIES && slave % 2 == 0) {
            return (slave - FIRST_8BIT_ADDRESS) / 2 + 1;
        }
        return -1;
    }
}
