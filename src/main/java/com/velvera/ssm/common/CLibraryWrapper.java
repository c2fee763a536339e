/*
 * Exposes native C library calls bound through JNA as methods on one shared singleton, each
 * forwarding its arguments unchanged to CLibrary.INSTANCE and returning its result.
 */
package com.velvera.ssm.common;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.velvera.ssm.sysinfo.core.CLibrary;

public class CLibraryWrapper {
    /**
     * Created eagerly when the class loads, so get() always returns this same object without
     * locking.
     */
    private static final CLibraryWrapper instance = new CLibraryWrapper();

    public static CLibraryWrapper get() {
        return instance;
    }

    public int getpagesize() {
        return CLibrary.INSTANCE.getpagesize();
    }

    public int open(String path, int oflags) {
        return CLibrary.INSTANCE.open(path, oflags);
    }

    public int close(int file) {
        return CLibrary.INSTANCE.close(file);
    }

    public long read(int file, byte[] buf, long nbytes) {
        return CLibrary.INSTANCE.read(file, buf, nbytes);
    }

    /**
     * The returned region stays mapped until munmap is called with the same address and length.
     */
    public Pointer mmap(Pointer address, int len, int prot, int flags, int file, long off) {
        return CLibrary.INSTANCE.mmap(address, len, prot, flags, file, off);
    }

    public int munmap(Pointer address, long len) {
        return CLibrary.INSTANCE.munmap(address, len);
    }

    public NativeLong sysconf(int name) {
        return CLibrary.INSTANCE.sysconf(name);
    }

    public void sleep(int time) {
        CLibrary.INSTANCE.sleep(time);
    }

}
