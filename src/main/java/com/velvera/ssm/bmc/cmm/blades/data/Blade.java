/*
 * Extends the basic blade record with the blade's model and a network list for each of its nodes.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.List;

/**
 * A blade in a CMM chassis with the network of its nodes.
 */
public class Blade extends BladeInfo {
    private String model;
    /**
     * Node here is the class in this package, with MAC and IP lists, not the multi-node one.
     */
    private List<Node> nodes;

    public void setModel(String model) {
        this.model = model;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }
}
