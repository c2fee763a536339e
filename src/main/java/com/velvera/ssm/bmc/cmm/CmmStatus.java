/*
 * Closed set of CMM states, each paired with the display text used to recognise it. fromValue maps
 * incoming text to a constant by matching that text without regard to case. It returns NA for
 * null, and logs a warning and returns UNKNOWN for text that matches nothing.
 */
package com.velvera.ssm.bmc.cmm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CmmStatus {
    NORMAL("Normal"),
    WARNING("Warning"),
    ERROR("Error"),
    FLASHING("Flashing"),
    INITIALIZING("Initializing"),
    UPLOADING_FIRMWARE_TO_CMM("Uploading firmware to CMM"),
    UPDATE_FINISHED("Update Finished"),
    UPLOADING_TFTP_ERROR("Uploading TFTP Error"),
    PREPARING_FIRMWARE_IMAGE("Preparing firmware image"),
    ABSENT("Absent"),
    NA("NA"),
    UNKNOWN("Unknown"),
    ;

    private static final Logger LOGGER = LoggerFactory.getLogger(CmmStatus.class);

    private final String status;

    CmmStatus(final String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Example: "update finished" yields UPDATE_FINISHED, while "Update_Finished" matches no text
     * and yields UNKNOWN. The texts "NA" and "Unknown" themselves also parse to their constants.
     */
    public static CmmStatus fromValue(String value) {
        if (null == value) {
            return NA;
        }

        for (CmmStatus s : values()) {
            if (s.status.equalsIgnoreCase(value)) {
                return s;
            }
        }

        LOGGER.warn("Failed to parse CMM status. Status: {}", value);
        return UNKNOWN;
    }
}
