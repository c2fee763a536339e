/*
 * Gives the chips their byte and word reads and byte writes as static helpers shared by the
 * providers. A nonzero source turns a read into an IPMI request that readByBmc builds and sends
 * through SsmIPMI. Source 0 calls HWFactory and turns its false result into ChipException. Writes
 * always go through HWFactory, and the retrying write loops over the plain one.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.HWFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Register access of the monitor chips. Source 0 reads the host's buses through HWFactory; any
 * other source is the BMC's I2C bus of that number, read with IPMI Master Write-Read (NetFn 06h,
 * command 52h) over the local KCS channel.
 */
public abstract class AbstractReadingProvider implements IReadingProvider
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractReadingProvider.class);
    /**
     * The total number of attempts, counting the first.
     */
    private static final int RETRY_TIMES = 3;

    /**
     * Returns the byte as a signed value, so callers mask with 0xff to get 0-255. aBusType plays
     * no part on the BMC path.
     */
    public static byte getRawReadingNative(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException
    {
        if (aSource != 0)
        {
            // Only the first byte of the response is used.
            return readByBmc(aSource, aSlave, aOffset, 1)[0];
        }
        byte[] data = {0};
        if (!HWFactory.getDataByte(aBusType, aSlave, aOffset, data))
        {
            throw new ChipException(String.format("Error in getting a data byte from bustype=%d slave=0x%X offset=0x%02X",
                                                  aBusType, aSlave, aOffset));
        }
        return data[0];
    }

    /**
     * Reads a word register (SMBus read word): the low byte comes first.
     */
    public static byte[] getWordRawReading(int aSource, byte aBusType, int aSlave_7bit, byte aOffset) throws ChipException
    {
        if (aSource != 0)
        {
            // The whole response array is returned, and it may be longer than two bytes.
            return readByBmc(aSource, aSlave_7bit, aOffset, 2);
        }
        byte[] data = {0, 0};
        if (!HWFactory.getDataWord(aBusType, aSlave_7bit, aOffset, data))
        {
            throw new ChipException(String.format("Error in getting a data word from bustype=%d slave=0x%X offset=0x%02X",
                                                  aBusType, aSlave_7bit, aOffset));
        }
        return data;
    }

    /**
     * There is no source argument: writes always go to the host's own buses.
     */
    public static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue) throws ChipException
    {
        if (!HWFactory.setDataByte(aBusType, aSlave, aOffset, aValue))
        {
            throw new ChipException(String.format("Error in setting a data byte to bustype=%d slave=0x%X offset=0x%02X value=0x%02X",
                                                  aBusType, aSlave, aOffset, aValue));
        }
    }

    /**
     * With aRetryable, a failed write is tried up to 3 times in all.
     */
    public static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue, boolean aRetryable) throws ChipException
    {
        // i counts attempts from 1. Attempts 1 and 2 fail and try again, and attempt 3 rethrows
        // its exception; there is no delay between tries.
        for (int i = 1; ; i++)
        {
            try
            {
                setRawReadingNative(aBusType, aSlave, aOffset, aValue);
                return;
            }
            catch (ChipException e)
            {
                // Without aRetryable the first failure is rethrown at once.
                if (!aRetryable || i >= RETRY_TIMES)
                {
                    throw e;
                }
                logger.debug("Retry to set data for aBusType={},aSlave={},aOffset={}", aBusType, aSlave, aOffset);
            }
        }
    }

    /**
     * Master Write-Read of aCount bytes from register aOffset of the 7-bit address aSlave on the
     * BMC's private bus aBus.
     */
    private static byte[] readByBmc(int aBus, int aSlave, byte aOffset, int aCount) throws ChipException
    {
        // The request bytes are NetFn, command, the bus number shifted left with bit 0 set for a
        // private bus, the 8-bit form of the slave address, the read count, and the register. For
        // example, bus 2, slave 0x2C, offset 0x10 and one byte give "06 52 05 58 01 10". A
        // negative offset byte still prints as two hex digits, because Formatter adds 256.
        String request = String.format("06 52 %02X %02X %02X %02X", ((aBus << 1) | 1) & 0xFF, (aSlave << 1) & 0xFF, aCount,
                                       aOffset);
        IPMIMessage response;
        try
        {
            // A new SsmIPMI is created for each request.
            response = new SsmIPMI().sendOEMCommand(request);
        }
        catch (RuntimeException e)
        {
            throw new ChipException("The BMC gave no reading for " + request, e);
        }
        // A null response, a nonzero completion code or fewer bytes than requested all count as no
        // reading.
        if (response == null || response.completionCode != 0 || response.data.length < aCount)
        {
            throw new ChipException("The BMC gave no reading for " + request);
        }
        return response.data;
    }
}
