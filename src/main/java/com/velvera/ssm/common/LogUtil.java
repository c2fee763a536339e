/*
 * Removes password fields from JSON-style config text and password flags from command lines so the
 * text can be logged, and wraps SLF4J debug and error calls. The removal methods use regular
 * expressions and replace each match with nothing, rather than masking it. Fields are removed one
 * pattern at a time.
 */
package com.velvera.ssm.common;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public final class LogUtil {
    private static final Pattern IPMI_PASSWORD_PATTERN;

    private static final String COMMAND_PASSWORD_PATTERN = "\\s+(-p|-ep|-pl|-epl)\\s+(\"[^\"]*\"|\\S+)";

    static {
        // The pattern takes an optional leading comma, the quoted key and the shortest quoted
        // value. For example, {"a":"1","ipmiPassword":"s"} loses ,"ipmiPassword":"s" and becomes
        // {"a":"1"}.
        IPMI_PASSWORD_PATTERN = Pattern.compile(",?\"(ipmi_password|ipmiPassword)\":\"(.*?)\"");
    }

    private LogUtil() {
    }

    public static String hiddenConfigPasswordInfo(String config) {
        if (!Strings.isNullOrEmpty(config)) {
            Matcher matcher = IPMI_PASSWORD_PATTERN.matcher(config);
            StringBuilder result = new StringBuilder();
            while (matcher.find()) {
                matcher.appendReplacement(result, "");
            }
            matcher.appendTail(result);
            return result.toString();
        }
        return config;
    }

    public static String hiddenSpecificInfo(String content, Collection<String> hiddenFields) {
        String patternFormat = ",?\"%s\":\"(.*?)\"";
        // Each non-null field name becomes a pattern of the same shape as the IPMI pattern. The
        // name is inserted as regex text. A null collection throws before content is checked.
        List<Pattern> patterns = hiddenFields.stream()
                .filter(Objects::nonNull)
                .map(field -> String.format(patternFormat, field))
                .map(Pattern::compile)
                .toList();

        if (!Strings.isNullOrEmpty(content)) {
            String finalResult = content;
            // The patterns run in sequence, each on the output of the one before.
            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(finalResult);
                StringBuilder result = new StringBuilder();
                while (matcher.find()) {
                    matcher.appendReplacement(result, "");
                }
                matcher.appendTail(result);
                finalResult = result.toString();
            }
            return finalResult;
        }
        return content;
    }

    public static String hiddenCommandPasswordInfo(String command) {
        // The flag, its value and the whitespace before the flag are all removed. For example,
        // tool -p "a b" -u x becomes tool -u x.
        return command.replaceAll(COMMAND_PASSWORD_PATTERN, "");
    }

    public static void logDebug(Logger logger, String format, Object... args) {
        if (!logger.isDebugEnabled()) {
            return;
        }

        if (args == null) {
            logger.debug(format);
        } else {
            logger.debug(format, args);
        }
    }

    /**
     * The exception is logged first as its own entry with an empty message. Unlike logDebug, no
     * level check is made.
     */
    public static void logError(Logger logger, String format, Exception ex, Object... args) {
        if (ex != null) {
            logger.error("", ex);
        }

        if (args == null) {
            logger.error(format);
        } else {
            logger.error(format, args);
        }
    }
}
