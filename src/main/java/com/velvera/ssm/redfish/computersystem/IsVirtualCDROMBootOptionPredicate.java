/*
 * Tests a boot option's DisplayName for the substring
 * RedfishChangeBootOptionCommand.VIRTUAL_CDROM, case-sensitively; an option with no DisplayName is
 * rejected.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.redfish.BootOptionResource;

import java.util.function.Predicate;

/**
 * Accepts the boot option of the BMC's virtual CD-ROM, named by its DisplayName.
 */
public class IsVirtualCDROMBootOptionPredicate implements Predicate<BootOptionResource> {
    @Override
    public boolean test(BootOptionResource bootOption) {
        return bootOption.getDisplayName().map(name -> name.contains(RedfishChangeBootOptionCommand.VIRTUAL_CDROM)).orElse(false);
    }
}
