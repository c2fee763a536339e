/*
 * Identifies the board and gives byte access to its monitor chips' registers. getMBModel prefers
 * the IPMI marker when a BMC answers and otherwise reads the baseboard product from the system
 * inventory. Reads and writes go either to /dev/port, seeking to the port number, or through
 * transferI2C. transferI2C calls the C library through JNA to open the i2c device, force the slave
 * address, write the command bytes and read the reply. detectI2C uses that same path to probe
 * PMBus addresses, but only after setIsCheckI2C(true), and adds each supply that has a config file
 * to the board.
 */
package com.velvera.ssm.tmhealth;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.internal.PowerSupplyObjectImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The board and its hardware: which board this is, and byte access to the monitor chips. Bus type
 * 4 is the host's I/O ports (/dev/port; the register is slave + offset); any other bus type N is
 * the SMBus /dev/i2c-N, with slave the 7-bit address and offset the command. Access needs root;
 * a failed access gives false.
 */
public class HWFactory {
    private static final Logger logger = LoggerFactory.getLogger(HWFactory.class);

    /**
     * Returned by getMBModel in place of a product name whenever IPMI is available.
     */
    public static final String IPMI_MB = "SMC_IPMI_MB";

    private static final byte BUS_IO_PORT = 4;
    private static final String DEV_PORT = "/dev/port";
    private static final String DEV_I2C = "/dev/i2c-";
    /**
     * The Linux open(2) flag for read-write access, passed as is to the native open.
     */
    private static final int O_RDWR = 2;
    /**
     * The Linux i2c-dev ioctl that sets the slave address even when a kernel driver already holds
     * that address.
     */
    private static final int I2C_SLAVE_FORCE = 0x0706;
    /**
     * PMBus addresses of power supplies 1 to 8 and the register every one answers.
     */
    private static final int FIRST_PS_ADDRESS = 0x58;
    /**
     * Probing covers the eight addresses 0x58 through 0x5F.
     */
    private static final int PS_COUNT = 8;
    /**
     * Only whether a one-byte read of this register succeeds is checked; the value read is never
     * examined.
     */
    private static final byte PMBUS_REVISION = (byte) 0x98;

    /**
     * Off by default, so detectI2C returns at once until setIsCheckI2C(true) is called; the flag
     * is static and shared by all callers.
     */
    private static boolean mIsCheckI2C = false;

    private HWFactory() {
    }

    /**
     * A JNA binding to the platform C library. INSTANCE is loaded on its first use, which only
     * happens in transferI2C after the Linux check.
     */
    private interface LibC extends Library {
        LibC INSTANCE = Native.load(Platform.C_LIBRARY_NAME, LibC.class);

        int open(String path, int flags);

        int ioctl(int fd, NativeLong request, NativeLong arg);

        NativeLong read(int fd, byte[] buf, NativeLong count);

        NativeLong write(int fd, byte[] buf, NativeLong count);

        int close(int fd);
    }

    /**
     * Whether detectI2C looks for power supplies on the SMBus.
     */
    public static void setIsCheckI2C(boolean aIsCheckI2C) {
        mIsCheckI2C = aIsCheckI2C;
    }

    /**
     * "SMC_IPMI_MB" when the BMC answers, else the product name of the baseboard ("" when
     * unknown).
     */
    public static String getMBModel() {
        // Checked on every call; the result is not cached.
        if (HealthInfoConfigHelper.isIPMIAvailable()) {
            return IPMI_MB;
        }
        return getNativeMBModel();
    }

    /**
     * The baseboard's product name from the system inventory; "" when it can't be read.
     */
    public static String getNativeMBModel() {
        try {
            IElementInfo info = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard);
            // A null info or null first element gives ""; an element of another type throws
            // ClassCastException, which the catch below also turns into "".
            Baseboard baseboard = info == null ? null : (Baseboard) info.getFirst();
            return baseboard == null || baseboard.getProduct() == null ? "" : baseboard.getProduct();
        } catch (RuntimeException e) {
            logger.warn("Can't read the baseboard: {}", e.getMessage());
            return "";
        }
    }

    /**
     * Looks for PMBus power supplies on every /dev/i2c-N. A supply whose config
     * (&lt;config&gt;/&lt;category&gt;PWSCfg_&lt;address&gt;.ini, the board's PS category) exists
     * joins the board as one of its boards.
     */
    public static void detectI2C() {
        IMotherboardObject board = MBObjectFactory.getMotherboard();
        // listFiles gives null when /dev can't be listed, and that ends the scan just as a missing
        // board does.
        File[] buses = new File("/dev").listFiles((dir, name) -> name.startsWith("i2c-"));
        if (!mIsCheckI2C || board == null || buses == null) {
            return;
        }
        for (File bus : buses) {
            // The bus number comes from the device name, so i2c-3 gives 3; a suffix that is not a
            // number from -128 to 127 makes parseByte throw.
            byte busType = Byte.parseByte(bus.getName().substring("i2c-".length()));
            for (int slave = FIRST_PS_ADDRESS; slave < FIRST_PS_ADDRESS + PS_COUNT; slave++) {
                byte[] revision = {0};
                // A supply counts as present when the one-byte register write and the one-byte
                // read both succeed; any failure moves on to the next address.
                if (!transferI2C(busType, slave, new byte[] {PMBUS_REVISION}, revision, 1)) {
                    continue;
                }
                String config = Consts.SD5_CONFIG_PATH + File.separator
                        + PowerSupplyObjectImpl.getConfigFileName(board.getPSCategory(), (byte) slave);
                logger.info("Power supply at {} address 0x{}", bus, Integer.toHexString(slave));
                // A supply found without a config file is only logged, not added.
                if (new File(config).exists()) {
                    PowerSupplyObjectImpl supply = new PowerSupplyObjectImpl(
                            (IMotherboardConfig) new MBConfigFileHandler().read(config));
                    supply.setPSCategory(board.getPSCategory());
                    board.getMotherBoardObjectList().add(supply);
                }
            }
        }
    }

    /**
     * Reads one byte into aData[0]. For the I/O port the file position is the port number: slave
     * 0x290 with offset 0x05 reads port 0x295. The offset is masked to 0-255 so that a negative
     * byte adds rather than subtracts.
     */
    public static boolean getDataByte(byte aBusType, int aSlave, byte aOffset, byte[] aData) {
        if (aBusType == BUS_IO_PORT) {
            try (RandomAccessFile port = new RandomAccessFile(DEV_PORT, "r")) {
                port.seek(aSlave + (aOffset & 0xff));
                aData[0] = port.readByte();
                return true;
            } catch (IOException e) {
                logger.debug("Can't read I/O port 0x{}: {}", Integer.toHexString(aSlave + (aOffset & 0xff)), e.getMessage());
                return false;
            }
        }
        return transferI2C(aBusType, aSlave, new byte[] {aOffset}, aData, 1);
    }

    /**
     * A word register of an SMBus device, low byte first.
     */
    public static boolean getDataWord(byte aBusType, int aSlave, byte aOffset, byte[] aData) {
        // aData must hold two bytes; index 0 receives the low byte.
        return transferI2C(aBusType, aSlave, new byte[] {aOffset}, aData, 2);
    }

    /**
     * The port is opened read-write. On SMBus the offset and the value go out in one two-byte
     * write and nothing is read back.
     */
    public static boolean setDataByte(byte aBusType, int aSlave, byte aOffset, byte aValue) {
        if (aBusType == BUS_IO_PORT) {
            try (RandomAccessFile port = new RandomAccessFile(DEV_PORT, "rw")) {
                port.seek(aSlave + (aOffset & 0xff));
                port.writeByte(aValue);
                return true;
            } catch (IOException e) {
                logger.debug("Can't write I/O port 0x{}: {}", Integer.toHexString(aSlave + (aOffset & 0xff)), e.getMessage());
                return false;
            }
        }
        return transferI2C(aBusType, aSlave, new byte[] {aOffset, aValue}, null, 0);
    }

    /**
     * Writes aWrite to the device, then reads aReadCount bytes into aRead.
     */
    private static boolean transferI2C(byte aBus, int aSlave, byte[] aWrite, byte[] aRead, int aReadCount) {
        String path = DEV_I2C + aBus;
        // A non-Linux host or a missing device gives false before any native call is made.
        if (!Platform.isLinux() || !new File(path).exists()) {
            return false;
        }
        int fd = LibC.INSTANCE.open(path, O_RDWR);
        if (fd < 0) {
            logger.debug("Can't open {}", path);
            return false;
        }
        try {
            // The && chain stops at the first failing step: the slave is set, then the whole
            // command must be written, and a short read also counts as a failure. With aReadCount
            // 0 the read is skipped, so aRead may then be null.
            return LibC.INSTANCE.ioctl(fd, new NativeLong(I2C_SLAVE_FORCE), new NativeLong(aSlave)) >= 0
                    && LibC.INSTANCE.write(fd, aWrite, new NativeLong(aWrite.length)).intValue() == aWrite.length
                    && (aReadCount == 0 || LibC.INSTANCE.read(fd, aRead, new NativeLong(aReadCount)).intValue() == aReadCount);
        } finally {
            // Runs on every path, including a false result or an exception from JNA, so the
            // descriptor is never left open.
            LibC.INSTANCE.close(fd);
        }
    }
}
