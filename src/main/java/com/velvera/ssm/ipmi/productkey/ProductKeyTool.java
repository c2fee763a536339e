/*
 * Base for the product key tools. It holds the BMC config and key info, supplies shared BMC
 * checks, and offers factory methods and a small command-line entry point. storeKey is the entry
 * for writing keys: it rejects missing key info and, when the config has an IP, runs the
 * subclass's storeKeyInternal while synchronized on the lock that BMCLockStore returns for that
 * IP. Helpers check admin privilege and system lockdown, and turn BMC request exceptions into a
 * message with CRITICAL status. getLocal lazily builds one shared fetch tool over KCS, which main
 * uses to list local keys.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCLockStore;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.Constants;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.exception.CreateActivateToolException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.swproductkey.ProductKey;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide APIs to manage product keys. (Instances are created by
 * createActivateTool, createFetchTool or getLocal.)
 */
public abstract class ProductKeyTool {
    private static Logger logger = LoggerFactory.getLogger(ProductKeyTool.class);
    protected static long TIMEOUT_OOB_KEY = 300, TIMEOUT_PRODUCT_KEY = 600;
    /**
     * Static and shared by all tools; each provide call yields an SsmIPMI for the given config.
     */
    protected static  SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();

    /**
     * check if the SlotNum == 0xff is present
     */
    protected boolean checkSWFRU255  = false;

    /**
     * check if the same SwId exists
     */
    protected boolean checkSWIDDuplication  = true;

    protected BmcInterfaceConfig bmcConfig;
    protected BmcKeyInfo keyInfo=null;

    /**
     * Created lazily by getLocal and guarded by that method's class-level synchronization.
     */
    private static ProductKeyTool singletone;

    protected ProductKeyTool() {
    }

    protected ProductKeyTool(BmcKeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    protected String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Stores the key info, holding the BMC's lock when an IP is set.
     */
    public final Result storeKey() {
        long start = System.currentTimeMillis();
        logger.debug("========== Start storing keys. ({})", getName());

        StoreKeyResult result;
        try {
            // A missing key fails with an error before bmcConfig is read.
            if (keyInfo == null) {
                Result r = new Result();
                r.addErrors(new IllegalArgumentException("File content can't be empty."));
                return r;
            }

            // Without an IP there is no key for a lock, so the store runs without synchronization.
            if (bmcConfig.getIp() == null) {
                return storeKeyInternal(keyInfo);
            }

            // Calls that receive the same lock object from BMCLockStore cannot run
            // storeKeyInternal at the same time.
            Object lock = BMCLockStore.get().getLock(bmcConfig.getIp());
            synchronized (lock) {
                result = storeKeyInternal(keyInfo);
            }
        } finally {
            logger.debug("========== End storing keys. ({}) {}ms", getClass().getSimpleName(), (System.currentTimeMillis() - start));
        }

        return result;
    }

    protected abstract StoreKeyResult storeKeyInternal(BmcKeyInfo keyInfo);

    protected SsmIPMI getDefaultSsmIPMI() {
        return ssmIpmiProvider.provide(bmcConfig);
    }

    /**
     * An empty StoreKeyResult means the check passed. A BMCCommandRequestException from the query
     * becomes a result that carries the exception and a converted message.
     */
    protected StoreKeyResult checkPrivilege(SsmIPMI ipmiToCheck) {
        try {
            if (!ipmiToCheck.isAdmin()) {
                throw new AccessDeniedException(bmcConfig);
            }
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, bmcConfig);
            return (StoreKeyResult) new StoreKeyResult(ex).setMessage(msg);
        }

        return new StoreKeyResult();
    }

    protected void convertBmcExceptionMessage(Result result) {
        List<Exception> errors = result.getErrors();
        // Acts only when at least one error is a BMC request exception; then the whole error list
        // becomes one message and the status is forced to CRITICAL. Otherwise the result is left
        // unchanged.
        if (errors.stream().anyMatch(n -> n instanceof BMCCommandRequestException)) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(errors, bmcConfig);
            result.setMessage(msg).setStatus(ExitCodeEnum.CRITICAL);
        }
    }

    public synchronized static ProductKeyTool getLocal() {
        if (singletone == null) {
            // Built on the first call with only the KCS protocol set, and the same instance is
            // returned afterwards.
            singletone = FetchToolFactory.get().create(BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build());
        }
        return singletone;
    }

    public static ProductKeyTool createActivateTool(BmcInterfaceConfig bmcConfig, BmcKeyInfo keyInfo)
            throws CreateActivateToolException {
        return ActivateToolFactory.get().create(bmcConfig, keyInfo);
    }

    public static ProductKeyTool createFetchTool(BmcInterfaceConfig bmcConfig) {
        return FetchToolFactory.get().create(bmcConfig);
    }

    public abstract ProductKeyResult fetch();

    public abstract Result clear(int... productIDs);

    public abstract Result clearAll();

    public static void main(String[] args) {
        try {
            CommandLine cmdLine = getCommandLine(args);
            HelpFormatter formatter = new HelpFormatter();
            // Printing help does not stop processing, so passing both help and list prints the
            // help and then the keys.
            if (cmdLine.hasOption("help")) {
                formatter.printHelp(ProductKeyTool.class.getName(), getOption(), true);
            }
            if (cmdLine.hasOption("list")) {
                ProductKeyTool tool = ProductKeyTool.getLocal();
                ProductKeyResult result = tool.fetch();
                // The list from getProductKeys includes the synthetic OOB entry when the BMC has
                // one.
                for (ProductKey productKey : result.getProductKeys()) {
                    System.out.println(prouctKeyToStr(productKey));
                }
            }
        } catch (ParseException ex) {
            logger.error("", ex);
        }
    }

    private static CommandLine getCommandLine(String[] args) throws ParseException {
        DefaultParser parser = new DefaultParser();
        return parser.parse(getOption(), args);
    }

    private static Options getOption() {
        Options options = new Options();
        options.addOption("h", "help", false, "Help");
        options.addOption("l", "list", false, "list");
        return options;
    }

    /**
     * A null key gives an empty string. Empty version and invoice fields and a zero expiration
     * time are left out, and key property bytes print as two-digit hex separated by spaces.
     */
    private static String prouctKeyToStr(ProductKey key) {
        StringBuffer strBuf = new StringBuffer();
        if (key != null) {
            strBuf.append(key.getSWName());
            if (key.getSWVersion().length() > 0)
                strBuf.append(", version: " + key.getSWVersion());
            if (key.getInvoiceNum().length() > 0)
                strBuf.append(", invoice: " + key.getInvoiceNum());

            strBuf.append(", creation date: " + key.getKeyCreationDate());
            if (key.getExpirationDate().getTime() != 0)
                strBuf.append(", expiration date: " + key.getExpirationDate());
            if (key.getKeyProperty() != null && key.getKeyProperty().length > 0) {
                strBuf.append(", property: ");
                for (byte b : key.getKeyProperty()) {
                    strBuf.append(String.format("%02X ", b));
                }
            }
        }
        return strBuf.toString();
    }

    /**
     * Returns an empty result when the system is not locked down. Lockdown gives CRITICAL with a
     * configuration message, and a query failure gives CRITICAL with the exception converted to a
     * message.
     */
    protected StoreKeyResult preCheckSystemLockdown(SsmIPMI localSsmIPMI) {
        StoreKeyResult checkSupportResult = new StoreKeyResult();
        try {
            if (!localSsmIPMI.isSystemLockdown()) {
                return checkSupportResult;
            }

            String msg = StringUtil.apendStrings(
                    Constants.MSG_CONFIRM_BMC_CONFIGURATION, System.lineSeparator(),
                    "The user role privileges, the node product key and the lockdown mode should have met the requirements.");

            checkSupportResult.setStatus(ExitCodeEnum.CRITICAL);
            checkSupportResult.setMessage(msg);

            return checkSupportResult;
        } catch (BMCCommandRequestException e) {
            checkSupportResult.setStatus(ExitCodeEnum.CRITICAL);
            checkSupportResult.addErrors(e);

            convertBmcExceptionMessage(checkSupportResult);

            return checkSupportResult;
        }
    }
}
