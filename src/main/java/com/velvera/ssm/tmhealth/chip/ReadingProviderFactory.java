/*
 * Hands out a new provider on each call, and its reads and writes both go through the retrying
 * static helpers.
 */
package com.velvera.ssm.tmhealth.chip;

/**
 * Gives the chips their register access.
 */
public class ReadingProviderFactory
{
    private ReadingProviderFactory()
    {
    }

    /**
     * Reads retry a failed register access up to 3 times in all, as writes do.
     */
    public static IReadingProvider createReadingProvider()
    {
        return new RetryReadingProvider();
    }

    private static class RetryReadingProvider extends AbstractReadingProvider
    {
        @Override
        public byte getDataByte(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException
        {
            // The read goes through ChipGenericHealth, passing true to ask for retries.
            return ChipGenericHealth.getRawReadingNative(aSource, aBusType, aSlave, aOffset, true);
        }

        @Override
        public void setDataByte(int aSource, byte aBusType, int aSlave, byte aOffset, byte aValue) throws ChipException
        {
            // The source is dropped, so writes always use the host's buses, with up to three
            // attempts.
            setRawReadingNative(aBusType, aSlave, aOffset, aValue, true);
        }
    }
}
