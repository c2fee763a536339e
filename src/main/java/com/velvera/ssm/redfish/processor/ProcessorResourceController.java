/*
 * Reads the processors of Redfish system 1 and turns each into a Processor model. getProcessors
 * fetches the member list at a fixed path, loads each member's ProcessorResource, and maps it
 * through setProcessor. setProcessor drops processors that lack a usable processor id and fills
 * the rest from the resource. Helper methods derive the spaced processor id, the family, model and
 * stepping description, the clock speed in MHz, and the on-demand license lists. A
 * ResourceRequestException while reading any one member is rethrown unchecked, so it aborts the
 * whole listing instead of skipping that member.
 */
package com.velvera.ssm.redfish.processor;

import com.google.common.base.Strings;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.IntelOnDemandLicenseObject;
import com.intel.podm.client.resources.redfish.ProcessorIdObject;
import com.intel.podm.client.resources.redfish.ProcessorResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor information controller
 *
 */
public class ProcessorResourceController extends
        AbstractResourceController<ProcessorResourceController> {

    private static Logger logger = LoggerFactory
            .getLogger(ProcessorResourceController.class);

    /**
     * The path is fixed to system 1, so processors of any other system under /redfish/v1/Systems
     * are never read.
     */
    public MembersListResource getProcessorMembersListResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Processors"),
                MembersListResource.class);
    }


    public ProcessorResource getProcessorResource(URI odataId) throws ResourceRequestException {
        return getWebClient().doGet(odataId, ProcessorResource.class);
    }

    /**
     * Srting type odata ID which is used to gain URI by create().
     *
     * @param odataId odata ID
     */
    public ProcessorResource getProcessorResource(String odataId)
            throws ResourceRequestException {
        // URI.create throws IllegalArgumentException when the string is not a valid URI, before
        // any request is made.
        return getProcessorResource(URI.create(odataId));
    }

    /**
     * An empty member list gives an empty list. Otherwise the result keeps the member order, minus
     * the members for which setProcessor returned null.
     */
    public List<Processor> getProcessors() throws ResourceRequestException {
        MembersListResource members = getProcessorMembersListResource();
        logger.debug("processor size={}", members.getMembers().size());
        if (members.getMembers().isEmpty()) {
            return Collections.emptyList();
        } else {
            return members.getMembers()
                    .stream()
                    .map(this::setProcessor)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Returns null when the resource has no processor id object or its identification registers
     * yield an invalid id, and getProcessors filters those out. Name, manufacturer, socket, core
     * count and thread count are read with get() directly, while description, enabled cores,
     * state, health and architecture are set only when present.
     */
    private Processor setProcessor(ODataId odataid) {
        try {
            ProcessorResource resource = getProcessorResource(odataid.toUri());
            Processor processor = new Processor();

            ProcessorIdObject idObj = resource.getProcessorId();
            if (idObj == null) {
                logger.debug("[{}] does not have processor id", odataid.toUri());
                return null;
            } else {
                String processorId = getHandledProcessorIDString(idObj.getIdentificationRegisters().get());
                if (processorId == null) {
                    logger.debug("[{}] has invalid processor id: {}", odataid.toUri(),
                        idObj.getIdentificationRegisters().get());
                    return null;
                }

                // The description needs all four of manufacturer, effective family, effective
                // model and step; if any one is missing, the processor gets no description.
                if (resource.getManufacturer().isAssigned() && idObj.getEffectiveFamily()
                        .isAssigned() && idObj.getEffectiveModel().isAssigned() && idObj.getStep()
                        .isAssigned()) {
                    String description = getDescription(resource.getManufacturer().get(),
                            idObj.getEffectiveFamily().get(),
                            idObj.getEffectiveModel().get(), idObj.getStep().get());
                    processor.setDescription(description);
                }
                // Version falls back to the model string when the resource reports no version.
                String version = resource.getVersion().isAssigned() ?
                        resource.getVersion().get() : resource.getModel().get();
                processor.setVersion(version);
                processor.setName(resource.getModel().get());
                processor.setManufacturer(resource.getManufacturer().get());
                processor.setCurrentClockSpeed(getCurrentSpeed(resource));
                processor.setSocket(resource.getSocket().get());
                processor.setCoreCount(resource.getTotalCores().get());
                // An unassigned enabled-core count becomes an empty string, not null.
                String coreEnabled = resource.getTotalEnabledCores().isAssigned() ?
                        resource.getTotalEnabledCores().get().toString() : "";
                processor.setCoreEnabled(coreEnabled);
                processor.setThreadCount(resource.getTotalThreads().get());
                processor.setCpuId(processorId);
                setIODInformation(resource, processor);

                // State and health are each copied only when non-null, so a status carrying just
                // one of them still fills that one.
                if (resource.getStatus().isAssigned()) {
                    Status processorStatus = resource.getStatus().get();
                    if (processorStatus.getState() != null) {
                        processor.setState(processorStatus.getState().getValue());
                    }

                    if (processorStatus.getHealth() != null) {
                        processor.setHealth(processorStatus.getHealth().getValue());
                    }
                }

                // The text must equal one of the ProcessorArchitecture names exactly; any other
                // value makes getByName throw IllegalArgumentException, which this method does not
                // catch.
                if (resource.getProcessorArchitecture().isAssigned()) {
                    processor.setProcessorArchitecture(ProcessorArchitecture.getByName(
                            resource.getProcessorArchitecture()
                                    .get()
                                    .getValue()));
                }

                return processor;
            }

        } catch (ResourceRequestException e) {
            // Thrown from inside the stream's map step, which cannot throw a checked exception, so
            // the caller of getProcessors receives it unchecked.
            throw Errors.asRuntime(e);
        }
    }

    /**
     * The on-demand supported flag defaults to false when the resource omits it. Licenses are set
     * only when the resource has them, each tagged with its zero-based position in that list, so
     * the first license gets capIndex 0.
     */
    private static void setIODInformation(ProcessorResource resource, Processor processor) {

        processor.setIntelOnDemandSupported(resource.getIntelOnDemandSupported().orElse(Boolean.FALSE));

        if (resource.getIntelLicense().isAssigned()) {
            List<IntelOnDemandLicense> intelOnDemandLicenses = new ArrayList<>();
            int index = 0;
            for (IntelOnDemandLicenseObject iodLicenseObject: resource.getIntelLicense().get()) {
                intelOnDemandLicenses.add(getIntelOnDemandLicense(iodLicenseObject, index));
                ++index;
            }
            processor.setIntelOnDemandLicenses(intelOnDemandLicenses);
        }
    }

    /**
     * Every key of the features map is added by its enum name to the capability list, and only
     * keys whose value is Boolean.TRUE also go to the enabled list. A false or null value
     * therefore leaves a feature capable but not enabled, and both lists follow the map's
     * iteration order.
     */
    private static IntelOnDemandLicense getIntelOnDemandLicense(
            IntelOnDemandLicenseObject iodLicenseObject, int index) {
        IntelOnDemandLicense oidLicense = new IntelOnDemandLicense();
        List<String> capabilityFeatures = new ArrayList<>();
        List<String> enabledFeatures = new ArrayList<>();
        oidLicense.setIntelCAPID(iodLicenseObject.getIntelCAPID());

        iodLicenseObject.getFeaturesMap().entrySet().forEach(entry -> {
            String featureName = entry.getKey().name();
            capabilityFeatures.add(featureName);

            if (Boolean.TRUE.equals(entry.getValue())) {
                enabledFeatures.add(featureName);
            }
        });

        oidLicense.setIntelCAPID(iodLicenseObject.getIntelCAPID());
        oidLicense.setCapIndex(index);
        oidLicense.setCapabilityFeatures(capabilityFeatures);
        oidLicense.setEnabledFeatures(enabledFeatures);
        return oidLicense;
    }

    /**
     * The register text first goes through ByteUtil.toReversedHexString, and a result of sixteen
     * zeros counts as invalid and gives null. Otherwise the text is split into two-character
     * groups joined by single spaces, so "1A2B3C" becomes "1A 2B 3C".
     */
    private String getHandledProcessorIDString(String id) {
        String processorId = ByteUtil.toReversedHexString(id);
        if (isInvalidCPU(processorId)) {
            return null;
        }

        logger.debug("id: {}", id);
        StringBuffer sb = new StringBuffer();
        // For an even-length string, the check against length minus two leaves no space after the
        // last pair.
        for (int i = 0; i < processorId.length(); i += 2) {
            sb.append(processorId.substring(i, i + 2));
            if (i != processorId.length() - 2) {
                sb.append(" ");
            }
        }
        logger.debug("Convert id: {}", sb.toString());
        return sb.toString();
    }

    /**
     * Vendor names containing the checked token in any case get family, model and stepping, each
     * parsed from hex text by ByteUtil and read as an int from offset zero. Any other vendor gets
     * just its name followed by " Processor Family".
     */
    private String getDescription(String aVendor, String aFamily, String aModel,
            String aStepping) {
        if (aVendor.toLowerCase(Locale.ENGLISH).indexOf("intel") != -1) {
            int family = ByteUtil.byteToInt(ByteUtil.parseHextringtoBytes(aFamily), 0);
            int model = ByteUtil.byteToInt(ByteUtil.parseHextringtoBytes(aModel), 0);
            int stepping = ByteUtil
                    .byteToInt(ByteUtil.parseHextringtoBytes(aStepping), 0);
            return StringUtil.apendStrings(aVendor, " Processor Family ", family, " Model ",
                    model, " Stepping ", stepping);
        } else {
            return StringUtil.apendStrings(aVendor, " Processor Family");
        }
    }

    /**
     * Uses OperatingSpeedMHz when it is assigned, non-null and above zero, and otherwise parses
     * the model string. Returns null if neither source gives a positive value.
     */
    private Integer getCurrentSpeed(ProcessorResource resource) {
        Integer currentSpeed = null;
        Ref<Integer> operatingSpeedMHz = resource.getOperatingSpeedMHz();

        //Note: Sometimes operating speed may return as Zero, in that case also
        // we need to parse the value from model name.
        if (operatingSpeedMHz.isAssigned()
                && operatingSpeedMHz.get() != null
                && operatingSpeedMHz.get() > 0) {
            currentSpeed = operatingSpeedMHz.get();
        } else {

            //If the operating speed is not available then we need to parse the
            // value from the model name and convert to MHz.
            // Model name we might get a value like 3.20GHz
            Integer parsedCurrentSpeed = parseCurrentClockSpeed(resource.getModel().get());
            if (parsedCurrentSpeed != null &&  parsedCurrentSpeed > 0) {
                currentSpeed = parsedCurrentSpeed;
            }
        }
        return currentSpeed;
    }

    /**
     * Finds the first occurrence of a single digit, a dot, more digits and "GHz", multiplies the
     * number by 1000 and truncates it to int, so a model ending in "3.20GHz" yields 3200. No
     * match, or a null or empty model, gives null.
     */
    private Integer parseCurrentClockSpeed(String model) {
        if (Strings.isNullOrEmpty(model)) {
            return null;
        }

        Pattern p = Pattern.compile("(\\d\\.\\d+)(GHz)");
        Matcher m = p.matcher(model);

        if (m.find()) {
            double ghzSpeed = Double.parseDouble(m.group(1)) * 1000;
            return new Integer((int) ghzSpeed);
        }
        return null;
    }

    /**
     * The comparison is exact, so only a string of exactly sixteen zero characters counts as
     * invalid.
     */
    private boolean isInvalidCPU(String aProcessorId) {
        return "0000000000000000".equals(aProcessorId);
    }

    @FunctionalInterface
    private interface CheckedFunction<T, R> {
        R apply(T t) throws ResourceRequestException;
    }
}
