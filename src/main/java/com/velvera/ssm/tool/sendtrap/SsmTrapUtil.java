/*
 * Computes the SNMP sysUpTime from the SRV_START_TIME environment variable, read as
 * yyyyMMddHHmmss. When the variable is unset, the current time is the start, so uptime comes out
 * near zero.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SystemWrapper;

import java.util.Date;

public class SsmTrapUtil {
    private static final SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();

    public static long getSysUpTime() {
        Date startTime = new Date();
        String srvStartTime = SYSTEM_WRAPPER.getenv("SRV_START_TIME");
        if (null != srvStartTime) {
            startTime = DateUtil.parseStringToDate(srvStartTime, "yyyyMMddHHmmss");
        }

        // A null from the date parser also falls back to the current time.
        if (null == startTime) {
            startTime = new Date();
        }

        // uptime in hundredths of a second, truncated to 32 bits
        long sysUpTime = (System.currentTimeMillis() - startTime.getTime()) / 10;
        // The mask keeps the low 32 bits, e.g. 4294967396 hundredths (2^32 + 100) wraps to 100.
        return sysUpTime & 0xFFFFFFFFL;
    }
}
