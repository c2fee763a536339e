/*
 * Event object carrying the path and file type of an upload operation. Both values are final and
 * fixed at construction.
 */
package com.velvera.ssm.ha.events;

import com.velvera.ssm.common.io.monitor.FileTypeEnum;

public class UploadOperationSuccessfullyEvent {
    private final String path;
    private final FileTypeEnum fileTypeEnum;

    public UploadOperationSuccessfullyEvent(String path, FileTypeEnum fileTypeEnum) {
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
