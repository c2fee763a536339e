package com.velvera.ssm.domain.usecase;

/**
 * Marker of the objects a use case fills in with its result.
 */
public interface Output {
}
