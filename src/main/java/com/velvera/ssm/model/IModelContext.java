package com.velvera.ssm.model;

import java.util.List;

/**
 * The objects defined by a loaded configuration.
 */
public interface IModelContext {

    /**
     * All objects of the given type, in the order they were defined.
     */
    <T> List<T> getObjects(Class<T> aType);
}
