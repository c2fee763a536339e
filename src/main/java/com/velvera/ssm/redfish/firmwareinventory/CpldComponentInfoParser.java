package com.velvera.ssm.redfish.firmwareinventory;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that handles standard operations related to CPLD information parsing.
 */
public final class CpldComponentInfoParser {

    /**
     * CpldComponentInfoParser private constructor.
     */
    private CpldComponentInfoParser() {

    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CpldComponentInfoParser.class);

    /**
     * Captures the hex digits between "CPLD_ID:" and "Rev". For example, "CPLD_ID: 1F Rev: 02.01"
     * yields "1F". It is public so factories can pass it to fetchDataByPattern.
     */
    public static final Pattern CPLD_ID_PATTERN = Pattern.compile("CPLD_ID:\\s*([0-9A-Fa-f]+)\\s*Rev");
    /**
     * Captures the first non-space token after "Rev:". The same example yields "02.01".
     */
    private static final Pattern FW_VERSION_PATTERN = Pattern.compile("Rev:\\s*(\\S+)");

    /**
     * Fetch the required data by the pattern.
     *
     * @param fwInfo  the firmware information
     * @param pattern the pattern to match
     * @return the fetched data
     */
    public static String fetchDataByPattern(String fwInfo, Pattern pattern) {
        // find() matches anywhere in the text and only the first hit is used. The pattern must
        // have a capturing group, or group(1) throws IndexOutOfBoundsException.
        Matcher matcher = pattern.matcher(fwInfo);
        if (matcher.find()) {
            String result = matcher.group(1);
            LOGGER.info("fetch data: {} from fw information: {}", result, fwInfo);
            return result;
        }
        // Callers treat "" as "not found".
        return "";
    }

    /**
     * Extract the version number from the given version string.
     *
     * @param version the version to parse
     * @return the version number, or the whole version string if the version number
     *     cannot be extracted
     */
    public static String parseVersion(Optional<String> version) {
        String rawVersion = version.orElse("");

        String parsedVersion = fetchDataByPattern(rawVersion, FW_VERSION_PATTERN);
        // When there is no "Rev:" token the raw text is kept, and an absent version gives "".
        return parsedVersion.isEmpty() ? rawVersion : parsedVersion;
    }
}
