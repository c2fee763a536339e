/*
 * Stands in for a flash job that another process is running: it does not flash, but follows the
 * status that process publishes through FlashBIOSCache. flashBIOS creates the cache and polls it
 * once a second until the job ends or the lock file disappears, then returns or throws based on
 * the final status. getFlashStatusResult reads the same cache to show the other job's output, and
 * depends on flashBIOS having created mCache first.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class is to simulate what the state the Flashing BIOS is.
 */
public class FlashBIOSSnapshot implements IFlashBIOS {
    private Logger logger = LoggerFactory.getLogger(FlashBIOSSnapshot.class);

    private static final String MSG =
            "Flash BIOS is executing by another person. Please wait until the job is finished.\r\n";
    private static final String EMPTY = "";
    private boolean mShowStatus = true;
    private FlashBIOSCache mCache;

    private List<ICmdStatusListener> mCmdStatusListeners = new ArrayList<ICmdStatusListener>();


    /**
     * Returns the last element produced by StringUtil.splitToLines, or the input unchanged when
     * that produces no elements.
     */
    private static String fetchLastLine(String aString) {
        String[] lines = StringUtil.splitToLines(aString);
        if (lines.length <= 0) {
            return aString;
        }
        return lines[lines.length - 1];
    }

    private static String reduceLastLine(String aString) {
        String[] lines = StringUtil.splitToLines(aString);
        if (lines.length <= 0) {
            return aString;
        }
        // String.replace removes every occurrence of the last line's text, so identical earlier
        // lines disappear as well.
        return aString.replace(lines[lines.length - 1], EMPTY);
    }

    /**
     * OK and CRITICAL are the two exit codes treated as final; any other code, including UNKNOWN
     * from an unreadable cache, keeps the polling going.
     */
    private static boolean isJobDone(IPluginState state) {
        if(state == null){
            return false;
        }

        if(state.getExitCode() == ExitCodeEnum.OK || state.getExitCode() == ExitCodeEnum.CRITICAL) {
            return true;
        }
        return false;
    }

    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSInternalException {
        if (!mShowStatus) {
            throw new FlashBIOSInternalException(MSG);
        }

        // The no-arg constructor recreates the lock file and keeps an existing cache file.
        mCache = new FlashBIOSCache();
        IPluginState state = null;
        // poll the shared cache until the other flash job is done or the cache is gone
        do {
            state = mCache.getStatus();
            if (isJobDone(state)) {
                break;
            } else {
                ThreadUtil.sleep(1000);
            }
        }
        while (FlashBIOSCache.isCacheAvailable());
        ThreadUtil.sleep(1000);

        // The result comes from a fresh read one second after the loop ends, not from the last
        // polled state.
        state = mCache.getStatus();
        logger.debug("flashBIOS: {},{}", state.getExitCode(), state.getSummary());
        // Only the last line of the summary is kept, and it becomes both the error message and the
        // return value.
        state.setSummary(fetchLastLine(state.getSummary()));
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new FlashBIOSInternalException(state.getSummary());
        }

        return state.getSummary();
    }

    @Override
    public String getFlashStatusResult() {
        // MSG is returned when flashBIOS has not yet created the cache.
        if (mCache == null || mCache.getStatus() == null) {
            return MSG;
        }

        StringBuffer sb = new StringBuffer("Flash BIOS is executing by another person. You can check status as bellow:\r\n\r\n");
        String result =  mCache.getStatus().getSummary();
        // Each getStatus call rereads the cache, but read skips the file while its modification
        // time is unchanged.
        if (isJobDone(mCache.getStatus())) {
            // when the job is done, drop the last line of the output
            logger.debug("getFlashStatusResult reduceLastLine={}",result);
            result = reduceLastLine(result);
        }
        logger.debug("getFlashStatusResult={}",result);
        sb.append(result);
        return sb.toString();
    }

    @Override
    public void addCmdStateListeners(final List<ICmdStatusListener> listeners) {
        mCmdStatusListeners.addAll(listeners);
    }

}
