/*
 * Event object carrying the path and file type of a delete operation. Both values are final and
 * fixed at construction.
 */
package com.velvera.ssm.ha.events;

import com.velvera.ssm.common.io.monitor.FileTypeEnum;

public class DeleteOperationSuccessfullyEvent {
    private final String path;
    private final FileTypeEnum fileTypeEnum;

    public DeleteOperationSuccessfullyEvent(String path, FileTypeEnum fileTypeEnum) {
        this.path = path;
        this.fileTypeEnum = fileTypeEnum;
    }

    public String getPath() {
        return path;
    }

    public FileTypeEnum getFileTypeEnum() {
        return fileTypeEnum;
    }
}
