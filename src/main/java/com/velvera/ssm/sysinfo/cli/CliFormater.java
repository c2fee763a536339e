/*
 * Builds the whole output in one StringBuilder and prints it with a single System.out.print call.
 */
package com.velvera.ssm.sysinfo.cli;

/**
 * Prints records on the console.
 */
public final class CliFormater {

    private CliFormater() {
    }

    /**
     * Prints each record as one "key = value" line per field, records separated by a blank
     * line. Each record is a flat [key0, value0, key1, value1...] array.
     */
    public static void display(String[][] aData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aData.length; i++) {
            if (i > 0) {
                sb.append(System.lineSeparator());
            }
            // The test j + 1 < length stops at the last full pair, so a trailing key without a
            // value is skipped; for example, ["a","1","b"] prints only "a = 1".
            for (int j = 0; j + 1 < aData[i].length; j += 2) {
                sb.append(aData[i][j]).append(" = ").append(aData[i][j + 1]).append(System.lineSeparator());
            }
        }
        System.out.print(sb);
    }
}
