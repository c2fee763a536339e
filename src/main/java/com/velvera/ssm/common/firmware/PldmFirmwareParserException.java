/*
 * Checked exception the parser throws for malformed or unreadable packages, optionally wrapping a
 * cause.
 */
package com.velvera.ssm.common.firmware;

public class PldmFirmwareParserException extends Exception {
    public PldmFirmwareParserException(final String message, final Exception ex) {
        super(message, ex);
    }

    public PldmFirmwareParserException(final String message) {
        super(message);
    }
}
