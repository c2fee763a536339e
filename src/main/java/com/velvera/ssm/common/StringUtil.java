/*
 * Gathers static text helpers: concatenation, OID joining, blank checks, quote-aware command
 * splitting, line splitting, number parsing that yields null instead of throwing, and path and
 * getter-name formatting. Each method stands alone and none keeps state.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers used across the agent.
 */
public final class StringUtil {

    /**
     * A zero-length array cannot be changed, so one instance is shared by all callers of
     * splitToLines.
     */
    private static final String[] NO_LINES = new String[0];

    private StringUtil() {
    }

    /**
     * Concatenates the values in order; null values read "null".
     */
    public static String apendStrings(Object... aValues) {
        StringBuilder sb = new StringBuilder();
        for (Object value : aValues) {
            // StringBuilder.append(Object) goes through String.valueOf, so ("a", null, 1) gives
            // "anull1".
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Joins OID parts with dots, e.g. ("1.3.6", "1") gives "1.3.6.1".
     */
    public static String joinOIDs(String... aParts) {
        // Parts are not checked, so an empty part gives two dots in a row: ("1.3", "", "1") gives
        // "1.3..1".
        return String.join(".", aParts);
    }

    /** True for null and for text of only whitespace. */
    public static boolean isEmpty(String aValue) {
        // trim drops every character up to the space character, so tabs and line breaks also count
        // as blank.
        return aValue == null || aValue.trim().isEmpty();
    }

    public static String nullToEmpty(String aValue) {
        return aValue == null ? "" : aValue;
    }

    /**
     * Splits a command line at the separator, keeping text in double quotes as one token. The
     * quotes are removed.
     */
    public static List<String> splitCommand(String aCommand, char aSeparator) {
        return splitCommand(aCommand, aSeparator, '"', false);
    }

    /**
     * Splits a command line at the separator, keeping text between quote characters as one
     * token. Runs of separators give no empty tokens; a quoted empty text gives an empty token.
     *
     * @param aKeepQuote whether the quote characters stay in the tokens
     */
    public static List<String> splitCommand(String aCommand, char aSeparator, char aQuote, boolean aKeepQuote) {
        List<String> tokens = new ArrayList<>();
        if (aCommand == null) {
            return tokens;
        }
        StringBuilder token = new StringBuilder();
        boolean inQuote = false;
        boolean quoted = false;
        for (char c : aCommand.toCharArray()) {
            // A quote toggles quoting and marks the token as quoted, so an empty quoted text still
            // becomes a token. With a space separator, run "a b" "" gives three tokens: run, a b,
            // and an empty token.
            if (c == aQuote) {
                inQuote = !inQuote;
                quoted = true;
                if (aKeepQuote) {
                    token.append(c);
                }
            } else if (c == aSeparator && !inQuote) {
                // Only text or a quote makes a token, so a run of separators adds nothing.
                if (token.length() > 0 || quoted) {
                    tokens.add(token.toString());
                }
                // The quoted mark must be cleared here too, or the next empty stretch between
                // separators would be added as an empty token.
                token.setLength(0);
                quoted = false;
            } else {
                token.append(c);
            }
        }
        // Adds the last token, which has no separator after it. An unclosed quote ends here, and
        // its token holds the rest of the text, separators included.
        if (token.length() > 0 || quoted) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /** Splits text at any line break; null or empty text gives no lines. */
    public static String[] splitToLines(String aText) {
        if (aText == null || aText.isEmpty()) {
            return NO_LINES;
        }
        // \r\n is tried first, so a Windows line break counts once. String.split drops trailing
        // empty strings, so "a\n\n" gives one line, while "\na" gives an empty line followed by
        // "a".
        return aText.split("\r\n|\r|\n");
    }

    /** The number in the text, or null when it is not one. */
    public static Long getLongValue(String aValue) {
        try {
            // trim lets " 42 " parse. Null (a NullPointerException from trim), non-digits and
            // values beyond the long range all land in the catch and give null.
            return Long.valueOf(aValue.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The number in the text, or null when it is not one. */
    public static Double getDoubleValue(String aValue) {
        try {
            // Double.valueOf also accepts forms such as "1e3" and "NaN"; null and other text give
            // null.
            return Double.valueOf(aValue.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The number in the text, or null when it is not one. */
    public static Integer getIntegerValue(String aValue) {
        try {
            // Values beyond the int range, such as "2147483648", throw and give null.
            return Integer.valueOf(aValue.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean containsWhitespace(String aValue) {
        if (aValue == null) {
            return false;
        }
        for (int i = 0; i < aValue.length(); i++) {
            // Character.isWhitespace covers spaces, tabs and line breaks, but not the no-break
            // space.
            if (Character.isWhitespace(aValue.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Turns every slash and backslash into this platform's file separator. */
    public static String replaceWithPlatformFileSeparator(String aPath) {
        // Both characters are replaced on every platform, so "a/b\\c" ends up with one separator
        // throughout.
        return aPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /** Adds a file separator at the end unless the path already ends with one. */
    public static String appendFileSeparator(String aPath) {
        // Either separator counts as an ending on any platform, so "dir/" also stays unchanged on
        // Windows.
        if (aPath.endsWith("/") || aPath.endsWith("\\")) {
            return aPath;
        }
        return aPath + File.separator;
    }

    /** "name" gives "getName". */
    public static String getGetterMethodName(String aProperty) {
        // An empty property throws StringIndexOutOfBoundsException from charAt. Only the first
        // letter changes, so "url" gives "getUrl".
        return "get" + Character.toUpperCase(aProperty.charAt(0)) + aProperty.substring(1);
    }
}
