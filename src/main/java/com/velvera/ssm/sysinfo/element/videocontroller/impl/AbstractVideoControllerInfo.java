/*
 * Builds the video controller headers once, when the class loads: "Name" first, then each
 * VideoControllerEnum display name in declaration order, 16 columns in all.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.VideoControllerEnum;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Base of the video controller infos: a "Name" column, then one column per VideoControllerEnum
 * constant.
 */
public abstract class AbstractVideoControllerInfo extends AbstractElementInfo implements IVideoControllerInfo {

    private static final String[] displayFields = Stream.concat(Stream.of("Name"),
            Arrays.stream(VideoControllerEnum.values()).map(VideoControllerEnum::getDisplayName)).toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        // A clone is handed out so callers cannot alter the shared header array.
        return displayFields.clone();
    }
}
