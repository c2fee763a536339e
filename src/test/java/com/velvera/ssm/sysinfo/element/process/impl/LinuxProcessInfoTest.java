/*
 * Feeds ps-style text to LinuxProcessInfo.execute and checks that the last line becomes a record
 * whose command field keeps its arguments.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LinuxProcessInfoTest {

    @Test
    void lastProcessIsListedWithItsArguments() {
        LinuxProcessInfo info = new LinuxProcessInfo();
        info.setAllProcessTimes("");
        String[][] records = info.execute("USER PID STIME TIME PRI CMD CMD\n"
                + "root 1 10:00 00:00:01 20 init /sbin/init\n"
                + "root 42 10:01 00:00:00 20 sleep sleep 10");

        // The header line yields no record, so three lines give one record per process.
        assertEquals(2, records.length);
        // Field 3 of the second record joins the words after the command name, keeping the space
        // in sleep 10.
        assertEquals("sleep 10", records[1][3]);
    }
}
