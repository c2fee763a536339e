/*
 * Base class for hardware-monitor chip drivers. It reads raw register bytes through a reading
 * provider created on first use and turns them into fan speeds, voltages, temperature limits and
 * switch states. Subclasses supply the fan divisor and the conversion for named voltage functions.
 * Parameter 1 of a monitor item gives the high-limit registers; parameter 2 gives the low-limit
 * registers, the fan threshold and the switch-reset register. Each instance keeps its own
 * provider, the last switch reading per item key and two thermal codes, while the result of the
 * IPMI check is cached statically for all instances.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChipGenericHealth implements INativeChip
{
    protected static final Logger logger = LoggerFactory.getLogger(ChipGenericHealth.class);
    
    /**
     * Process-wide cache for isSupportIPMI. mIsCheckIPMI becomes true after the first probe,
     * whether it succeeded or failed, so later calls return mIsSupportIPMI without probing again.
     */
    private static boolean mIsSupportIPMI = false;
    private static boolean mIsCheckIPMI = false;

    /**
     * -1 means not set; displayThermalText needs both this field and mThermalGuideChipType to hold
     * some other value.
     */
    private int mCoreTempChipCode = -1;
    private int mThermalGuideChipType = -1;

    /**
     * Created on first use by getReadingProvider unless it is assigned earlier; every
     * instance-level read and write in this class goes through it.
     */
    protected IReadingProvider mReadingProvider = null;
    protected boolean mIsUnrestrictedFan = false;

    /**
     * Asks ReadingProviderFactory for a provider on the first call and returns that same provider
     * on every later call.
     */
    private IReadingProvider getReadingProvider()
    {
        if (mReadingProvider == null)
        {
            mReadingProvider = ReadingProviderFactory.createReadingProvider();
        }
        return mReadingProvider;
    }

    public int getFanReading(IMonitorItemObject aObj) throws ChipException
    {
        byte rawByte = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
        // A raw 0xFF (byte -1) becomes -1 and 0x00 stays 0, and both end at the early return of 0,
        // so only raw values 1..254 reach the divide. For example, raw 135 with divisor 2 gives
        // 1350000 / 135 / 2 = 5000.
        int rawreading = rawByte == -1 ? -1 : rawByte & 0xff;
        if (rawreading <= 0)
        {
            return 0;
        }
        return getCookedFanReading(rawreading, getFanDivisor(aObj));
    }

    public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        IParameterObject paraterObj = aObj.getParaIndex2();
        // An enabled threshold on parameter 2 is returned as configured, truncated to int, and no
        // register is read. Otherwise the limit register is read and converted exactly like a live
        // fan reading, including the 0 result for raw 0x00 or 0xFF.
        if (paraterObj.isThresholdEnabled())
        {
            return (int)paraterObj.getThreshold();
        }
        byte rawByte = getThresholdRawReading(aObj, paraterObj);
        int rawreading = rawByte == -1 ? -1 : rawByte & 0xff;
        if (rawreading <= 0)
        {
            return 0;
        }
        return getCookedFanReading(rawreading, getFanDivisor(aObj));
    }

    /**
     * Used by getCookedFanReading for both live readings and low limits; returning 0 makes that
     * conversion throw ChipException.
     */
    public abstract int getFanDivisor(IMonitorItemObject aObj) throws ChipException;

    /**
     * The result is 1350000 divided by the raw count and then by the divisor, truncated toward
     * zero, so a larger count gives a lower value. For example, raw 200 with divisor 4 gives 1687.
     */
    protected int getCookedFanReading(int aRawReading, int aDivisor) throws ChipException
    {
        if (aRawReading == 0)
        {
            throw new ChipException("The raw reading can not be zero in calculating fan speed.");
        }
        if (aDivisor == 0)
        {
            throw new ChipException("The divisor can not be zero in calculating fan speed.");
        }

        if (aRawReading == -1)
        {
            // If the value is 0xff, the actual value is 0.
            return 0;
        }

        return (int)(1350000.0 / (double)aRawReading / (double) aDivisor);
    }

    /**
     * Converts a raw byte using the voltage-function string from the monitor item; the voltage
     * getters choose this overload whenever supportVolFunction returns true.
     */
    protected abstract int getCookedVoltagegReading(String aVoltFunction, int aRawReading);

    /**
     * Multiplies by the item's factor and by 1000, then truncates. For example, raw 100 with
     * factor 0.016 gives 1600.
     */
    protected int getCookedVoltagegReading(double aFactor, int aRawReading)
    {
        return (int) ((double) aRawReading * aFactor * 1000.0);
    }

    /**
     * True only for a non-null, non-empty voltage-function string; a null or empty string makes
     * the voltage getters fall back to the numeric factor.
     */
    protected boolean supportVolFunction(IMonitorItemObject aObj)
    {
        String volFun = aObj.getVoltFunc();
        return volFun != null && !volFun.isEmpty();
    }

    public int getVoltageReading(IMonitorItemObject aObj) throws ChipException
    {
        byte rawreading = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());

        String volFun = aObj.getVoltFunc();
        logger.debug("{}, factor={}, volFun={}, reading={}", aObj.getComponentName(), aObj.getFactor(), volFun, ByteUtil.getHexStr(rawreading));
        // The byte is masked with 255 before conversion, so register values above 0x7F count as
        // 128..255 and not as negatives.
        if (!supportVolFunction(aObj))
        {
            return getCookedVoltagegReading(aObj.getFactor(), rawreading & 255);
        }
        else
        {
            return getCookedVoltagegReading(volFun, rawreading & 255);
        }
    }

    /**
     * The limit comes from the register named by parameter 1 and goes through the same conversion
     * as a live voltage reading, so the limit and the reading use the same units.
     */
    public int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        IParameterObject paraObj = aObj.getParaIndex1();
        byte rawreading = getThresholdRawReading(aObj, paraObj);
        if (!supportVolFunction(aObj))
        {
            return getCookedVoltagegReading(aObj.getFactor(), rawreading & 255);
        }
        else
        {
            return getCookedVoltagegReading(aObj.getVoltFunc(), rawreading & 255);
        }
    }

    /**
     * Same conversion as getVoltageHighLimit, but applied to the register named by parameter 2.
     */
    public int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException
    {
        IParameterObject paraObj = aObj.getParaIndex2();
        byte rawreading = getThresholdRawReading(aObj, paraObj);
        if (!supportVolFunction(aObj))
        {
            return getCookedVoltagegReading(aObj.getFactor(), rawreading & 255);
        }
        else
        {
            return getCookedVoltagegReading(aObj.getVoltFunc(), rawreading & 255);
        }
    }

    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException
    {
        // The whole read and conversion is done by GenericTemperatureUtility, which receives this
        // chip along with the item.
        return GenericTemperatureUtility.fetch(this, aObj);
    }

    public int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException
    {
        IParameterObject paraObj = aObj.getParaIndex1();
        // Reads the parameter 1 register and converts the signed byte with
        // GenericTemperatureUtility.converTemp.
        byte raw = getThresholdRawReading(aObj, paraObj);
        return GenericTemperatureUtility.converTemp(raw);
    }

    /**
     * Last accepted switch reading per monitor-item key, kept per chip instance; this class only
     * ever adds or replaces entries.
     */
    private Map<String, Integer> aPreviewSwitchReadingMap = new HashMap<>();

    public int getSwitchReading(IMonitorItemObject aObj) throws ChipException
    {
        String key = aObj.getKey();
        int reading = getSwitchReadingNoRetry(aObj);

        // A change away from a non-zero previous state is not trusted at once. The switch is
        // re-read up to two more times, one second apart, and if either re-read matches the
        // previous value, that value is returned and the map stays unchanged. For example,
        // previous 2 and new 0, with re-reads 0 then 2, returns 2 after about two seconds. A first
        // reading for a key, or a change from 0, is stored and returned at once.
        if (aPreviewSwitchReadingMap.containsKey(key))
        {
            int prereading = aPreviewSwitchReadingMap.get(key);
            if ((prereading != reading) && (isSwitchCritical(prereading)))
            {
                for (int i = 0; i < 2; i++)
                {
                    sleep(1000L);
                    reading = getSwitchReadingNoRetry(aObj);
                    if (reading == prereading)
                    {
                        return reading;
                    }
                }
            }
        }
        // Reached when there is no history, no change, a change from 0, or when both re-reads
        // disagreed with the previous value; the last value read is stored.
        aPreviewSwitchReadingMap.put(key, reading);
        return reading;
    }

    /**
     * An interrupt only cuts the pause short; it is not passed on to the caller.
     */
    private void sleep(long time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (InterruptedException localInterruptedException) {}
    }

    /**
     * Any non-zero state counts as critical; getSwitchReadingNoRetry only ever produces 0 or 2.
     */
    private boolean isSwitchCritical(int reading)
    {
        return reading != 0;
    }

    private int getSwitchReadingNoRetry(IMonitorItemObject aObj) throws ChipException
    {
        byte rawreading = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
        int reading;
        // Chassis intrusion reports 2 when the masked value is positive. Every other switch
        // function uses the opposite polarity and reports 2 when the masked value is not positive.
        if (aObj.getSwitchFunc() == SwitchFunc.CHASSIS_INTRU)
        {
            reading = (rawreading & aObj.getParaIndex1().getBitMask()) > 0 ? 2 : 0;
        }
        else
        {
            reading = (rawreading & aObj.getParaIndex1().getBitMask()) > 0 ? 0 : 2;
        }
        return reading;
    }

    public void resetSwitch(IMonitorItemObject aObj) throws ChipException
    {
        byte rawreading = getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(),
                                        (byte) aObj.getParaIndex2().getOffset());
        // Read-modify-write: only the bits in the parameter 2 mask are set, and the register's
        // other bits are written back as they were read.
        setRawReading(aObj.getBusType(), aObj.getSlave(), (byte) aObj.getParaIndex2().getOffset(),
                      (byte) (rawreading | aObj.getParaIndex2().getBitMask()));
        // Reads the item's own status register once more after the write; the value it returns is
        // discarded.
        getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset());
    }

    public static byte getRawReadingNative(final int aSource, final byte aBusType, final int aSlave, final byte aOffset, boolean aRetryable) throws ChipException
    {
        // With aRetryable false this is a single plain read through the four-argument overload.
        if (!aRetryable)
        {
            return getRawReadingNative(aSource, aBusType, aSlave, aOffset);
        }

        // Retries on ChipException, with a retry-attempt setting of 3. The count field only
        // decides whether the debug line for a repeated attempt is logged.
        RetryableTaskBuilder builder = new RetryableTaskBuilder();
        RetryableTask<Byte> task = builder.addRetryableException(ChipException.class).setRetryAttempt(3).build(new Callable<Byte>()
        {
            private int count = 0;

            public Byte call() throws Exception
            {
                if (count != 0)
                {
                    logger.debug("Retry to get reading for aSource={},aBusType={},aSlave={},aOffset={}", new Object[]{aSource, aBusType, aSlave, aOffset});
                }
                count++;
                return ChipGenericHealth.getRawReadingNative(aSource, aBusType, aSlave, aOffset);
            }

        });

        byte ret = 0;
        // A ChipException from the task is rethrown unchanged. Anything else, including the
        // NullPointerException that requireNonNull raises for a null result, is wrapped in a new
        // ChipException.
        try
        {
            ret = Objects.requireNonNull(task.call(), "Raw reading should not be null.");
        }
        catch (ChipException ce)
        {
            throw ce;
        }catch (Throwable e)
        {
            throw new ChipException(e);
        }
        return ret;
    }

    /**
     * Instance read path through the reading provider, unlike the static getRawReadingNative,
     * which goes directly to AbstractReadingProvider. Every register read made directly in this
     * class uses this method.
     */
    public byte getRawReading(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException
    {
        return getReadingProvider().getDataByte(aSource, aBusType, aSlave, aOffset);
    }

    public static byte getRawReadingNative(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException
    {
        return AbstractReadingProvider.getRawReadingNative(aSource, aBusType, aSlave, aOffset);
    }

    protected static byte[] getWordRawReading(int aSource, byte aBusType, int aSlave_7bit, byte aOffset) throws ChipException
    {
        return AbstractReadingProvider.getWordRawReading(aSource, aBusType, aSlave_7bit, aOffset);
    }

    /**
     * Writes always pass source 0 to the provider, whatever source the item's reads use.
     */
    protected void setRawReading(byte aBusType, int aSlave, byte aOffset, byte aValue) throws ChipException
    {
        getReadingProvider().setDataByte(0, aBusType, aSlave, aOffset, aValue);
    }

    public static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue, boolean aRetryable) throws ChipException
    {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aValue, aRetryable);
    }

    protected static void setRawReadingNative(byte aBusType, int aSlave, byte aOffset, byte aValue) throws ChipException
    {
        AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aValue);
    }

    public String getChipName()
    {
        // Drops the first four characters of the runtime class name without checking what they
        // are, so ChipIT5631E becomes IT5631E. A simple name shorter than four characters throws
        // StringIndexOutOfBoundsException.
        return getClass().getSimpleName().substring("Chip".length());
    }

    public boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException
    {
        return false;
    }

    protected byte getThresholdRawReading(IMonitorItemObject aObj, IParameterObject paraObj) throws ChipException
    {
        // Limit registers share the item's source and bus type but take their slave and offset
        // from the parameter object.
        byte rawreading = getRawReading(aObj.getSource(), aObj.getBusType(), paraObj.getSlave(),
                                        (byte) paraObj.getOffset());
        return rawreading;
    }

    public static boolean isSupportIPMI()
    {
        // Probes once by asking SsmIPMI for a GUID, and support means that GUID is non-null. The
        // IpmiUtil lookup only decides whether an error is logged; it does not change the result.
        // Any throwable counts as no support, and that answer stays cached.
        if (!mIsCheckIPMI)
        {
            try
            {
                SsmIPMI ssmipmi = new SsmIPMI();
                mIsSupportIPMI = ssmipmi.getGUID() != null;
                if(IpmiUtil.getGUID() == null)
                {
                    logger.error("Get ipmi guid failed.");
                }
            }
            catch (Throwable e)
            {
                mIsSupportIPMI = false;
                logger.error("Get ipmi guid failed.", e);
            }
            mIsCheckIPMI = true;
        }
        return mIsSupportIPMI;
    }

    public int getCoreTempChipCode()
    {
        return mCoreTempChipCode;
    }

    public void setCoreTempChipCode(int aCoreTempChipCode)
    {
        mCoreTempChipCode = aCoreTempChipCode;
    }

    public int getThermalGuideChipType()
    {
        return mThermalGuideChipType;
    }

    public void setThermalGuideChipType(int aThermalGuideChipType)
    {
        mThermalGuideChipType = aThermalGuideChipType;
    }

    public boolean displayThermalText()
    {
        // True only after both codes have been set to values other than -1.
        return (getCoreTempChipCode() != -1) && (getThermalGuideChipType() != -1);
    }

    @Override
    public byte getChipSlave() throws ChipException
    {
        // Always throws at this level.
        throw new ChipException("Not implement.");
    }

    public boolean isUnrestrictedFan()
    {
        return mIsUnrestrictedFan;
    }

    public void setUnrestrictedFan(boolean aFlag)
    {
        // Only stores the flag and logs whether the mode starts or stops.
        mIsUnrestrictedFan = aFlag;
        logger.debug("UnrestrictedFan mode {}.", aFlag ? "start" : "stop");
    }
}
