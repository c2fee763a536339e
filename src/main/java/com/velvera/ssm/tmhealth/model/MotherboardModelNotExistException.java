/*
 * Checked exception for a board that has no known monitor config; it carries only a message.
 */
package com.velvera.ssm.tmhealth.model;

/**
 * The board has no monitor config this program knows.
 */
public class MotherboardModelNotExistException extends Exception {
    private static final long serialVersionUID = 1L;

    public MotherboardModelNotExistException(String aMessage) {
        super(aMessage);
    }
}
