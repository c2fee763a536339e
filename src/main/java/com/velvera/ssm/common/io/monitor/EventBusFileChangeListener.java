/*
 * Adapts FileChangeListener callbacks into FileChangeEvent posts on an EventBus. Each event is
 * stamped with the current time in milliseconds and classified as folder or file at the moment of
 * notification.
 */
package com.velvera.ssm.common.io.monitor;

import com.velvera.ssm.common.eventbus.EventBus;

import java.nio.file.Files;
import java.nio.file.Path;

public class EventBusFileChangeListener implements FileChangeListener {

  private final EventBus eventBus;

  public EventBusFileChangeListener(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  @Override
  public void notify(Path path, FileOperationEnum opType) {
    FileTypeEnum fileType = checkFileType(path);
    eventBus.post(new FileChangeEvent(path, fileType, opType, System.currentTimeMillis()));
  }

  /**
   * A path that no longer exists is not a directory, so a deleted folder is reported as FILE.
   */
  private static FileTypeEnum checkFileType(Path filePathString) {
    return Files.isDirectory(filePathString) ? FileTypeEnum.FOLDER : FileTypeEnum.FILE;
  }
}
