package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;

public class NativeKcsAPI {

    /**
     * These sizes are shared with the native library. Result and error buffers must be at least
     * RESPONSE_DATA_SIZE bytes because the native side writes into them.
     */
    public static final int REQUEST_DATA_SIZE = 256;
    public static final int RESPONSE_DATA_SIZE = 1024;

    /**
     * ARM picks the aarch64 build, and every other CPU picks the x64 build.
     */
    private static final String ARCHITECTURE = Platform.isARM() ? "_aarch64" : "_x64";
    private static final String KCSLIB_WINDOWS = "KCSLib64";

    /**
     * On Linux, JNA maps the name to a lib-prefixed .so file, for example libssmkcs_x64.so.
     */
    private static final String KCSLIB_LINUX = "ssmkcs" + ARCHITECTURE;
    private static final String KCSLIB = Platform.isWindows() ? KCSLIB_WINDOWS : KCSLIB_LINUX;

    public static enum INIT_CODE {
        LOAD_DLL_FAILED(-1, "Load superdll_ssm.dll or superdll_ssm.so failed."),
        OK(0, "Initialize done."),
        LOAD_DRIVER_FAILED(1, "Load ipmi driver failed."),
        UNKNOWN(999, "Unknown error.");

        private int code;
        private java.lang.String message;

        INIT_CODE(final int aCode, final java.lang.String aMessage) {
            this.code = aCode;
            this.message = aMessage;
        }

        /**
         * This overloads the implicit valueOf(String). It never returns null: an unmatched code
         * such as 5 yields UNKNOWN.
         */
        public static INIT_CODE valueOf(final int aCode) {
            final INIT_CODE[] values = INIT_CODE.values();
            final INIT_CODE result = UNKNOWN;
            for (final INIT_CODE e : values) {
                if (e.getCode() == aCode) {
                    return e;
                }
            }
            return result;
        }

        public java.lang.String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }

    public interface NativeWrapper extends Library {
        /**
         * The library loads once, when INSTANCE is first touched. If it cannot be found, JNA
         * throws UnsatisfiedLinkError there, before any INIT_CODE can be returned.
         */
        NativeWrapper INSTANCE = Native.loadLibrary(KCSLIB, NativeWrapper.class);

        /**
         * Execute IPMI command.
         * 
         * @param netFun
         *            : [in] network function code.
         * @param cmd
         *            : [in] IPMI command
         * @param dataLength
         *            : [in] length of data array.
         * @param data
         *            : [in] data array.
         * @param len
         *            : [out] length of response message.
         * @param result
         *            : [out] The response data of IPMI command.
         * @param errMessage
         *            : [out] error message.
         * @return completion code.
         */
        public int executeCommand(final int netFun, final int cmd, final int dataLength, final byte[] data,
                final IntByReference len, final byte[] result, final byte[] errMessage);

        /**
         * Execute IPMI command.
         * 
         * @param netFun
         *            : [in] network function code.
         * @param cmd
         *            : [in] IPMI command
         * @param slaveAddress
         *            : [in] IPMB slave address.
         * @param dataLength
         *            : [in] length of data array.
         * @param data
         *            : [in] data array.
         * @param len
         *            : [out] length of response message.
         * @param result
         *            : [out] The response data of IPMI command.
         * @param errMessage
         *            : [out] error message.
         * @return completion code.
         */
        public int executeIPMBCommand(final int netFun, final int cmd, final int slaveAddress, final int dataLength,
                final byte[] data, final IntByReference len, final byte[] result, final byte[] errMessage);

        /**
         * Initialize.
         * 
         * @return Check up the initialization of IPMI driver.
         */
        public int initIPMIInterface();
    }

    public static void main(final String[] args) {
        // This must run before the first use of NativeWrapper.INSTANCE, because the library path
        // is read when the library loads.
        System.setProperty("jna.library.path", "./libs/native");

        final byte[] requestData = { 0x01, 0x03, 0x00, 0x00 };
        final byte[] result = new byte[RESPONSE_DATA_SIZE];
        final byte[] errMessage = new byte[RESPONSE_DATA_SIZE];

        final IntByReference len = new IntByReference();

        NativeWrapper.INSTANCE.initIPMIInterface();
        NativeWrapper.INSTANCE.executeCommand(0x0C, 0x02, requestData.length, requestData, len, result, errMessage);

        String ip = "";
        // Byte 0 of the reply is skipped, and bytes 1 to 4 are printed as unsigned dotted
        // decimals.
        ip = (result[1] & 0xff) + "." + (result[2] & 0xff) + "." + (result[3] & 0xff) + "." + (result[4] & 0xff);

        // The same len and result buffers are reused. Bytes 1 to 15 of this reply are printed as
        // unsigned decimals.
        NativeWrapper.INSTANCE.executeCommand(0x06, 0x37, 0x00, new byte[] {}, len, result, errMessage);

        String guid = "";
        guid = (result[1] & 0xff) + " " + (result[2] & 0xff) + " " + (result[3] & 0xff) + " " + (result[4] & 0xff) + " "
                + (result[5] & 0xff) + " " + (result[6] & 0xff) + " " + (result[7] & 0xff) + " " + (result[8] & 0xff)
                + " " + (result[9] & 0xff) + " " + (result[10] & 0xff) + " " + (result[11] & 0xff) + " "
                + (result[12] & 0xff) + " " + (result[13] & 0xff) + " " + (result[14] & 0xff) + " "
                + (result[15] & 0xff);

        System.out.println("IP = " + ip);
        System.out.println("GUID = " + guid);
    }

}
