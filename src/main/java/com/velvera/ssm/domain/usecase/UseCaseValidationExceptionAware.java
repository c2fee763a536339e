package com.velvera.ssm.domain.usecase;

/**
 * An marker interface for validation related exception.
 */
public interface UseCaseValidationExceptionAware {
}
