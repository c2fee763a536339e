/*
 * Answers the IWindowsElement queries by running WQL through JNA's COM bindings: every public
 * method builds or takes a query and passes it to query, which opens its own COM session, connects
 * to the namespace, reads each result's listed properties in order and releases everything, before
 * the rows are shaped. Text rows go through toText and, for records, getPackedRecord, which pairs
 * display fields with values; the raw SMBIOS table takes the byte path instead. Failures are
 * logged and give no rows, so callers see an empty array, null or no records rather than an
 * exception.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.OaIdl;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.OleAuto;
import com.sun.jna.platform.win32.Variant;
import com.sun.jna.platform.win32.COM.Wbemcli;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.velvera.ssm.sysinfo.core.IWindowsElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs WMI queries through COM.
 */
public final class WindowsElementImpl implements IWindowsElement {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsElementImpl.class);

    /**
     * Both getRecords forms always query this namespace; the getValues forms take theirs from the
     * caller.
     */
    private static final String DEFAULT_NAMESPACE = "root\\CIMV2";
    private static final String SMBIOS_NAMESPACE = "root\\WMI";
    private static final String SMBIOS_DATA = "SMBiosData";

    private static final WindowsElementImpl INSTANCE = new WindowsElementImpl();

    private WindowsElementImpl() {
    }

    public static WindowsElementImpl get() {
        return INSTANCE;
    }

    @Override
    public byte[] retrieveRawData() {
        List<Object[]> rows = query("SELECT " + SMBIOS_DATA + " FROM MSSMBios_RawSMBiosTables", SMBIOS_NAMESPACE,
                new String[] {SMBIOS_DATA}, true);
        // Takes the first row's only column; no row, or a value that is not bytes, gives an empty
        // array rather than null.
        return (rows.isEmpty() || !(rows.get(0)[0] instanceof byte[])) ? new byte[0] : (byte[]) rows.get(0)[0];
    }

    @Override
    public List<String> getValues(String[] aFields, String aClassName, String aNamespace) {
        // Gives null when the class has no instance or WMI fails, the same as the query form.
        return first(query(select(aFields, aClassName), aNamespace, aFields, false));
    }

    @Override
    public List<String> getValues(String aQuery, String aNamespace) {
        // Property names are parsed from the query, so values come back in select order; e.g.
        // "SELECT Name, Version FROM Win32_BIOS" reads Name, then Version.
        return first(query(aQuery, aNamespace, selectedFields(aQuery), false));
    }

    @Override
    public String[][] getRecords(String[] aFields, String[] aDisplayFields, String aClassName) {
        return getRecords(select(aFields, aClassName), aFields, aDisplayFields);
    }

    @Override
    public String[][] getRecords(String aQuery, String[] aFields, String[] aDisplayFields) {
        List<String[]> records = new ArrayList<String[]>();
        for (Object[] row : query(aQuery, DEFAULT_NAMESPACE, aFields, false)) {
            // Each row lines up with aFields by position, so the display field at the same
            // position names it.
            List<String> record = getPackedRecord(new ArrayList<String>(), toStrings(row), aDisplayFields, aFields);
            records.add(record.toArray(new String[record.size()]));
        }
        return records.toArray(new String[records.size()][]);
    }

    @Override
    public List<String> getPackedRecord(List<String> aRecord, List<String> aValues, String[] aDisplayFields, String[] aFields) {
        // Pairs stop at the shorter of the field and display arrays, and a null or short value
        // list gives "" for the rest. Example: fields {A,B}, display {"a","b"}, values {"1"} add
        // "a","1","b","".
        for (int i = 0; i < aFields.length && i < aDisplayFields.length; i++) {
            aRecord.add(aDisplayFields[i]);
            aRecord.add((null != aValues && i < aValues.size()) ? aValues.get(i) : "");
        }
        return aRecord;
    }

    private static String select(String[] aFields, String aClassName) {
        return "SELECT " + String.join(",", aFields) + " FROM " + aClassName;
    }

    /**
     * @return the names between SELECT and FROM
     */
    private static String[] selectedFields(String aQuery) {
        String upper = aQuery.toUpperCase(Locale.ENGLISH);
        // The keywords are searched in an upper-cased copy, so "select ... from" also works, while
        // the names are cut from aQuery and keep their own case; 6 is the length of "SELECT".
        String list = aQuery.substring(upper.indexOf("SELECT") + 6, upper.indexOf(" FROM ")).trim();
        return Arrays.stream(list.split(",")).map(String::trim).toArray(String[]::new);
    }

    private static List<String> first(List<Object[]> aRows) {
        // Only the first result counts; no results give null.
        return aRows.isEmpty() ? null : toStrings(aRows.get(0));
    }

    private static List<String> toStrings(Object[] aRow) {
        List<String> values = new ArrayList<String>();
        for (Object value : aRow) {
            values.add(String.valueOf(value));
        }
        return values;
    }

    /**
     * @return one array of values per result, in field order; an empty list when WMI fails
     */
    private static List<Object[]> query(String aQuery, String aNamespace, String[] aFields, boolean aRawBytes) {
        List<Object[]> rows = new ArrayList<Object[]>();
        // COM is set up per call in the multithreaded apartment and undone in the outer finally,
        // even when connecting fails.
        Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED);
        try {
            Wbemcli.IWbemServices services = WbemcliUtil.connectServer(aNamespace);
            try {
                // The forward-only and return-immediately flags let the results be read once as
                // they arrive; the enumerator is never rewound.
                Wbemcli.IEnumWbemClassObject results = services.ExecQuery("WQL", aQuery,
                        Wbemcli.WBEM_FLAG_FORWARD_ONLY | Wbemcli.WBEM_FLAG_RETURN_IMMEDIATELY, null);
                try {
                    Wbemcli.IWbemClassObject[] objects;
                    // Asks for one object per Next call, waiting without a timeout; an empty array
                    // ends the loop.
                    while ((objects = results.Next(Wbemcli.WBEM_INFINITE, 1)).length > 0) {
                        Object[] row = new Object[aFields.length];
                        for (int i = 0; i < aFields.length; i++) {
                            Variant.VARIANT.ByReference value = new Variant.VARIANT.ByReference();
                            // Each property is read into a fresh VARIANT and converted to a Java
                            // value before VariantClear frees what the VARIANT holds.
                            objects[0].Get(aFields[i], 0, value, null, null);
                            row[i] = aRawBytes ? toBytes(value) : toText(value);
                            OleAuto.INSTANCE.VariantClear(value);
                        }
                        // Each object is released once its row is built; the enumerator and the
                        // services are released in the finally blocks, inner one first.
                        objects[0].Release();
                        rows.add(row);
                    }
                } finally {
                    results.Release();
                }
            } finally {
                services.Release();
            }
        } catch (RuntimeException e) {
            LOGGER.error("Fails to query WMI: {}", aQuery, e);
        } finally {
            Ole32.INSTANCE.CoUninitialize();
        }
        return rows;
    }

    /**
     * Arrays are joined with ","; a null value gives "".
     */
    private static String toText(Variant.VARIANT aValue) {
        Object value = aValue.getValue();
        if (null == value) {
            return "";
        }
        if (value instanceof OaIdl.SAFEARRAY) {
            OaIdl.SAFEARRAY array = (OaIdl.SAFEARRAY) value;
            List<String> items = new ArrayList<String>();
            // Walks dimension 0 from its lower to its upper bound, so an array of "a" and "b"
            // becomes "a,b".
            for (int i = array.getLBound(0); i <= array.getUBound(0); i++) {
                items.add(String.valueOf(array.getElement(i)));
            }
            return String.join(",", items);
        }
        // BSTR values are read as Java strings; other types, such as numbers, use String.valueOf
        // of the converted value.
        return (Variant.VT_BSTR == aValue.getVarType().intValue()) ? aValue.stringValue() : String.valueOf(value);
    }

    private static byte[] toBytes(Variant.VARIANT aValue) {
        Object value = aValue.getValue();
        if (!(value instanceof OaIdl.SAFEARRAY)) {
            return new byte[0];
        }
        OaIdl.SAFEARRAY array = (OaIdl.SAFEARRAY) value;
        // The size counts elements from the dimension-0 bounds, one byte each; e.g. bounds 0 to 99
        // copy 100 bytes.
        int size = array.getUBound(0) - array.getLBound(0) + 1;
        // accessData locks the array data; unaccessData in finally unlocks it even when the copy
        // throws.
        Pointer data = array.accessData();
        try {
            return data.getByteArray(0, size);
        } finally {
            array.unaccessData();
        }
    }
}
