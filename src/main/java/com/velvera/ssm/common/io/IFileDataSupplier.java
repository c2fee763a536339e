/*
 * Supplier whose data comes from a file, naming that file through getFile alongside get.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.util.function.Supplier;

/**
 * Supplies data read from a file, and names that file.
 */
public interface IFileDataSupplier<T> extends Supplier<T> {

	File getFile();
}
