/*
 * A holder for a CMM's blades, each with its nodes.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.List;

/**
 * The blades of a CMM chassis.
 */
public class BladeTopology {
    private List<Blade> blades;

    public void setBlades(List<Blade> blades) {
        // Keeps the list that is passed in.
        this.blades = blades;
    }
}
