package com.velvera.ssm.sysinfo.core;

import java.util.List;

/**
 * Queries WMI on Windows.
 */
public interface IWindowsElement {

    /**
     * @return the raw SMBIOS structure table (MSSMBios_RawSMBiosTables.SMBiosData), or an empty
     *         array
     */
    byte[] retrieveRawData();

    /**
     * @return the values of the fields of the first instance of the class, in field order
     */
    List<String> getValues(String[] aFields, String aClassName, String aNamespace);

    /**
     * @return the values of the selected properties of the first result of the WQL query, in
     *         select order, or null when the query gives nothing
     */
    List<String> getValues(String aQuery, String aNamespace);

    /**
     * @return one record per instance of the class in root\CIMV2, pairing each display field with
     *         the value of the field at the same position
     */
    String[][] getRecords(String[] aFields, String[] aDisplayFields, String aClassName);

    /**
     * @return one record per result of the WQL query in root\CIMV2
     */
    String[][] getRecords(String aQuery, String[] aFields, String[] aDisplayFields);

    /**
     * Appends display field and value pairs of one query result to a record.
     *
     * @return aRecord with the pairs added
     */
    List<String> getPackedRecord(List<String> aRecord, List<String> aValues, String[] aDisplayFields, String[] aFields);
}
