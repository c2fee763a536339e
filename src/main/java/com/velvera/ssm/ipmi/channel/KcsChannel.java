/*
 * Sends IPMI requests to the local controller over KCS through a JNA-bound native library and
 * turns each reply into an IPMIMessage. initialize must succeed before send or drop, because it
 * asks the library to set up its driver and throws when the returned code is not OK. send derives
 * the network function from the request and calls either the plain or the IPMB-routed native entry
 * point, depending on the slave address fixed at construction. It then passes the filled buffers
 * to createIPMIMessage. Every native call locks the single shared NativeWrapper.INSTANCE, so all
 * channel objects in the process queue behind one lock.
 */
package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI.INIT_CODE;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI.NativeWrapper;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The KcsChannel class is KCS IPMI interface class extends IPMIInterface. It
 * gives functions to send or receive IPMI command over KCS interface.
 */
public class KcsChannel implements IPMIInterface {
    private static Logger logger = LoggerFactory.getLogger(KcsChannel.class);
    /**
     * IPMB slave address fixed at construction. 0, the default, selects the direct executeCommand
     * path in send, and any other value routes the request through executeIPMBCommand.
     */
    private byte mIPMBSlave = 0;

    public KcsChannel() {

    }

    /**
     * 
     * This is constructor to create KCS channel with assigned slave address of
     * IPMB interface.
     * 
     * @param aIPMBSlave IPMB slave address.
     */
    public KcsChannel(final byte aIPMBSlave) {
        mIPMBSlave = aIPMBSlave;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ipmi.IPMIInterface#initialize(com.velvera.ipmi.IPMIInterfaceConfig)
     */
    @Override
    public void initialize(IPMIInterfaceConfig config) {
        // The config argument is not read. A library code that matches no INIT_CODE maps to
        // UNKNOWN, which is not OK and so also throws.
        final INIT_CODE code = INIT_CODE.valueOf(NativeWrapper.INSTANCE.initIPMIInterface());
        if (code != INIT_CODE.OK) {
            throw new IPMIRuntimeException(code.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ipmi.IPMIInterface#send(com.velvera.ipmi.IPMIMessage)
     */
    @Override
    public IPMIMessage send(final IIPMIMessage ipmiMessage) {
        final IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
        final byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        final byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        final IntByReference len = new IntByReference();

        // The upper six bits of netFnLun hold the network function and the low two the LUN.
        // Masking with 0xff first stops sign extension: 0xC0 gives 192 >> 2 = 0x30 rather than
        // -16, and 0x18 gives 0x06.
        final int netFun = (anIPMIMessage.netFnLun & 0xff) >> 2;

        if (logger.isTraceEnabled()) {
            logger.trace("netFun = {}, cmd = {}", ByteUtil.getHexStr((byte) netFun),
                    ByteUtil.getHexStr(anIPMIMessage.cmd));
            logger.trace("anIPMIMessage.data = {}", IpmiUtil.getBytesStr(anIPMIMessage.data));
        }
        byte completeCode;

        // Prevent bad handled in KCSLIB.(not handled thread safely)
        synchronized (NativeWrapper.INSTANCE) {
            logger.trace("Enter exe ipmi: {}", new Date());
            if (mIPMBSlave != 0) {
                // The native return value is the completion code, and the cast keeps only its low
                // eight bits.
                completeCode = (byte) NativeWrapper.INSTANCE.executeIPMBCommand(netFun, anIPMIMessage.cmd,
                        mIPMBSlave, anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp, errMessage);
            } else {
                completeCode = (byte) NativeWrapper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd,
                        anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp, errMessage);
            }
            logger.trace("Exit exe ipmi: {}", new Date());
        }

        final IPMIMessage resIPMIMessage = createIPMIMessage(len, resultTmp, errMessage, completeCode);
        return resIPMIMessage;
    }

    private IPMIMessage createIPMIMessage(final IntByReference aLen, final byte[] aResultTmp,
            final byte[] aErrMessage, final byte aCompleteCode) {
        final IPMIMessage resIPMIMessage = new IPMIMessage();
        // On completion code 0, only the first len bytes of the response buffer are the reply, so
        // they are copied into an exact-length array. Otherwise the data field carries the whole
        // error buffer, including any bytes after the terminating NUL.
        if (aCompleteCode == 0x00) {
            // Success.
            final byte[] result = new byte[aLen.getValue()];
            System.arraycopy(aResultTmp, 0, result, 0, aLen.getValue());

            resIPMIMessage.data = result;

            if (logger.isTraceEnabled()) {
                logger.trace("resIPMIMessage.data = {}", IpmiUtil.getBytesStr(resIPMIMessage.data));
            }
        } else {
            // Native.toString reads the buffer up to its first zero byte, and this string is used
            // only for trace logging.
            final String err = Native.toString(aErrMessage);
            if (logger.isTraceEnabled()) {
                logger.trace("IPMI error = {}", err);
            }

            final byte[] result = new byte[aErrMessage.length];

            System.arraycopy(aErrMessage, 0, result, 0, aErrMessage.length);

            resIPMIMessage.data = result;
        }
        resIPMIMessage.completionCode = (byte) (aCompleteCode & 0xff);
        return resIPMIMessage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ipmi.IPMIInterface#receive()
     */
    @Override
    public IPMIMessage receive() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ipmi.IPMIInterface#drop(com.velvera.ipmi.IPMIMessage)
     */
    @Override
    public void drop(final IIPMIMessage ipmiMessage) {
        final byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        final IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
        final byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        final IntByReference len = new IntByReference();

        // This uses the same netFn derivation as send. The reply and error buffers are filled but
        // not read, and the call goes through executeCommand whatever mIPMBSlave holds.
        final int netFun = (anIPMIMessage.netFnLun & 0xff) >> 2;
        // Prevent bad handled in KCSLIB.(not handled thread safely)
        synchronized (NativeWrapper.INSTANCE) {
            NativeWrapper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd, anIPMIMessage.data.length,
                    anIPMIMessage.data, len, resultTmp, errMessage);
        }
    }
}
