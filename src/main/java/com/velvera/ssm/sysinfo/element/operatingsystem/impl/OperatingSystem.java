/*
 * Holds the operating system caption and derives the OS type from it.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

/**
 * The running operating system.
 */
public class OperatingSystem implements IElement {

    private String caption;

    /**
     * @return e.g. "Red Hat Enterprise Linux Server release 7.9 (Maipo)"
     */
    public String getCaption() {
        return caption;
    }

    public void setCaption(String aCaption) {
        caption = aCaption;
    }

    /**
     * @return the OS type the caption names
     */
    public OSTypeEnum getType() {
        // Parsed from the caption on every call and never stored, so the type follows the latest
        // setCaption.
        return OSTypeEnum.parseType(caption);
    }
}
