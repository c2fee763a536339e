/*
 * An immutable holder for one component's log text or error text.
 */
package com.velvera.ssm.gpu.common.infofetcher;

public record GpuComponentInfoContent(String logContent) {
}
