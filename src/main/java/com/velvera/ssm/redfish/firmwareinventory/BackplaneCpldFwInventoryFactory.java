/*
 * Builds backplane CPLD inventory entries from the BMC's Redfish firmware inventory. create gets
 * an update-service controller and keeps only entries whose URI ends in a Backplane_n_CPLD_m
 * segment. It passes each of those to fetchComponentData, which splits the raw name, id and
 * version fields with CpldComponentInfoParser.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * A class which stands for factory of Backplane CPLD Firmware inventory.
 */
public class BackplaneCpldFwInventoryFactory implements FwInventoryFactory {

    /**
     * Takes the first run of non-space characters after "Backplane", one capital letter and
     * whitespace. For a name "BackplaneA  X12" the model is "X12", and a name without that shape
     * gives "".
     */
    private static final Pattern BACKPLANE_MODEL_PATTERN = Pattern.compile("Backplane[A-Z]\\s+(\\S+)");
    /**
     * Anchored at the start of the id, so "Backplane_1_CPLD_2" yields "Backplane_1", while an id
     * with any prefix yields "".
     */
    private static final Pattern BACKPLANE_NAME_PATTERN = Pattern.compile("^(Backplane_\\d+)");

    private static final Pattern URI_PATTERN = Pattern.compile("^.*/Backplane_\\d+_CPLD_\\d+$");

    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider,
        BmcInterfaceConfig bmcConfig) throws ResourceRequestException {
        List<FwInventoryComponent> cpldComponents = new ArrayList<>();

        var resourceController =
            controllerProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

        var fwInventoryList =
            resourceController.getFwInventoryList((ODataId odataId) ->
                URI_PATTERN.matcher(odataId.toUri().toString()).matches());

        for (FwInventoryObject inventory : fwInventoryList) {
            // fetchComponentData always returns a present value, so each matching entry adds
            // exactly one component, in the order the controller lists them.
            fetchComponentData(inventory).ifPresent(cpldComponents::add);
        }

        return cpldComponents;
    }

    private static Optional<FwInventoryComponent> fetchComponentData(FwInventoryObject fwInventory) {
        FwInventoryBackplaneComponent cpldComponent = new FwInventoryBackplaneComponent();
        cpldComponent.setId(fwInventory.getId());
        cpldComponent.setFwVersion(CpldComponentInfoParser.parseVersion(fwInventory.getVersion()));
        cpldComponent.setUpdatable(fwInventory.getUpdateable());
        cpldComponent.setTargetedComponent(FwInventoryType.BACKPLANE_CPLD.getType());
        cpldComponent.setModel(CpldComponentInfoParser.fetchDataByPattern(fwInventory.getName(), BACKPLANE_MODEL_PATTERN));
        cpldComponent.setName(CpldComponentInfoParser.fetchDataByPattern(fwInventory.getId(), BACKPLANE_NAME_PATTERN));
        // A missing version becomes "", which leaves cpldId "" as well. For "CPLD_ID: 1A Rev: 2.3"
        // the id is "1A", and the version set above is "2.3".
        cpldComponent.setCpldId(CpldComponentInfoParser.fetchDataByPattern(fwInventory.getVersion().orElse(""),
            CpldComponentInfoParser.CPLD_ID_PATTERN));
        return Optional.of(cpldComponent);
    }
}
