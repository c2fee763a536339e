/*
 * Names the POST error bits of a POST error record and decodes a bitmap into the constants of its
 * set bits, checking each constant's bit in declaration order, which is also ascending bit order.
 */
package com.velvera.ssm.common.bioslog;

import java.util.ArrayList;
import java.util.List;

/**
 * POST errors of a POST error record, by their bit in the record's POST results bitmap.
 */
public enum PostErrorEnum {
    CHANNEL2_TIMER(0, "Channel 2 timer error"),
    MASTER_PIC(1, "Master PIC (8259 #1) error"),
    SLAVE_PIC(2, "Slave PIC (8259 #2) error"),
    CMOS_BATTERY(3, "CMOS battery failure"),
    CMOS_OPTIONS_NOT_SET(4, "CMOS system options not set"),
    CMOS_CHECKSUM(5, "CMOS checksum error"),
    CMOS_CONFIGURATION(6, "CMOS configuration error"),
    MOUSE_KEYBOARD_SWAPPED(7, "Mouse and keyboard swapped"),
    SECURE_MODE(8, "Secure mode enabled"),
    KEYBOARD_NOT_CONNECTED(9, "Keyboard not connected"),
    KEYBOARD_ERROR(10, "Keyboard error"),
    KEYBOARD_CONTROLLER(11, "Keyboard controller error"),
    KEYBOARD_LOCKED(12, "Keyboard locked");

    /**
     * The index of the error's bit, 0 for the lowest; the constants cover bits 0 to 12.
     */
    private final int bit;

    private final String fullName;

    PostErrorEnum(int aBit, String aFullName) {
        bit = aBit;
        fullName = aFullName;
    }

    public String getFullName() {
        return fullName;
    }

    /** The errors whose bits are set in the bitmap, lowest bit first. */
    public static PostErrorEnum[] valuesOf(int aBitmap) {
        List<PostErrorEnum> errors = new ArrayList<>();
        for (PostErrorEnum error : values()) {
            // Tests one bit per constant: bitmap 0x9 has bits 0 and 3 set, giving CHANNEL2_TIMER
            // and CMOS_BATTERY. Bits above 12 match no constant and are ignored.
            if ((aBitmap & (1 << error.bit)) != 0) {
                errors.add(error);
            }
        }
        // A bitmap of 0 gives an empty array, never null.
        return errors.toArray(new PostErrorEnum[0]);
    }
}
