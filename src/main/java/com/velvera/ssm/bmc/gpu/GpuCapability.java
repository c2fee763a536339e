/*
 * Holds two flags: whether GPU support can be read and written.
 */
package com.velvera.ssm.bmc.gpu;

public record GpuCapability (boolean gpuSupportedRead, boolean gpuSupportedWrite) {
}
