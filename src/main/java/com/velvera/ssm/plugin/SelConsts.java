/*
 * Holds the SEL plugin's shared string constants. These are the default list of ignored SEL codes
 * in two spellings, a list of sensor name fragments, and property and value key names. The config
 * spelling is derived from the command-line list when the class loads, so editing
 * DEFAULT_IGNORED_SELS changes both lists.
 */
package com.velvera.ssm.plugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SelConsts {
    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException,
     * but set still changes an element in place.
     */
    public static final List<String> DEFAULT_IGNORED_SELS =
            Arrays.asList("01", "02", "03", "04", "05:00", "@6f:08:01", "@6f:08:03",
                    "ec:85", "ed:85", "ed:87", "ed:88", "ef:85", "ef:87");
    /**
     * Refers to the same list object, not a copy, so a set on either name is seen through both.
     */
    public static final List<String> DEFAULT_IGNORED_SELS_OF_COMMANDLINE =
            DEFAULT_IGNORED_SELS;
    public static final List<String> DEFAULT_IGNORED_SELS_OF_CONFIG =
            DEFAULT_IGNORED_SELS.stream()
                    .map(sel -> sel.replaceAll(":", "_"))
                    .map(String::toUpperCase)
                    .collect(Collectors.toList());
    /**
     * Both "FPGA Temp" and "FPGA_Temp" are listed, so an exact-string lookup matches either
     * spelling.
     */
    public static final List<String> GPU_SENSOR_NAMES =
            Arrays.asList("OAM", "UBB", "GPU", "NVSwitch", "HMC", "HSC",
                    "FPGA Temp", "FPGA_Temp", "Retimer", "PCIe RT", "SerDes RT", "HGX");


    // <editor-fold defaultstate="collapsed" desc="log">

    public static final String PROP_SENSOR_EVENT_KEY = "sensorEventKey";
    public static final String PROP_SENSOR_TYPE_STR = "sensorTypeStr";

    public static final String PROP_MESSAGE = "message";
    public static final String PROP_SENSOR_TYPE_KEY = "sensorTypeKey";
    public static final String PROP_SEVERITY = "severity";
    public static final String PROP_NTP_SETTING = "ntpSetting";
    public static final String PROP_IS_PROBLEMATIC = "isProblematic";

    public static final String PROP_ACK = "ack";
    public static final String PROP_RECORD_ID = "recordID";
    public static final String PROP_RECORD_TYPE = "recordType";
    public static final String PROP_TIMESTAMP = "timeStamp";
    public static final String PROP_DISPLAY_TIMESTAMP = "displayTimestamp";
    /**
     * The key string is "generatorID", whatever the constant's name suggests.
     */
    public static final String PROP_GENERATED_ID = "generatorID";
    public static final String PROP_EVMREV = "evMRev";
    public static final String PROP_SENSOR_TYPE = "sensorType";
    public static final String PROP_SENSOR_NAME = "sensorName";
    public static final String PROP_SENSOR_NUMBER = "sensorNumber";
    public static final String PROP_EVENT_DIR = "eventDir";
    public static final String PROP_EVENT_TYPE = "eventType";
    public static final String PROP_EVENTDATA1 = "eventData1";
    public static final String PROP_EVENTDATA2 = "eventData2";
    public static final String PROP_EVENTDATA3 = "eventData3";
    public static final String PROP_RAW = "raw";
    public static final String PROP_EVENT_ID_KEY = "eventID";
    // </editor-fold>


    public static final String VALUE_ENABLE = "enable";
    /**
     * These keys name the enable, daylight-saving, auto-daylight-saving and timezone values.
     */
    public static final String VALUE_DAYLIGHTSAVING = "daylightSaving";
    public static final String VALUE_AUTODAYLIGHTSAVING = "autoDaylightSaving";
    public static final String VALUE_TIMEZONE = "timezone";
}
