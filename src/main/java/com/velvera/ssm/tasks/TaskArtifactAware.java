package com.velvera.ssm.tasks;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * The collection of task artifacts
 */
public interface TaskArtifactAware {

    /**
     * It gets the paths of artifacts. If no any task artifact, it return an empty list.
     * And it is default return an empty list.
     */
    default List<Path> getArtifactPaths() {
        // Collections.emptyList is immutable, so callers must not add to the default list.
        return Collections.<Path> emptyList();
    }
    
   /**
     * It gets the artifacts. If no any task artifact, it return an empty list.
     * And it is default return an empty list.
     */
    default List<Artifact> getArtifacts() {
        return Collections.<Artifact> emptyList();
    }
}
