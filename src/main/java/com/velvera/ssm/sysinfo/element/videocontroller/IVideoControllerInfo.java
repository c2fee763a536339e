package com.velvera.ssm.sysinfo.element.videocontroller;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of video controllers.
 */
public interface IVideoControllerInfo extends IElementInfo {
}
