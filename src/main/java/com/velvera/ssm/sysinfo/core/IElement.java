package com.velvera.ssm.sysinfo.core;

/**
 * Marker for one inventory item (a bean) that an element info iterates over.
 */
public interface IElement {
}
