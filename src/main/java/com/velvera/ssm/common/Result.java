/*
 * Collects the outcome of an operation: a mutable status, a message and a list of exceptions, with
 * setters that return the result so calls can be chained. isSuccess reads both the status and the
 * error list, so either a non-OK status or a single added error makes the result fail.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an operation: a status, a message and the errors met. It succeeds while the status
 * is OK and no error was added.
 */
public class Result {

    private ExitCodeEnum status;

    /**
     * Starts as empty text, not null, so toString shows an empty message until one is set.
     */
    private String message = "";

    /**
     * getErrors returns this list itself, so anything callers add to it also counts in isSuccess.
     */
    private final List<Exception> errors = new ArrayList<>();

    /** A successful result. */
    public Result() {
        this(true);
    }

    /**
     * @param aSuccess false starts the result as CRITICAL
     */
    public Result(boolean aSuccess) {
        status = aSuccess ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL;
    }

    public boolean isSuccess() {
        // Setting the status back to OK does not clear the errors: a result with one added error
        // stays failed.
        return status == ExitCodeEnum.OK && errors.isEmpty();
    }

    public boolean isFail() {
        return !isSuccess();
    }

    public List<Exception> getErrors() {
        return errors;
    }

    /** The first error, or null. */
    public Throwable getError() {
        return errors.isEmpty() ? null : errors.get(0);
    }

    public Result addErrors(Exception aError) {
        errors.add(aError);
        return this;
    }

    public Result addErrors(List<? extends Exception> aErrors) {
        errors.addAll(aErrors);
        return this;
    }

    /**
     * Same as adding one error through addErrors, but without returning the result for chaining.
     */
    public void addException(Exception aError) {
        errors.add(aError);
    }

    public String getMessage() {
        return message;
    }

    public Result setMessage(String aMessage) {
        message = aMessage;
        return this;
    }

    public ExitCodeEnum getStatus() {
        return status;
    }

    public Result setStatus(ExitCodeEnum aStatus) {
        status = aStatus;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[status=" + status + ", message=" + message + ", errors=" + errors + "]";
    }
}
