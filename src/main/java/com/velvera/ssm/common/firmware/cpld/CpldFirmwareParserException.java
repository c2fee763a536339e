/*
 * Checked exception for failed CPLD firmware parsing, carrying either a message or a wrapped cause
 * such as an IOException.
 */
package com.velvera.ssm.common.firmware.cpld;

public class CpldFirmwareParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public CpldFirmwareParserException(final String message) {
        super(message);
    }

    public CpldFirmwareParserException(final Throwable e) {
        super(e);
    }
}
