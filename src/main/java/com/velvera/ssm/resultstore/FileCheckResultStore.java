/*
 * Writes the result with FileUtil.create and reads it back with FileUtil.readContent. Because put
 * declares no checked exception, a write IOException is rethrown as UncheckedIOException; a
 * missing file reads as an empty string.
 */
package com.velvera.ssm.resultstore;

import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A result store in one file; its folder is created on the first put.
 */
public class FileCheckResultStore implements ICheckResultStore {
    private final Path path;

    public FileCheckResultStore(Path path) {
        this.path = path;
    }

    @Override
    public void put(String result) {
        try {
            FileUtil.create(result, path.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String fetch() {
        return Files.exists(path) ? FileUtil.readContent(path) : "";
    }
}
