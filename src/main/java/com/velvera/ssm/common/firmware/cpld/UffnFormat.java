/*
 * Parses firmware file names that follow a fixed naming convention. It returns the component id,
 * build date, version, designation and extension, or empty when the name does not match. The
 * version is shortened where "XX" marks unused parts.
 */
package com.velvera.ssm.common.firmware.cpld;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UffnFormat {

    private static final Logger LOGGER = LoggerFactory.getLogger(UffnFormat.class);

    /**
     * Anchored at both ends, so the whole name must match; for
     * CPLD_TIO-0253_20240313_2F.0B.0C_STD.bin the groups are TIO, 0253, 20240313, 2F.0B.0C, STD
     * and bin.
     */
    private static final String REGEX = "^CPLD_([^_]+)-([^-_]+)_(\\d{8})_([A-Za-z0-9]{2}\\.[A-Za-z0-9]{2}\\.[A-Za-z0-9]{2})_(STD|OEM|STDsp|OEMsp|STDsd|OEMsd|STDst|OEMst)\\.(bin|jed|pof)$";
    private static final Pattern UFFN_PATTERN = Pattern.compile(REGEX);
    private static final int CPLDID_GROUP = 2;
    private static final int BUILD_DATE_GROUP = 3;
    private static final int VERSION_GROUP = 4;
    private static final int DESIGNATION_GROUP = 5;
    private static final int FILE_EXTENSION_GROUP = 6;
    private static final String DEFAULT_MARKER = "XX";

    private UffnFormat() {
    }

    public static Optional<CpldUffnInfo> getUffnInfo(String uffn) {
        LOGGER.debug("Start to parse {}", uffn);
        Matcher matcher = UFFN_PATTERN.matcher(uffn);
        if (matcher.find()) {
            String version = parseCpldVersion(matcher);
            // The argument order follows the record's components, not the group numbers.
            return Optional.of(new CpldUffnInfo(uffn, version, matcher.group(BUILD_DATE_GROUP),
                    matcher.group(CPLDID_GROUP), matcher.group(FILE_EXTENSION_GROUP), matcher.group(DESIGNATION_GROUP)));
        }
        return Optional.empty();
    }

    private static String parseCpldVersion(Matcher matcher) {
        String version = matcher.group(VERSION_GROUP);
        LOGGER.debug("CPLD version: {}", version);
        if (version == null || version.isEmpty()) {
            return "";
        }
        // A matched version always has three two-character parts, so indexes 1 and 2 exist.
        String[] parts = version.split("\\.");
        String cpldVersion = "";
        // The first XX truncates the version from that point: 2F.XX.0C gives 2F and 2F.08.XX gives
        // 2F.08, while a version with no XX is kept whole.
        if (parts[1].equals(DEFAULT_MARKER)) {
            cpldVersion = parts[0];
        } else if (parts[2].equals(DEFAULT_MARKER)) {
            cpldVersion = parts[0] + "." + parts[1];
        } else {
            cpldVersion = version;
        }
        return cpldVersion;
    }
}
