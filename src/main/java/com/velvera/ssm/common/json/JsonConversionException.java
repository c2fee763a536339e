/*
 * Checked wrapper for Jackson failures thrown by JacksonUtil's WithException methods.
 */
package com.velvera.ssm.common.json;

public class JsonConversionException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonConversionException(Throwable e) {
		super(e);
	}
}
