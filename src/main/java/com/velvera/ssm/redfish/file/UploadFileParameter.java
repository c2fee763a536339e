/*
 * Mutable holder that pairs a name with a configuration file for an upload; both fields stay null
 * until set.
 */
package com.velvera.ssm.redfish.file;

import java.io.File;

public class UploadFileParameter {
    private String name;
    private File config;

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public File getConfig() {
        return config;
    }
    
    public void setConfig(File config) {
        this.config = config;
    }
}
