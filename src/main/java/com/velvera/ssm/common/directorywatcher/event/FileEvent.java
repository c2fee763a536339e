/*
 * Event object carrying the changed file as its source plus an int change kind, meant to hold a
 * TypeEnum getValue number.
 */
package com.velvera.ssm.common.directorywatcher.event;

import java.util.EventObject;

/**
 * A change to a watched file; the source is the file.
 */
public class FileEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a raw int, so any number is accepted; compare it with TypeEnum getValue to tell the
	 * kind.
	 */
	private final int type;

	/**
	 * @param aSource the file that changed
	 * @param aType a {@link com.velvera.ssm.common.directorywatcher.TypeEnum} value
	 */
	public FileEvent(Object aSource, int aType) {
		super(aSource);
		type = aType;
	}

	public int getType() {
		return type;
	}
}
