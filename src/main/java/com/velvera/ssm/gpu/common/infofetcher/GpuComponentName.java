/*
 * A value-equal map key holding a component's output file name.
 */
package com.velvera.ssm.gpu.common.infofetcher;

public record GpuComponentName (String name) {
}
