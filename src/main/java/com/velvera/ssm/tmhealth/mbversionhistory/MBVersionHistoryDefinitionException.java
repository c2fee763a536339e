/*
 * A checked exception that carries only a message describing the faulty definition.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

/**
 * A board version history file lacks a required entry or names an unknown check.
 */
public class MBVersionHistoryDefinitionException extends Exception {
    private static final long serialVersionUID = 1L;

    public MBVersionHistoryDefinitionException(String aMessage) {
        super(aMessage);
    }
}
