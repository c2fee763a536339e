package com.velvera.ssm.config;

import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;

/**
 * Builds the model objects of a configuration source.
 */
public interface IConfigFactory {

    /**
     * Format errors are added to the collector; the returned context holds what could be built.
     */
    IModelContext createModelContext(IErrorCollector aErrorCollector);
}
