/*
 * FileFilter whose accept returns false for any file at or under one of the given paths, and true
 * otherwise, including for null.
 */
package com.velvera.ssm.common.io.monitor;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class FileSyncFilter implements FileFilter {

  private final List<Path> whiteList;

  public FileSyncFilter(List<Path> paths) {
    whiteList = paths.stream().collect(Collectors.toList());
  }

  @Override
  public boolean accept(File file) {
    if (file == null) {
      return true;
    }
    for (Path path : whiteList) {
      // Path.startsWith compares whole name elements, so /a/bc does not start with /a/b.
      if (file.toPath().startsWith(path)) {
        return false;
      }
    }
    return true;
  }
}
