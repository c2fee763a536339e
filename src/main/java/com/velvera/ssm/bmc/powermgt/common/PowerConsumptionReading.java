package com.velvera.ssm.bmc.powermgt.common;

/**
 * Immutable pair of a status and a Watt reading; both fields are final and set only here.
 */
public class PowerConsumptionReading
{
    public enum ReadingStatus
    {
        /** This status is used when the value cannot be obtained. */
        NO_READING,

        /** This status is used when the BMC cannot provide the value. */
        NOT_SUPPORT,

        /** This status is used when it can provide the reading. */
        OK,
        ;
    }

    /** It contains the reading in Watt. */
    private final int reading;

    /** The status of the reading. */
    private final ReadingStatus status;

    /**
     * Constructor.
     */
    public PowerConsumptionReading(final ReadingStatus status)
    {
        // A status-only reading reports 0 Watt, so check the status first; an OK reading may also
        // be 0.
        this(status, 0);
    }

    /**
     * Constructor.
     */
    public PowerConsumptionReading(final ReadingStatus status,
                                   final int reading)
    {
        this.reading = reading;
        this.status = status;
    }

    /**
     * @return the status of this reading.
     */
    public ReadingStatus getStatus()
    {
        return status;
    }

    /**
     * @return the reading in Watt, or 0 if there is no reading.
     */
    public int getReading()
    {
        return reading;
    }
}
