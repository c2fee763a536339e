/*
 * Maps the keys that AbstractFlashBIOS.convertErrorCode builds to messages. Only saa_00 has its
 * own entry; parseString returns SAA_ERROR for every other string, null included, and never
 * returns null.
 */
package com.velvera.ssm.dao.bios.internal;

public enum BIOSExitCodeEnum {

    SAA_0x00("saa_00",                  "No error."),
    /**
     * generateExeResult fills %s with the raw exit code.
     */
    SAA_ERROR("saa_error",              "Exit code: %s.");

    private final String mCode;
    private String mMessage;

    private BIOSExitCodeEnum(String aCode, String aMessage) {
        mCode = aCode;
        mMessage = aMessage;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCode() {
        return mCode;
    }

    public static BIOSExitCodeEnum parseString(String aCode) {
        BIOSExitCodeEnum[] valus = BIOSExitCodeEnum.values();
        for (BIOSExitCodeEnum e : valus) {
            if (e.getCode().equals(aCode)) {
                return e;
            }
        }
        return SAA_ERROR;
    }

}
