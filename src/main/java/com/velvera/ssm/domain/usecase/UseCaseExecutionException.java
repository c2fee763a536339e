package com.velvera.ssm.domain.usecase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exception for error occurred in use case execution.
 */
public class UseCaseExecutionException extends Exception {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Strings for replacing place holder in error message.
     */
    private final List<String> arguments;

    /**
     * Default constructor.
     */
    public UseCaseExecutionException() {
        super();
        // Shared immutable empty list, so callers can iterate the arguments without a null check
        // but cannot add to them.
        arguments = Collections.emptyList();
    }

    /**
     * Constructor with error message.
     *
     * @param message error message
     */
    public UseCaseExecutionException(String message) {
        super(message);
        arguments = Collections.emptyList();
    }

    /**
     * Constructor with error message.
     *
     * @param message error message
     * @param arg message argument
     */
    public UseCaseExecutionException(String message, String arg) {
        // Arrays.asList gives a fixed-size list of exactly one element; a null arg yields a
        // one-element list holding null, not an empty list.
        this(message, Arrays.asList(arg));
    }

    /**
     * Constructor with error message and messages arguments.
     *
     * @param message error message
     * @param args message arguments
     */
    public UseCaseExecutionException(String message, List<String> args) {
        super(message);
        // The list is kept as given, not copied, so later changes by the caller show through
        // getArguments; a null list stays null.
        arguments = args;
    }

    /**
     * Constructor with base exception.
     *
     * @param throwable base exception
     */
    public UseCaseExecutionException(Throwable throwable) {
        // When the cause is non-null, Throwable sets the message to its toString().
        super(throwable);
        arguments = Collections.emptyList();
    }

    /**
     * Constructor with error message and base exception.
     *
     * @param message error message
     * @param throwable base exception
     */
    public UseCaseExecutionException(String message, Throwable throwable) {
        super(message, throwable);
        arguments = Collections.emptyList();
    }

    /**
     * Constructor with error messages arguments.
     * @param args error messages arguments
     */
    public UseCaseExecutionException(List<String> args) {
        // The message stays null, so any text must come from the arguments.
        super();
        arguments = args;
    }

    /**
     * Constructor with error messages arguments.
     *
     * @param args error messages arguments
     * @param throwable base exception
     */
    public UseCaseExecutionException(List<String> args, Throwable throwable) {
        super(throwable);
        arguments = args;
    }

    /**
     * Constructor with error message and message arguments
     *
     * @param message error message
     * @param args error messages arguments
     * @param throwable base exception
     */
    public UseCaseExecutionException(String message, List<String> args, Throwable throwable) {
        super(message, throwable);
        arguments = args;
    }

    /**
     * Get message arguments.
     *
     * @return message arguments
     */
    public List<String> getArguments() {
        // Returns the stored list itself, which may be immutable, fixed-size or the caller's own
        // list.
        return arguments;
    }
}
