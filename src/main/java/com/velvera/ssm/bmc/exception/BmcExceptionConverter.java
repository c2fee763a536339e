/*
 * Turns one or more failures from BMC commands into a single user-facing message. Every public
 * overload funnels into the private list-and-prefix variant. That variant returns a generic text
 * when any exception is exactly the base request type or when no request exception remains;
 * otherwise it maps each remaining exception to a hint through the instanceof chain and picks a
 * single-message or a numbered-list layout. Logging happens inside the stream steps: only the
 * exact-base exceptions are logged when they cut the run short, and otherwise every input is
 * logged.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;
import com.velvera.ssm.common.StringUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcExceptionConverter {
    /**
     * Only static helpers live here, and the private constructor blocks instantiation.
     */
    private BmcExceptionConverter() {
    }

    private static final Logger logger = LoggerFactory.getLogger(BmcExceptionConverter.class);

    /**
     * Maps an exception to a remediation hint by testing these subtypes in order and returning the
     * first match; any other type, the base type included, falls back to its own message. The hint
     * can differ from the message: an UnsupportedCmdException carries "The BMC version is not
     * supported." but maps to the qualified-firmware text.
     */
    private static String convertBmcExceptionToMsg(BMCCommandRequestException e) {
        if (e instanceof AccessDeniedException) {
            return "The user role privileges, the node product key and the lockdown mode should have met the requirements.";
        }
        if (e instanceof BMCAuthException) {
            return "Both username and password for BMC must be correct.";
        }
        if (e instanceof BMCNoResponseException) {
            return "The BMC should be available so that the connection can be established.";
        }
        if (e instanceof TooManyConcurrentAccessException) {
            return "Another user is using the same BMC at the moment.";
        }
        if (e instanceof UnsupportedBMCException) {
            return "This feature is not supported on the BMC.";
        }
        if (e instanceof UnsupportedCmdException) {
            return "The firmware version must be qualified.";
        }
        if (e instanceof InvalidBmcPasswordRuleException) {
            return "Please check if both your BMC firmware and your password meet the BMC requirements.";
        }
        if (e instanceof UnexpectedBMCCommandRequestException) {
            return "Please check the parameter(s) and BMC configuration";
        }
        return e.getMessage();
    }

    /**
     * Handles a single exception without a config; like every config overload, it ends in the
     * prefixed variant.
     */
    public static String convertBmcExceptionsToMsg(Throwable exception) {
        return convertBmcExceptionsToMsg(Arrays.asList(exception), (BmcInterfaceConfig) null);
    }

    public static String convertBmcExceptionsToMsg(Throwable exception, BmcInterfaceConfig config) {
        return convertBmcExceptionsToMsg(Arrays.asList(exception), config);
    }

    public static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions) {
        return convertBmcExceptionsToMsg(exceptions, (BmcInterfaceConfig) null);
    }

    /**
     * Looks only at the first element, so the list must be non-empty; the caller ensures this by
     * returning early on an empty list.
     */
    private static boolean isSpecificBMCCommandRequestException(final List<? extends BMCCommandRequestException> exceptions) {
        return exceptions.get(0) instanceof InvalidBmcPasswordRuleException;
    }

    /**
     * Logs at error level and returns the same throwable, so it can sit inside a stream map as a
     * side effect.
     */
    private static Throwable logError(Throwable ex) {
        logger.error("Failed to execute cmd due to:", ex);
        return ex;
    }

    /**
     * This list form passes false, so the result has no failure prefix and puts several messages
     * on one line.
     */
    public static String convertBmcExceptionsToOneLineMsg(List<? extends Throwable> exceptions) {
        return convertBmcExceptionsToMsg(exceptions, false);
    }

    /**
     * Passes true, so a single exception gets the failure prefix in front of its message.
     */
    public static String convertBmcExceptionToOneLineMsg(Throwable exception) {
        return convertBmcExceptionsToMsg(Arrays.asList(exception), true);
    }

    /**
     * Delegates to the prefixed layout, so the result depends only on the exceptions.
     */
    public static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions, BmcInterfaceConfig config) {
        return convertBmcExceptionsToMsg(exceptions, true);
    }

    public static String convertBmcExceptionsToOneLineMsg(Throwable exception, boolean withFailPrefix) {
        return convertBmcExceptionsToMsg(Arrays.asList(exception), withFailPrefix);
    }


    public static String convertBmcExceptionsToOneLineMsg(List<? extends Throwable> exceptions, boolean withFailPrefix) {
        return convertBmcExceptionsToMsg(exceptions, withFailPrefix);
    }

    /**
     * The exact-base check runs before filtering, so an unclassified failure anywhere in the list
     * hides every specific hint.
     */
    private static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions, boolean withFailPrefix) {
        List<BMCCommandRequestException> unknownExceptions = extractUnknownExceptions(exceptions);

        if (!unknownExceptions.isEmpty()) {
            return "Failed to execute the command.";
        }

        List<BMCCommandRequestException> bmcCommandRequestExceptions = extractBmcRequestExceptions(exceptions);

        // Reached when the list is empty or holds only throwables outside the request hierarchy,
        // which are logged and dropped.
        if (bmcCommandRequestExceptions.isEmpty()) {
            return "Failed to execute the command.";
        }

        // A password-rule failure in first position overrides everything else and ignores
        // withFailPrefix: the result is the prefix, a space and its hint.
        if (isSpecificBMCCommandRequestException(bmcCommandRequestExceptions)) {
            return StringUtil.apendStrings("Failed to execute the command.", " ", convertBmcExceptionToMsg(bmcCommandRequestExceptions.get(0)));
        }

        // Hints, not raw messages, are deduplicated in first-seen order, so two
        // AccessDeniedException instances count as one.
        Set<String> msgs = bmcCommandRequestExceptions.stream()
                .map(BmcExceptionConverter::convertBmcExceptionToMsg)
                .collect(Collectors.toCollection(LinkedHashSet::new));


        // With one distinct hint, the raw message of the first exception is shown instead of the
        // hint; with the prefix, a single SystemPowerOffException yields "Failed to execute the
        // command. The system is powered off."
        if (msgs.size() == 1) {
            BMCCommandRequestException bmcException = bmcCommandRequestExceptions.get(0);
            String exceptionMessage = bmcException.getMessage();

            String baseMsg = "";
            if (withFailPrefix) {
                baseMsg = "Failed to execute the command. ";
            }

            StringBuilder errorMsg = new StringBuilder(baseMsg);
            errorMsg.append(exceptionMessage);
            return errorMsg.toString().trim();
        }else {
            // With several hints and the prefix, the configuration constant heads a list whose
            // numbered items each start on a new line. Without the prefix, the items stay on one
            // line separated by spaces and trim drops the last space, e.g. "1. Both username and
            // password for BMC must be correct. 2. The BMC should be available so that the
            // connection can be established."
            StringBuilder errorMsg = new StringBuilder(withFailPrefix?Constants.MSG_CONFIRM_BMC_CONFIGURATION:"");
            int count = 1;
            for (String msg : msgs) {
                if (withFailPrefix) { // normal multiple errors will use new line
                    errorMsg.append(System.lineSeparator());
                }
                errorMsg.append(count).append(". ").append(msg);
                if (!withFailPrefix) {
                    errorMsg.append(" ");
                }
                count++;
            }
            return errorMsg.toString().trim();

        }

    }

    /**
     * Matches the exact base class only, so subclasses pass through untouched; each match is
     * logged.
     */
    private static List<BMCCommandRequestException> extractUnknownExceptions(List<? extends Throwable> exceptions) {
        return exceptions.stream()
                .filter(instance -> instance.getClass().equals(BMCCommandRequestException.class))
                .map(BmcExceptionConverter::logError)
                .map(BMCCommandRequestException.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Logs every input throwable, including ones outside the request hierarchy, then keeps only
     * request exceptions in their original order.
     */
    private static List<BMCCommandRequestException> extractBmcRequestExceptions(List<? extends Throwable> exceptions) {
        return exceptions.stream()
                .map(BmcExceptionConverter::logError)
                .filter(BMCCommandRequestException.class::isInstance)
                .map(BMCCommandRequestException.class::cast)
                .collect(Collectors.toList());
    }

}
