/*
 * Holds one optical drive record as four text fields with no checks.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A CD or DVD drive as the inventory lists it.
 */
public class CdromBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The drive identifier as the inventory gives it, kept as text.
     */
    private String drive;
    private String model;
    private String vendor;
    /**
     * Speed is text, so any unit or format the inventory uses stays as given. Compare speeds only
     * after parsing them.
     */
    private String driveSpeed;

    public String getDrive() {
        return drive;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDriveSpeed() {
        return driveSpeed;
    }

    public void setDriveSpeed(String driveSpeed) {
        this.driveSpeed = driveSpeed;
    }
}
