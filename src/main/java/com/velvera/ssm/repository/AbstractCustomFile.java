/*
 * Gives every repository item the name and path properties of CustomFile as protected fields, so
 * subclasses can set them directly or through the setters. Nothing derives fullPath from path and
 * name; each of the three is stored as given.
 */
package com.velvera.ssm.repository;

/**
 * The name and paths every repository item has.
 */
public abstract class AbstractCustomFile implements CustomFile {

    protected String path;

    protected String name;

    protected String fullPath;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFullPath() {
        return fullPath;
    }

    @Override
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
