/*
 * Reads a BMC's licences as product keys. fetch runs QueryLicenseCommand through the command
 * provider and maps each licence to a ProductKey holding its name and, when it parses, its
 * creation date. The config and the command provider come from the SsmIPMI given to the
 * constructor and are shared with subclasses. Storing answers a result holding
 * UnsupportedBMCException, and both clear methods throw.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.swproductkey.ProductKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keys of a BMC reached over IPMI: the licences the BMC lists (QueryLicenseCommand, over KCS the
 * licence file). Storing keys has no IPMI request here.
 */
public class IPMIProductKeyTool extends ProductKeyTool {
    private static Logger logger = LoggerFactory.getLogger(IPMIProductKeyTool.class);
    /**
     * The node (out-of-band) key: 24 hex digits, usually in groups of four.
     */
    private static final Pattern OOB_KEY = Pattern.compile("[0-9A-Fa-f]{24}");
    /**
     * SimpleDateFormat is not thread-safe, so toProductKey builds a new one for each parse instead
     * of sharing one.
     */
    private static final String CREATE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected BMCCommandProvider cmdProvider;

    public IPMIProductKeyTool(SsmIPMI ipmi) {
        this.bmcConfig = ipmi.getBmcInterfaceConfig();
        this.cmdProvider = ipmi.getBMCCommandProvider();
    }

    public static boolean isOOBKey(BmcKeyInfo info) {
        // Dashes are removed before matching, so 24 hex digits in dash-separated groups of four
        // match. A null key, another length or a non-hex character gives false, as does any info
        // that is not LegacyKeyInfo.
        return info instanceof LegacyKeyInfo && ((LegacyKeyInfo) info).getKey() != null
                && OOB_KEY.matcher(((LegacyKeyInfo) info).getKey().replace("-", "")).matches();
    }

    @Override
    protected StoreKeyResult storeKeyInternal(BmcKeyInfo keyInfo) {
        // Marked executed although nothing is sent, so callers see an attempted store that failed.
        return new StoreKeyResult(new UnsupportedBMCException(bmcConfig)).setExecuted();
    }

    /**
     * The BMC's licences as keys that never expire; a failed query gives a result holding the
     * error and no keys.
     */
    @Override
    public ProductKeyResult fetch() {
        try {
            List<License> licenses = cmdProvider.createCommand(bmcConfig, QueryLicenseCommand.class).queryKey();
            return new ProductKeyResult(false, licenses.stream().map(IPMIProductKeyTool::toProductKey)
                    .collect(Collectors.toList()));
        } catch (BMCCommandRequestException | RuntimeException e) {
            // Checked and unchecked failures both end in a result holding the error; fetch does
            // not throw them.
            logger.warn("[{}] Fetch product keys failed: {}", bmcConfig.getIp(), e.getMessage());
            return new ProductKeyResult(e);
        }
    }

    private static ProductKey toProductKey(License license) {
        ProductKey key = new ProductKey();
        key.setSWName(license.getLicenseName());
        try {
            // A null date, or one that does not fit the format, leaves the creation date unset; a
            // parse failure is only logged at debug level.
            if (license.getCreateDate() != null) {
                key.setKeyCreationDate(new SimpleDateFormat(CREATE_DATE_FORMAT).parse(license.getCreateDate()));
            }
        } catch (ParseException e) {
            logger.debug("Unknown licence date {}", license.getCreateDate());
        }
        return key;
    }

    @Override
    public Result clear(int... productIDs) {
        // Unlike fetch and storeKeyInternal, clearing fails by throwing rather than with an error
        // result.
        throw new UnsupportedOperationException("Clearing keys over IPMI is not supported.");
    }

    @Override
    public Result clearAll() {
        throw new UnsupportedOperationException("Clearing keys over IPMI is not supported.");
    }
}
