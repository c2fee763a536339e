/*
 * Common contract the blade code uses to list blades and blade summaries, read a blade's node IDs,
 * read switch statuses and turn a node's UID LED on or off, whatever the chassis manager's Redfish
 * layout.
 */
package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

public interface CmmResourceController {
    List<Blade> getBlades() throws ResourceRequestException;

    List<BladeInfo> getBladeInfos() throws ResourceRequestException;

    void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException;

    List<Integer> getNodeIds(int bladeId) throws ResourceRequestException;

    List<CmmSwitchStatus> getSwitches() throws ResourceRequestException;
}
