/*
 * Maps a chip's level index to a display text and a plugin exit state, so a reading of 2 shows
 * High with WARNING.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.plugin.ExitCodeEnum;

/**
 * Temperature levels some sensors report instead of degrees. The index is the level a chip reads.
 */
public enum ThermalTextEnum
{
    /**
     * Order matters: the index is the ordinal, and the chip levels 0 to 3 rely on Low, Medium,
     * High and Overheat coming first in that order.
     */
    LOW("Low", ExitCodeEnum.OK),
    MEDIUM("Medium", ExitCodeEnum.OK),
    HIGH("High", ExitCodeEnum.WARNING),
    OVERHEAT("Overheat", ExitCodeEnum.CRITICAL),
    NOT_PRESENT("Not Present", ExitCodeEnum.UNKNOWN);

    private final String mText;
    private final ExitCodeEnum mState;

    ThermalTextEnum(String aText, ExitCodeEnum aState)
    {
        mText = aText;
        mState = aState;
    }

    public int getIndex()
    {
        return ordinal();
    }

    public String getText()
    {
        return mText;
    }

    public ExitCodeEnum getState()
    {
        return mState;
    }

    /**
     * @return the level of this index; NOT_PRESENT for an index out of range
     */
    public static ThermalTextEnum valueOf(int aIndex)
    {
        // This overloads the built-in valueOf(String) by parameter type, so both exist side by
        // side. For example, -1 and 5 give NOT_PRESENT, as does 4 itself.
        ThermalTextEnum[] values = values();
        return aIndex >= 0 && aIndex < values.length ? values[aIndex] : NOT_PRESENT;
    }

    /**
     * Matches the text in any case.
     *
     * @return the level, or NOT_PRESENT for null or an unknown text
     */
    public static ThermalTextEnum parseString(String aText)
    {
        for (ThermalTextEnum e : values())
        {
            // equalsIgnoreCase with null returns false, so null falls through to NOT_PRESENT,
            // while "OVERHEAT" matches Overheat.
            if (e.mText.equalsIgnoreCase(aText))
            {
                return e;
            }
        }
        return NOT_PRESENT;
    }
}
