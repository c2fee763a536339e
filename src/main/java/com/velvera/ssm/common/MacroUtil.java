/*
 * Substitutes numbered $ARGn$ placeholders in text with positional values from a request's split
 * arguments. getReplacedArgs applies replaceArgumentMacros to each element of an array, with the
 * same values for all of them.
 */
package com.velvera.ssm.common;

/**
 * Replaces argument macros $ARG1$, $ARG2$, ... with the given values.
 */
public final class MacroUtil {

    private MacroUtil() {
    }

    /**
     * $ARGn$ becomes aArgs[n]: aArgs[0] is the action (or command) name, as in a request
     * "action!arg1!arg2". Macros without a value are left as they are.
     */
    public static String replaceArgumentMacros(String aText, String[] aArgs) {
        if (aText == null || aArgs == null) {
            return aText;
        }
        String text = aText;
        // From the highest index down, so $ARG1$ does not match the start of $ARG10$.
        for (int i = aArgs.length - 1; i >= 1; i--) {
            // A null value skips its macro, and index 0 is never used, so the name in aArgs[0]
            // never enters the text. For example, args {"act", "x", "y"} turn
            // "$ARG2$-$ARG1$-$ARG3$" into "y-x-$ARG3$".
            if (aArgs[i] != null) {
                text = text.replace("$ARG" + i + "$", aArgs[i]);
            }
        }
        return text;
    }

    /** Replaces the macros in each of the texts. */
    public static String[] getReplacedArgs(String[] aTexts, String[] aArgs) {
        // The result has the same length and order as aTexts. A null entry stays null, while a
        // null aTexts array throws NullPointerException.
        String[] result = new String[aTexts.length];
        for (int i = 0; i < aTexts.length; i++) {
            result[i] = replaceArgumentMacros(aTexts[i], aArgs);
        }
        return result;
    }
}
