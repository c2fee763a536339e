/*
 * Model context backed by a plain list of objects, answering type queries by filtering that list.
 */
package com.velvera.ssm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's model context over the list of objects its configuration defines.
 * SD5HomeUtil.isRunInSD5 looks this class up by name.
 */
public class AgentModelContextAdapter implements IModelContext {

    private final List<Object> mObjects;

    public AgentModelContextAdapter() {
        this(new ArrayList<Object>());
    }

    public AgentModelContextAdapter(List<Object> aObjects) {
        // The list is kept as passed, not copied, so later changes to it show in getObjects.
        mObjects = aObjects;
    }

    @Override
    public <T> List<T> getObjects(Class<T> aType) {
        List<T> list = new ArrayList<T>();
        for (Object obj : mObjects) {
            // isInstance keeps subtypes, skips null entries and preserves list order; each call
            // builds a new list.
            if (aType.isInstance(obj)) {
                list.add(aType.cast(obj));
            }
        }
        return list;
    }
}
