/*
 * Shared singleton that holds the current agent model. init swaps in a newly built model only when
 * the collector holds no errors, and getModelContext returns whichever model is current.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.AgentModelContextAdapter;
import com.velvera.ssm.model.IModelContext;

/**
 * Holds the model of the loaded agent configuration.
 */
public class SD5ConfigPlatform {

    private static final SD5ConfigPlatform mDefault = new SD5ConfigPlatform();

    /**
     * Empty until a configuration has been loaded without errors.
     */
    private volatile IModelContext mModelContext = new AgentModelContextAdapter();

    private SD5ConfigPlatform() {
    }

    public static SD5ConfigPlatform get() {
        return mDefault;
    }

    /**
     * Loads the factory's model. When errors were collected, the model loaded before is kept.
     */
    public synchronized void init(IConfigFactory aFactory, IErrorCollector aErrorCollector) {
        IModelContext context = aFactory.createModelContext(aErrorCollector);
        // The collector may already hold errors from earlier parses; any entry, old or new, keeps
        // the previous model.
        if (aErrorCollector.getErrorList().isEmpty()) {
            // This is a volatile write, so callers of getModelContext, which is not synchronized,
            // see the new model.
            mModelContext = context;
        }
    }

    public IModelContext getModelContext() {
        return mModelContext;
    }
}
