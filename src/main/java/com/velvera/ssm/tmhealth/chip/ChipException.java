/*
 * The checked exception every chip call throws when a register can't be read or written or an item
 * isn't supported.
 */
package com.velvera.ssm.tmhealth.chip;

/**
 * A monitor chip could not be reached or gave no valid value.
 */
public class ChipException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ChipException(String aMessage)
    {
        super(aMessage);
    }

    /**
     * With only a cause, the message is taken from the cause's toString.
     */
    public ChipException(Throwable aCause)
    {
        super(aCause);
    }

    public ChipException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
