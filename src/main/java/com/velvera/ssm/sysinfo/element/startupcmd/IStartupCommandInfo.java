package com.velvera.ssm.sysinfo.element.startupcmd;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of startup commands.
 */
public interface IStartupCommandInfo extends IElementInfo {
}
