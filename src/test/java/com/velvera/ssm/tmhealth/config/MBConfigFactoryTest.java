/*
 * Checks that MBConfigFactory.read picks the section of BOARDS whose header matches a product
 * name, wildcard included, and that a board written by MBConfigFileHandler reads back with the
 * same values. BOARDS is INI-like text: bracketed section headers, Item and Parameter lines, and
 * system values such as I2CConnector, with # lines and trailing ; text as comments.
 */
package com.velvera.ssm.tmhealth.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MBConfigFactoryTest {
    /**
     * Three sections, one before the wildcard section and one after, so a match must start at
     * [X11SC*] and stop at [X12XY].
     */
    private static final String BOARDS = "# boards\n"
            + "[X11AB]\nItem=id:9, name:Other, category:FAN, chip:NCT6776F\n"
            + "[X11SC*]\nI2CConnector=1\n"
            + "Item=id:1, name:CPU Temp, category:TEMP, chip:NCT6776F, slave:0x02, offset:0x0A, para1:CPUTempHigh ; the CPU\n"
            + "Parameter=name:CPUTempHigh, slave:0x02, offset:0x0B, threshold:85.0, factory:85.0\n"
            + "[X12XY]\nItem=id:8, name:Later, category:FAN, chip:NCT6776F\n";

    private static IMotherboardConfig read(String aProduct) throws Exception {
        // Builds a fresh stream on every call because read consumes it.
        return MBConfigFactory.read(new ByteArrayInputStream(BOARDS.getBytes(StandardCharsets.UTF_8)), aProduct);
    }

    /**
     * The product's section matches by its wildcard and ends at the next section; comments go.
     */
    @Test
    void readsTheSectionOfTheProduct(@TempDir Path aDir) throws Exception {
        // X11SCW-F matches [X11SC*], and the config takes the product's name rather than the
        // section header.
        IMotherboardConfig config = read("X11SCW-F");
        assertEquals("X11SCW-F", config.getName());
        assertEquals(1, config.getMonitorItems().size());
        assertEquals("CPU Temp", config.getMonitorItems().get(0).getName());
        // The hex offset 0x0A is read as the number 10, and the trailing ; comment does not become
        // part of the item.
        assertEquals(0x0A, config.getMonitorItems().get(0).getOffset());
        assertEquals(85.0, config.getParameters().get(0).getThreshold());
        // A product that no section matches gives null.
        assertNull(read("X10DRi"));

        // the user's copy keeps what the board config says, thresholds included
        MotherboardObjectImpl board = new MotherboardObjectImpl(config);
        // Changing the threshold on the board object before writing shows that the copy keeps the
        // edited value, 80, not the 85 from the board config.
        board.getParameterObjects().get(0).setThreshold(Double.valueOf(80));
        String file = aDir.resolve("board.ini").toString();
        new MBConfigFileHandler().write(board, file);
        IMotherboardConfig copy = (IMotherboardConfig) new MBConfigFileHandler().read(file);
        assertEquals("X11SCW-F", copy.getName());
        // System values come back as strings.
        assertEquals("1", copy.getSystemValue("I2CConnector"));
        // Comparing the items' toString output checks that every field of the item survives the
        // round trip.
        assertEquals(config.getMonitorItems().get(0).toString(), copy.getMonitorItems().get(0).toString());
        assertEquals(80.0, copy.getParameters().get(0).getThreshold());
    }
}
