package com.velvera.ssm.sysinfo.element.timezone;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the time zone.
 */
public interface ITimeZoneInfo extends IElementInfo {
}
