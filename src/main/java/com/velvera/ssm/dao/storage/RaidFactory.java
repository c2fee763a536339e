/*
 * Maps a RAID controller family to a new model instance through one static method, so nothing is
 * shared between calls.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.storage.enu.RaidControllerEnum;
import com.velvera.ssm.dao.storage.internal.SAS2ModelImp;

/**
 * Gives the model that reads a RAID controller family.
 */
public class RaidFactory {

    /**
     * Private, so the factory is never instantiated.
     */
    private RaidFactory() {
    }

    /**
     * @return null for a family no model reads
     */
    public static IRaidModel createIRaidModel(RaidControllerEnum aController) {
        if (aController == RaidControllerEnum.SAS) {
            return new SAS2ModelImp();
        }
        // Callers must check for null before using the model.
        return null;
    }
}
