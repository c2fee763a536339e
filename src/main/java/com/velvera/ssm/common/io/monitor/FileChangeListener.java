package com.velvera.ssm.common.io.monitor;

import java.nio.file.Path;

/**
 * Receive file change notification
 */
public interface FileChangeListener {

  /**
   * notify when a file changes
   *
   * @param path   target file
   * @param opType OperationType
   */
  void notify(Path path, FileOperationEnum opType);

}
