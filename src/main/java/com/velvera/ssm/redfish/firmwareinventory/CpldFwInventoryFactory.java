/*
 * Reports motherboard CPLD firmware for a fixed list of inventory enums. create walks that list in
 * order. For each enum, fetchComponentData asks the BMC which firmware types it exposes, skips
 * absent ones, and copies id, name, raw version and an updatable flag into a
 * FwInventoryCpldComponent. A ResourceRequestException from any lookup ends the whole call, so no
 * partial list is returned.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.utils.RedfishSysinfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * CPLD FW inventory Factory.
 */
public class CpldFwInventoryFactory implements FwInventoryFactory {

    /**
     * Fixed value reported for the three legacy enums below, whatever the BMC's own updateable
     * flag says.
     */
    private static final boolean LEGACY_CPLD_UPDATABLE = false;

    private static final List<FwInventoryEnum> LEGACY_CPLD_ENUMS = List.of(
        FwInventoryEnum.CPLD_MOTHERBOARD_1_v1,
        FwInventoryEnum.CPLD_MOTHERBOARD_1_v2,
        FwInventoryEnum.CPLD_MOTHERBOARD_2_v1
    );

    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider,
        BmcInterfaceConfig bmcConfig) throws ResourceRequestException {
        List<FwInventoryComponent> cpldComponents = new ArrayList<>();

        // Output order follows this list, and if the BMC exposes none of these types the result is
        // empty.
        List<FwInventoryEnum> cpldEnums = List.of(
            FwInventoryEnum.CPLD_MOTHERBOARD_1,
            FwInventoryEnum.CPLD_MOTHERBOARD_2,
            FwInventoryEnum.CPLD_MOTHERBOARD_1_v1,
            FwInventoryEnum.CPLD_MOTHERBOARD_1_v2,
            FwInventoryEnum.CPLD_MOTHERBOARD_2_v1
        );

        for (FwInventoryEnum cpldEnum : cpldEnums) {
            fetchComponentData(controllerProvider, bmcConfig, cpldEnum).ifPresent(cpldComponents::add);
        }
        return cpldComponents;
    }

    private Optional<FwInventoryComponent> fetchComponentData(ResourceControllerProvider controllerProvider,
        BmcInterfaceConfig bmcConfig, FwInventoryEnum cpldEnum) throws ResourceRequestException {
        UpdateFwServiceResourceController updateFwServiceResourceController =
            controllerProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

        // Both the controller and the type list are fetched again for each of the five enums, so
        // one create call makes five such lookups.
        var fwInventoryList = RedfishSysinfoHelper.getFwType(updateFwServiceResourceController);
        if (!fwInventoryList.contains(cpldEnum)) {
            return Optional.empty();
        }

        FwInventoryObject cpldFw = updateFwServiceResourceController.getFwInventory(cpldEnum);

        String version = cpldFw.getVersion().orElse("");
        // Only CPLD_MOTHERBOARD_1 and CPLD_MOTHERBOARD_2 take the BMC's flag; the versioned enums
        // always report false.
        boolean updatable = LEGACY_CPLD_ENUMS.contains(cpldEnum) ?
            LEGACY_CPLD_UPDATABLE : cpldFw.getUpdateable();

        FwInventoryCpldComponent cpldComponent = new FwInventoryCpldComponent();
        cpldComponent.setId(cpldFw.getId());
        cpldComponent.setName(cpldFw.getName());
        cpldComponent.setTargetedComponent(FwInventoryType.MB_CPLD.getType());
        // The version is stored as the raw string, without the "Rev:" extraction used for NIC and
        // backplane CPLDs, and cpldId is never set here.
        cpldComponent.setFwVersion(version);
        cpldComponent.setUpdatable(updatable);

        return Optional.of(cpldComponent);
    }
}
