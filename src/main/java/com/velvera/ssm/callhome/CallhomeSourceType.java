/*
 * Maps call-home source names and integer codes to four constants, each flagging whether it is an
 * event entry; both lookups fall back to OTHER rather than null.
 */
package com.velvera.ssm.callhome;

public enum CallhomeSourceType {
	OTHER("Other", -1, false),
	SEL("SEL", 0, false),
	GPU("GPU", 1, true),
	CDU("CDU", 2, true);

	private final String name;
	private final int type;
	private final boolean isEventEntry;

	private CallhomeSourceType(String name, int type, boolean isEventEntry) {
		this.name = name;
		this.type = type;
		this.isEventEntry = isEventEntry;
	}

	public int getValue() {
		return this.type;
	}

	public String getName() {
		return this.name;
	}

	public boolean isEventEntry() {
		return this.isEventEntry;
	}

	/**
	 * Case is ignored, so "gpu" gives GPU; null or an unmatched name gives OTHER.
	 */
	public static CallhomeSourceType parse(String eventName) {
		if (null == eventName) {
			return CallhomeSourceType.OTHER;
		}

		for (CallhomeSourceType type : CallhomeSourceType.values()) {
			if (type.getName().equalsIgnoreCase(eventName))
				return type;
		}

		return CallhomeSourceType.OTHER;
	}

	/**
	 * An unknown code such as 7 gives OTHER, as does -1.
	 */
	public static CallhomeSourceType valueOf(int value) {
		for (CallhomeSourceType type : CallhomeSourceType.values()) {
			if (type.getValue() == value)
				return type;
		}
		return CallhomeSourceType.OTHER;
	}
}
