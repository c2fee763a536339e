/*
 * Decides whether CPLD firmware inventory can be read at all, then hands the actual read to a
 * subclass. fetch() first asks the BMC for its GUID with a GetGUIDCommand, built from the shared
 * command provider and interface config. Only when the GUID is obtained and is not classified as
 * pre-AST2500 does it call fetchInternal(). Subclasses reuse the protected bmcCmdProvider and
 * bmcConfig to issue their own commands.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCpldComponentInfoFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCpldComponentInfoFetcher.class);

    protected final BMCCommandProvider bmcCmdProvider;
    protected final BmcInterfaceConfig bmcConfig;

    protected AbstractCpldComponentInfoFetcher(BMCCommandProvider bmcCmdProvider, BmcInterfaceConfig bmcConfig) {
        this.bmcCmdProvider = bmcCmdProvider;
        this.bmcConfig = bmcConfig;
    }

    /**
     * A failed GUID read counts as an unsupported platform, so the caller gets an empty list
     * rather than an exception.
     */
    public List<FwInventoryComponent> fetch() {
        if (isLegacyAstPlatform()) {
            return Collections.emptyList();
        }

        return fetchInternal();
    }

    protected abstract List<FwInventoryComponent> fetchInternal();

    // Don't read CPLD from AST.
    private boolean isLegacyAstPlatform() {
        byte[] guid = getGUID();
        if (guid == null || BMCInfoUtility.get().beforeAST2500(guid)) {
            LOGGER.debug("This platform does not support CPLD. {}", guid);
            return true;
        }
        return false;
    }

    /**
     * Any exception from creating or running the command is logged and turned into null.
     * isLegacyAstPlatform treats null the same as an old platform.
     */
    private byte[] getGUID() {
        try {
            GetGUIDCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);
            return cmd.getGUID();
        } catch (Exception e) {
            LOGGER.error("", e);
            return null;
        }
    }
}
