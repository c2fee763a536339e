/*
 * JNA maps each method to the C function of the same name in the platform C library, loaded into
 * INSTANCE when the interface is first initialized.
 */
package com.velvera.ssm.sysinfo.core;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

/**
 * The C library functions used to read physical memory (JNA binding).
 */
public interface CLibrary extends Library {

    CLibrary INSTANCE = Native.load(Platform.C_LIBRARY_NAME, CLibrary.class);

    int getpagesize();

    int open(String path, int oflags);

    int close(int fd);

    long read(int fd, byte[] buf, long nbytes);

    Pointer mmap(Pointer address, int len, int prot, int flags, int fd, long off);

    int munmap(Pointer address, long len);

    NativeLong sysconf(int name);

    void sleep(int seconds);
}
