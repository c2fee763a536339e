/*
 * Plain data holder for a GPU baseboard's name and its Redfish service version, with no logic
 * beyond getters and setters.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

public class GpuRootObject {
    /**
     * GPU Baseboard Name
     */
    private String name;
    /**
     * The version of the Redfish service.
     */
    private String redfishVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedfishVersion() {
        return redfishVersion;
    }

    public void setRedfishVersion(String redfishVersion) {
        this.redfishVersion = redfishVersion;
    }
}
