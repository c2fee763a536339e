/*
 * Checked exception that adds nothing beyond a serialization version.
 */
package com.velvera.ssm.gpu.common.platformchecker;

public class UnsupportedGpuPlatformException extends Exception {

    private static final long serialVersionUID = 1L;

}
