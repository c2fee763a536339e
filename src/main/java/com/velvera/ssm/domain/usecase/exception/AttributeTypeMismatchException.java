package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class AttributeTypeMismatchException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with name of the attribute.
     *
     * @param args name of the attribute
     */
    public AttributeTypeMismatchException(List<String> args) {
        // The list carries the attribute name as given; no message or cause is set, so
        // getMessage() returns null.
        super(args);
    }

}
