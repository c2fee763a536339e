package com.velvera.ssm.sysinfo.core;

/**
 * Reads physical memory.
 */
public interface IPhysicalMem {

    /**
     * @return aSize bytes from the physical address
     */
    byte[] getBytes(long aBaseAddress, int aSize);

    /**
     * @return the address of the first match from the default start address, or -1
     */
    long find(byte[] aKeyword);

    /**
     * @return the address of the first match from aBaseAddress, or -1
     */
    long find(long aBaseAddress, byte[] aKeyword);
}
