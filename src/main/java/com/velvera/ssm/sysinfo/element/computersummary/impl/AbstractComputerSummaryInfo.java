/*
 * Gives the computer summary infos the 23 column names of ComputerSummaryEnum, from Name to Video
 * Mode Description, as copies of one shared array.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.computersummary.ComputerSummaryEnum;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;

import java.util.Arrays;

/**
 * Base of the computer summary infos: the columns of the one summary record, up to the Video Mode
 * Description column; the constants after it only name WMI properties.
 */
public abstract class AbstractComputerSummaryInfo extends AbstractElementInfo implements IComputerSummaryInfo {

    /**
     * The limit is the ordinal of VIDEO_MODE__DESCRIPTION plus one, 22 + 1 = 23, so the six
     * constants after it never become columns.
     */
    private static final String[] displayFields = Arrays.stream(ComputerSummaryEnum.values())
            .limit(ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.ordinal() + 1).map(ComputerSummaryEnum::getDisplayName)
            .toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
