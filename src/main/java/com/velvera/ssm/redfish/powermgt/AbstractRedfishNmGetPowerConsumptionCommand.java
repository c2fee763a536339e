/*
 * Reads Node Manager power statistics for one domain, which the subclass fixes through the
 * constructor, and turns the entry named Power into a PowerConsumption. canExecute runs the parent
 * check first and only then asks PowerManagementSupportChecker whether Psys is supported. A
 * request failure during that check is recorded in the ErrorCollector and the answer is false.
 * execute gets an NMResourceController for bmcConfig, fetches the domain's statistics list and
 * converts the first matching entry. Resource request failures are mapped to
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;
import com.velvera.ssm.redfish.oem.nm.NMResourceController;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.oem.nm.domain.DomainResource;
import com.velvera.ssm.redfish.oem.nm.domain.NMStatisticsObject;

import java.util.List;
import java.util.Optional;

public abstract class AbstractRedfishNmGetPowerConsumptionCommand extends AbstractRedfishCommand {
    /**
     * Only a statistic whose name equals this exactly, case included, is converted; other entries
     * in the domain list are ignored.
     */
    protected static final String STATISTIC_NAME = "Power";
    private final DomainEnum domainEnum;

    protected AbstractRedfishNmGetPowerConsumptionCommand(DomainEnum domainEnum) {
        this.domainEnum = domainEnum;
    }

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The support check is made only when the parent's conditions already hold.
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }
        return false;
    }

    private boolean checkSupport(ErrorCollector errorCollector) {
        final PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        try {
            return checker.isPsysSupported(bmcConfig);
        } catch (BMCCommandRequestException exception) {
            errorCollector.add(getClass(), exception);
        }
        return false;
    }

    public Optional<PowerConsumption> execute() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        List<NMStatisticsObject> statistics = getStatistics(controller, domainEnum);
        // An empty list gives the same empty result the stream would give; returning here just
        // skips building the stream.
        if (statistics.isEmpty()) {
            return Optional.empty();
        }

        // If several entries are named Power, only the first in list order is used; if none is,
        // the result is empty even though the list had entries.
        return statistics.stream()
            .filter(statistic -> statistic.getName().equals(STATISTIC_NAME))
            .map(PowerConsumptionReadingConverter::convert)
            .findFirst();
    }

    private List<NMStatisticsObject> getStatistics(NMResourceController controller, DomainEnum domainEnum) throws BMCCommandRequestException {
        try {
            Optional<DomainResource> domainResourceOpt = controller.getDomainResource(domainEnum);
            // An absent domain resource and a statistics reference that was never assigned both
            // give an empty list, so execute reports no reading instead of failing.
            if (domainResourceOpt.isPresent() && domainResourceOpt.get().getStatistics().isAssigned()) {
                return domainResourceOpt.get().getStatistics().get();
            }
            return List.of();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
