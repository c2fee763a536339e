/*
 * Builds plugin states whose output is JSON text. The text carries a fresh random id plus
 * whichever of output, perfData and entries are non-null, and is turned into a string before the
 * state is created. The exit code is applied only when one is given.
 */
package com.velvera.ssm.plugin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;

import java.util.UUID;

public final class JsonResult {

    private JsonResult() {

    }

    /**
     * Short form for results that carry only a message and an exit code, with no perfData or
     * entries.
     */
    public static IPluginState createJsonPluginState(String output, ExitCodeEnum exitCode) {
        return createJsonPluginState(output, null, null, exitCode);
    }

    public static IPluginState createJsonPluginState(String output, String perfData, ArrayNode entriesJArr,
        ExitCodeEnum exitCode) {
        ObjectNode notes = JacksonUtil.createObjectNode();
        // Each call makes a new random UUID, so two results built from the same arguments still
        // differ in their id.
        notes.put("id", UUID.randomUUID().toString());
        if (output != null) {
            notes.put("output", output);
        }
        if (perfData != null) {
            notes.put("perfData", perfData);
        }
        if (entriesJArr != null) {
            notes.set("entries", entriesJArr);
        }
        // notes is turned into text here, so changes made later to entriesJArr are not seen in the
        // state.
        IPluginState state = new JsonPluginStateImpl(notes.toString());
        // A null exitCode keeps whatever exit code JsonPluginStateImpl starts with.
        if (exitCode != null) {
            state.setExitCode(exitCode);
        }

        return state;
    }
}
