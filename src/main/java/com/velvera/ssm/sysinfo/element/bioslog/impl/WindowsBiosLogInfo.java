/*
 * Returns an empty record table, because the list is never filled before it is converted to an
 * array.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import java.util.ArrayList;
import java.util.List;

public class WindowsBiosLogInfo extends AbstractBiosLogInfo {

    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        return result.toArray(new String[result.size()][]);
    }
}
