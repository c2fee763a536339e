package com.velvera.ssm.gpu.common;

/**
 * Contains information of a GPU device.
 *
 * @param name GPU name which can be shown in UI
 */
public record GpuNameInfo(String name, int slot) {

}
