/*
 * Maps the names and numeric codes of motherboard hardware version check functions to constants,
 * and creates the matching IMBHWVersionCheckFunction for an expected value. UNKOWN, with code -1,
 * is what any lookup returns when it finds nothing, and it creates no function.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV38;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV39;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWVX7;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWVX8;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.MBModel;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.Manufacturer;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.Version;

public enum MBVersionCheckFunctionEnum
{
    UNKOWN("Unknown", -1),
    HWV("HWV", 0),
    HWV38("HWV38", 1),
    HWV39("HWV39", 2),
    HWVX7("HWVX7", 3),
    HWVX8("HWVX8",4),
    MANUFACTURER("Manufacturer", 5),
    MB_MODEL("MBModel", 6),
    MB_VERSION("Version", 7);
    
    /**
     * This is the name used in version history definitions. It differs from the constant name for
     * MANUFACTURER, MB_MODEL and MB_VERSION.
     */
    private final String mShortname;
    private final int mValue;
    
    private MBVersionCheckFunctionEnum(String shortname,int value)
    {
        this.mShortname = shortname;
        this.mValue = value;
    }
    
    public int getValue()
    {
        return this.mValue;
    }
        
    public String getName()
    {
        return mShortname;
    }
    
    /**
     * Overloads Enum.valueOf(String) with a lookup by code: 3 gives HWVX7, while 9 or -1 give
     * UNKOWN.
     */
    public static MBVersionCheckFunctionEnum valueOf(int value)
    {
        MBVersionCheckFunctionEnum[] values = MBVersionCheckFunctionEnum.values();
        MBVersionCheckFunctionEnum result = UNKOWN;
        for (MBVersionCheckFunctionEnum e : values) {
            if(e.getValue() == value) {
                result = e;
                break;
            }
        }
        return result;
    }
    
    /**
     * Uses an exact, case-sensitive match on the short name. "MBModel" gives MB_MODEL, but
     * "MB_MODEL", "mbmodel" or null give UNKOWN.
     */
    public static MBVersionCheckFunctionEnum parseString(String value)
    {
        MBVersionCheckFunctionEnum[] values = MBVersionCheckFunctionEnum.values();
        MBVersionCheckFunctionEnum result = UNKOWN;
        for (MBVersionCheckFunctionEnum e : values) {
            if(e.getName().equals(value)) {
                result = e;
                break;
            }
        }
        return result;
    }
    
    /**
     * Passes the expected string unchanged to the check function class with the same short name.
     * UNKOWN falls through to the default branch and yields null; MBVersionFactory rejects UNKOWN
     * before calling this.
     */
    public IMBHWVersionCheckFunction createCheckFunction(String expected)
    {
        switch(this) {
            case HWV:
                return new HWV(expected);
            case HWV38:
                return new HWV38(expected);
            case HWV39:
                return new HWV39(expected);
            case HWVX7:
                return new HWVX7(expected);
            case HWVX8:
                return new HWVX8(expected);
            case MANUFACTURER:
                return new Manufacturer(expected);
            case MB_MODEL:
                return new MBModel(expected);
            case MB_VERSION:
                return new Version(expected);
            default:
                break;
        }
        return null;
    }
}
