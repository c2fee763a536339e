/*
 * Event object carrying the path and file type of a modify operation. Both fields are final, so
 * the values set at construction cannot change.
 */
package com.velvera.ssm.ha.events;

import com.velvera.ssm.common.io.monitor.FileTypeEnum;

public class ModifyOperationSuccessfullyEvent {
        private final String path;
        private final FileTypeEnum fileTypeEnum;

        public ModifyOperationSuccessfullyEvent(String path, FileTypeEnum fileTypeEnum) {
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
