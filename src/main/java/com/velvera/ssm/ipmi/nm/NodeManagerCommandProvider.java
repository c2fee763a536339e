/*
 * Holds one shared instance that creates a new NodeManagerCommand for every config passed to
 * provide; nothing is cached between calls.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * Creates the Node Manager command of a BMC. Callers hold it so tests can hand in their own.
 */
public class NodeManagerCommandProvider {
    private static final NodeManagerCommandProvider INSTANCE = new NodeManagerCommandProvider();

    public static NodeManagerCommandProvider get() {
        return INSTANCE;
    }

    public NodeManagerCommand provide(BmcInterfaceConfig config) {
        return new NodeManagerCommand(config);
    }
}
