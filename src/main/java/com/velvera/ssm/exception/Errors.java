/*
 * Static helpers that turn any Throwable into an unchecked exception and pull readable text out of
 * an exception chain. Checked throwables are wrapped in UnhandledException. The message helpers
 * fall back to a shortened stack trace when a throwable has no message. The root-cause helpers
 * unwrap the chain with Guava's Throwables.getRootCause, then either return the root as the
 * expected type or throw it as unchecked.
 */
package com.velvera.ssm.exception;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.StringUtil;

import java.util.function.Supplier;

/**
 * use Errors.asRuntime(e) for implement `RuntimeException asRuntime(Throwable e);` in function interface.
 *
 */
public class Errors {
    public static RuntimeException asRuntime(Throwable e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException)e;
        }
        else {
            return new UnhandledException(e);
        }
    }

    /**
     * This always wraps, even a RuntimeException, so that the message is attached; unlike the
     * one-argument form, it never returns the input itself.
     */
    public static RuntimeException asRuntime(Throwable e, String message) {
        return new UnhandledException(e, message);
    }

    public static String getRootMessage(Throwable ex) {
        return getMessage(Throwables.getRootCause(ex));
    }

    /**
     * Looks only one level down, not to the root, and uses the throwable's own message when it has
     * no cause.
     */
    public static String getCauseMessage(Throwable ex) {
        Throwable cause = ex.getCause();
        if (cause == null) {
            return ex.getMessage();
        }
        else {
            return cause.getMessage();
        }
    }

    public static String getStackTraceMessage(Throwable ex) {
        StringBuilder sb = new StringBuilder(ex.toString());
        sb.append("\n");

        int count = 0;
        for (StackTraceElement stack : ex.getStackTrace()) {
            // The check runs before appending, so at most eleven frames (indices 0 to 10) are
            // printed before the ellipsis. With a trace of exactly eleven frames the loop ends
            // without the marker.
            if (count > 10) {
                sb.append("    ...");
                break;
            }

            sb.append("    ").append(stack.toString()).append("\n");
            count++;
        }

        return sb.toString();
    }

    public static String getMessage(Throwable ex) {
        String message = ex.getMessage();
        if (message == null) {
            message = getStackTraceMessage(ex);
        }

        return message;
    }

    public static Supplier<RuntimeException> throwRuntimeException(String message) {
        return () -> new UnhandledException(message);
    }

    /**
     * It has root cause exception matching get root cause exception, otherwise throw
     * report root cause exception.
     *
     * @throws RuntimeException report root cause exception
     */
    public static <A> A asExpectRootCauseException(Throwable e, Class<A> expectException) {
        Throwable rootEx = Throwables.getRootCause(e);
        if (expectException.isInstance(rootEx)) {
            return expectException.cast(rootEx);
        }
        else {
            // A root that is already a RuntimeException is thrown as it is; a checked root is
            // wrapped.
            throw asRuntime(rootEx);
        }
    }

    /**
     * It has root cause exception matching get root cause exception, otherwise throw
     * report root cause exception.
     *
     * @throws RuntimeException report root cause exception
     */
    public static <A> A asExpectRootCauseException(Throwable e, Class<A> expectException, String message) {
        Throwable rootEx = Throwables.getRootCause(e);
        if (expectException.isInstance(rootEx)) {
            return expectException.cast(rootEx);
        }
        else {
            // Unlike the two-argument overload, this path always wraps the root as the cause, even
            // when the root is already unchecked.
            throw  asRuntime(rootEx, StringUtil.apendStrings(message, " ", rootEx.getMessage()));
        }
    }
}
