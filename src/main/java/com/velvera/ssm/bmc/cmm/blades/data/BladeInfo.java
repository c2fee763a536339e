/*
 * A mutable record of one blade, filled through its setters.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

/**
 * A blade in a CMM chassis.
 */
public class BladeInfo {
    private Integer id;
    private String name;
    private String location;
    /**
     * May be null; CmmBladeState.parse returns null for a name it does not know.
     */
    private CmmBladeState state;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setState(CmmBladeState state) {
        this.state = state;
    }
}
