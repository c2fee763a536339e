/*
 * Saves a Properties set through FileUtilities, then reads it back whole and through FileUtil's
 * typed lookups with defaults.
 */
package com.velvera.ssm.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @Test
    void propertiesWrittenAreReadBackWithTypedDefaults(@TempDir Path dir) {
        // The config folder does not exist yet, so the save has to create it.
        String path = dir.resolve("config/check.properties").toString();
        Properties written = new Properties();
        written.setProperty("ipmi_sockettimeout", "12");
        written.setProperty("smc_rakp_detection", "false");
        written.setProperty("caseopen_delaytime", "soon");
        // The accented value checks that the file's encoding survives the round trip.
        written.setProperty("name", "Servér 1");

        FileUtilities.get().savePropertyValue(path, written);

        assertEquals(written, FileUtilities.get().getProperties(path));
        assertEquals(Integer.valueOf(12), FileUtil.getPropertyValue(path, "ipmi_sockettimeout", 8));
        assertEquals(Boolean.FALSE, FileUtil.getPropertyValue(path, "smc_rakp_detection", Boolean.TRUE, Boolean::parseBoolean));
        // A value that does not parse as an integer gives the default: 'soon' yields 3600.
        assertEquals(Integer.valueOf(3600), FileUtil.getPropertyValue(path, "caseopen_delaytime", 3600));
        assertEquals(Integer.valueOf(3), FileUtil.getPropertyValue(path, "retrycount_ipmi_detection", 3));
        // For a missing file the typed lookup still gives its default, while getProperties gives
        // null.
        assertEquals(Integer.valueOf(3), FileUtil.getPropertyValue(dir.resolve("none").toString(), "x", 3));
        assertNull(FileUtilities.get().getProperties(dir.resolve("none").toString()));
    }
}
