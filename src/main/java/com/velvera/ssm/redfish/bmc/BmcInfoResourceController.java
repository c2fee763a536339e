package com.velvera.ssm.redfish.bmc;

import com.intel.podm.client.resources.redfish.BmcInfoResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcInfoResourceController extends AbstractResourceController<BmcInfoResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BmcInfoResourceController.class);
    private static final String GUID = "GUID";
    private static final String BOARDID = "BoardID";
    private static final String BMC_MAC_ADDRESS = "BMCMACAddress";
    private static final String NEW_HII = "NewHii";

    /**
     * Probes only the Velvera path. The result only picks the base uri and is not returned to
     * callers of getBmcInfoResource.
     */
    private BmcInfoResource tryVelveraBmcInfoResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/restapi/Velvera/BmcInfo/"), BmcInfoResource.class);
    }

    /**
     * Detect which BMC Restapi base uri is currently available. If the BmcInfo resource
     * can be read under the Velvera base uri, that base uri is used; otherwise the
     * smci base uri is used.
     *
     * @return the bmc restapi uri
     */
    private String detectBmcRestApiBaseUri() {
        // Default used when the Velvera probe throws or returns null.
        String baseUri = "/restapi/smci/";
        try {
            BmcInfoResource bmcInfoResource = tryVelveraBmcInfoResource();
            if (bmcInfoResource != null) {
                baseUri = "/restapi/Velvera/";
            }
        } catch (ResourceRequestException e) {
            // A failed probe is expected on BMCs without the Velvera path, so it is logged at
            // debug and the smci base is kept.
            LOGGER.debug("Failed to get BMC restapi resource.", e);
        }
        LOGGER.debug("BaseUri: {}", baseUri);
        return baseUri;
    }

    /**
     * Check if current bmc is CMM, judged by the GUID reported in BmcInfo.
     *
     * @return true if the BMC of the machine is CMM, false if no GUID is reported
     * @throws ResourceRequestException
     */
    public boolean isCMM() throws ResourceRequestException {
        // A missing GUID yields false, but a failed BmcInfo read still propagates as
        // ResourceRequestException.
        Ref<String> guidRef = getBmcInfoResource().getGuid();
        if (guidRef.isAssigned()) {
            // Dashes are stripped so the GUID parses as one hex run, e.g. 36 characters become 32
            // hex digits and then 16 bytes.
            byte[] guid = ByteUtil.parseHextringtoBytes(guidRef.get().replace("-", ""));
            return BMCInfoUtility.get().isCMM(guid);
        }
        return false;
    }

    public BmcInfoResource getBmcInfoResource() throws ResourceRequestException {
        // Each call issues two GETs: the probe, then the real read. On the Velvera path the
        // same resource is fetched twice.
        URI bmcInfoUri = URI.create(detectBmcRestApiBaseUri() + "BmcInfo/");
        return getWebClient().doGet(bmcInfoUri, BmcInfoResource.class);
    }

    public String getMac() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();
        return resource.getMacAddress().orElseThrow(() -> new FieldNotFoundException(BMC_MAC_ADDRESS));
    }

    public String getGuid() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();
        return resource.getGuid().orElseThrow(() -> new FieldNotFoundException(GUID));
    }

    private String getBoardIdInternel() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();
        return resource.getBoardId().orElseThrow(() -> new FieldNotFoundException(BOARDID));
    }

    public byte[] getBoardId() throws ResourceRequestException {
        String bidStr = getBoardIdInternel();
        // Fewer than two parsed bytes throws ArrayIndexOutOfBoundsException. Any bytes after the
        // second are dropped, e.g. {0x12, 0x34} is returned as {0x34, 0x12}.
        byte[] bid = ByteUtil.parseHextringtoBytes(bidStr);
        // byte order is swapped
        return new byte[]{bid[1], bid[0]};

    }

    public String getNewHiiVersion() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();
        Ref<String> newHii = resource.getNewHiiVersion();
        return newHii.orElseThrow(() -> new FieldNotFoundException(NEW_HII));
    }

    /**
     * Unlike the other getters, a missing BiosRuntimeUpdate yields an empty string instead of
     * FieldNotFoundException.
     */
    public String getBiosRuntimeUpdate() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();
        Ref<String> runtimeUpdate = resource.getBiosRuntimeUpdate();

        if (runtimeUpdate.isAssigned()) {
            return runtimeUpdate.get();
        }
        return "";
    }

}
