/*
 * Numbers the three kinds of file change; FileEvent stores the int from getValue, not the
 * constant.
 */
package com.velvera.ssm.common.directorywatcher;

/**
 * Kinds of change to a watched file; the value is carried by {@link com.velvera.ssm.common.directorywatcher.event.FileEvent}.
 */
public enum TypeEnum {
	/**
	 * The numbers start at 1 and travel as plain ints, so changing one alters what stored event
	 * types mean.
	 */
	CREATED(1),
	MODIFIED(2),
	DELETED(3);

	private final int value;

	TypeEnum(int aValue) {
		value = aValue;
	}

	public int getValue() {
		return value;
	}
}
