/*
 * Callback a watcher invokes with a FileEvent whose source is the changed file and whose type is a
 * TypeEnum value.
 */
package com.velvera.ssm.common.directorywatcher;

import com.velvera.ssm.common.directorywatcher.event.FileEvent;

/**
 * Told about changes a resource watcher detects.
 */
public interface IResourceListener {

	void fileChanged(FileEvent aFileEvent);
}
