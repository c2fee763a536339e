/*
 * Kinds of change that a watcher reports to listeners, each with a fixed integer code from 0 to 4
 * that getValue returns.
 */
package com.velvera.ssm.common.io.monitor;

/**
 * Type of file operation
 */
public enum FileOperationEnum {
  /**
   * File is created
   */
  CREATE(0),
  /**
   * File is modified
   */
  MODIFY(1),
  /**
   * File is deleted
   */
  DELETE(2),
  /**
   * Watch events overflowed
   */
  OVERFLOW(3),
  /**
   * File operation is not in the above types
   */
  OTHER(4);

  private int value;

  FileOperationEnum(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
