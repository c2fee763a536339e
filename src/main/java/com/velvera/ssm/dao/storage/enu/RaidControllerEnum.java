package com.velvera.ssm.dao.storage.enu;

/**
 * RAID controller families with a model in RaidFactory.
 */
public enum RaidControllerEnum {
    /** SAS2 host bus adapters, read with sas2ircu. */
    SAS
}
