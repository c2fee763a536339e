/*
 * Immutable record of one file change: the affected path, whether it is a file or folder, the
 * operation kind, and the change time in milliseconds as given by its creator.
 */
package com.velvera.ssm.common.io.monitor;

import java.nio.file.Path;

public class FileChangeEvent {

  private final Path path;
  private final FileTypeEnum fileType;
  private final FileOperationEnum op;
  private final long changeTime;

  public FileChangeEvent(Path path, FileTypeEnum fileType, FileOperationEnum op, long changeTime) {
    this.path = path;
    this.fileType = fileType;
    this.op = op;
    this.changeTime = changeTime;
  }

  public Path getPath() {
    return path;
  }

  public FileTypeEnum getFileType() {
    return fileType;
  }

  public FileOperationEnum getOp() {
    return op;
  }

  public long getChangeTime() {
    return changeTime;
  }

}
