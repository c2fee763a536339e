/*
 * Storage adapter types, each with a numeric id and a display name; the lookups scan every
 * constant in declaration order.
 */
package com.velvera.ssm.sysinfo;

/**
 * The Enum StorageAdapterTypeEnum.
 */
public enum StorageAdapterTypeEnum {
	UNKNOWN(0, "UNKNOWN"),
	HA_RAID(1, "HA-RAID"),
	HBA(2, "HBA"),
	MRVL_HARAID(3, "MRVL.HA-RAID"),
	INTEL_VROC(4, "IntelVROC"),
	NVMeSSD(5, "NVMeSSD");

	private final int typeId;
	private final String name;

	private StorageAdapterTypeEnum(int typeId, String name) {
		this.typeId = typeId;
		this.name = name;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public String getName() {
		return this.name;
	}

	public static StorageAdapterTypeEnum getById(int id) {
		for (StorageAdapterTypeEnum type : StorageAdapterTypeEnum.values()) {
			if (type.getTypeId() == id) {
				return type;
			}
		}
		// An unknown id, such as 6, throws IllegalArgumentException rather than falling back to
		// UNKNOWN.
		throw new IllegalArgumentException();
	}

	public static StorageAdapterTypeEnum getByName(String name) {
		for (StorageAdapterTypeEnum type : StorageAdapterTypeEnum.values()) {
			// The name match is exact and case-sensitive, so "hba" or null matches nothing and
			// throws.
			if (type.getName().equals(name)) {
				return type;
			}
		}
		throw new IllegalArgumentException();
	}
}
